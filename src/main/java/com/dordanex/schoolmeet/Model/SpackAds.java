/*
 * Carries six text fields and two int counters of an ad, readable only through getters; AdsAdapter
 * copies all eight into an intent.
 */
package com.dordanex.schoolmeet.Model;

/**
 * An ad of the Firestore "SpackAds" collection, with its click and impression counters.
 */
public class SpackAds {
    private String adsName;
    private String adsDescription;
    private String adsButton;
    private String theid;
    private String adsImage;
    private String url;
    /**
     * As primitive ints the counters default to 0 rather than null when never set.
     */
    private int clicks;
    private int impression;

    public String getAdsName() {
        return adsName;
    }

    public String getAdsDescription() {
        return adsDescription;
    }

    public String getAdsButton() {
        return adsButton;
    }

    public String getTheid() {
        return theid;
    }

    public String getAdsImage() {
        return adsImage;
    }

    public String getUrl() {
        return url;
    }

    public int getClicks() {
        return clicks;
    }

    public int getImpression() {
        return impression;
    }
}
