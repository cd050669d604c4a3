// Stand-in for the Google Mobile Ads listener: every callback does nothing unless overridden.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
    }

    public void onAdImpression() {
    }
}
