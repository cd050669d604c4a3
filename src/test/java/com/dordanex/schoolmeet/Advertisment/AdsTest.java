/*
 * Robolectric tests of the ad list and ad screens backed by Firestore. Each test seeds a SpackAds
 * document under its own id with 5 clicks and 100 impressions, drives MyAdsDisplay or
 * LoadSpackAds, calls settle so pending database work finishes, then reads the stored counters
 * back. The collection is shared, so a test never assumes it owns the whole list.
 */
package com.dordanex.schoolmeet.Advertisment;

import static com.dordanex.schoolmeet.Screens.document;
import static com.dordanex.schoolmeet.Screens.settle;
import static com.dordanex.schoolmeet.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dordanex.schoolmeet.MainActivity;
import com.dordanex.schoolmeet.R;
import com.dordanex.schoolmeet.Screens;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * set replaces the whole document, so reseeding an id resets both counters to 5 and 100
     * whatever an earlier test left.
     */
    private static void seed(String id) {
        Map<String, Object> ad = new HashMap<>();
        ad.put("adsName", "Maths lessons");
        ad.put("adsDescription", "Evening classes");
        ad.put("adsButton", "Visit");
        ad.put("theid", id);
        ad.put("adsImage", "https://img.test/" + id + ".png");
        ad.put("url", "https://ads.test/" + id);
        ad.put("clicks", 5);
        ad.put("impression", 100);
        FirebaseFirestore.getInstance().collection("SpackAds").document(id).set(ad);
    }

    /**
     * Mirrors the extras AdsAdapter sends, counters as text, but without adsImage; setup() runs
     * create, start and resume before settle.
     */
    private static LoadSpackAds show(String id, String name, String clicked, String impression) {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("adsName", name).putExtra("theid", id)
                .putExtra("adsDescription", "Evening classes").putExtra("adsButton", "Visit")
                .putExtra("url", "https://ads.test/" + id).putExtra("clicked", clicked)
                .putExtra("impression", impression);
        LoadSpackAds activity = Robolectric.buildActivity(LoadSpackAds.class, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Firestore hands whole numbers back as Long, so the value goes through Number before
     * intValue.
     */
    private static int counter(String id, String name) {
        return ((Number) document("SpackAds", id).get(name)).intValue();
    }

    @Test
    public void listsTheAdsAndOpensOneWithItsCounters() {
        seed("ad-listed");
        seed("ad-unchanged");
        // The controller is kept so the screen can be destroyed at the end.
        ActivityController<MyAdsDisplay> screen = Robolectric.buildActivity(MyAdsDisplay.class).setup();
        settle();
        MyAdsDisplay activity = screen.get();
        assertEquals(View.GONE, activity.findViewById(R.id.text_error_ads).getVisibility());
        // The collection may hold ads from other tests in any order, so the row is found by id; if
        // it were absent, get would throw.
        int position = 0;
        while (!"ad-listed".equals(activity.spackAdsList.get(position).getTheid())) {
            position++;
        }
        View item = Screens.item(activity.recyclerView, position);
        assertEquals("Maths lessons", ((TextView) item.findViewById(R.id.ads_name)).getText().toString());
        item.performClick();
        Intent ad = started(activity, LoadSpackAds.class);
        assertEquals("ad-listed", ad.getStringExtra("theid"));
        assertEquals("Visit", ad.getStringExtra("adsButton"));
        assertEquals("https://img.test/ad-listed.png", ad.getStringExtra("adsImage"));
        assertEquals("https://ads.test/ad-listed", ad.getStringExtra("url"));
        assertEquals("5", ad.getStringExtra("clicked"));
        assertEquals("100", ad.getStringExtra("impression"));
        // Opening the ad is checked only for its effect on this list: both seeded ids must still
        // be there afterwards.
        Robolectric.buildActivity(LoadSpackAds.class, ad).setup();
        settle();
        assertTrue(activity.spackAdsList.stream().anyMatch(listed -> "ad-unchanged".equals(listed.getTheid())));
        assertTrue(activity.spackAdsList.stream().anyMatch(listed -> "ad-listed".equals(listed.getTheid())));

        activity.findViewById(R.id.next_activity).performClick();
        started(activity, PublishSpackAds.class);
        // After destroy, an ad written later must not reach the list, so the screen stops
        // listening once destroyed.
        screen.destroy();
        seed("ad-later");
        settle();
        assertTrue(activity.spackAdsList.stream().noneMatch(listed -> "ad-later".equals(listed.getTheid())));
    }

    @Test
    public void showingAnAdCountsTheImpressionAndItsButtonTheClick() {
        seed("ad-shown");
        // Shown with "3" and "98" while the document holds 5 and 100; the expected 102 and 5 match
        // neither passed value.
        LoadSpackAds activity = show("ad-shown", "Maths lessons", "3", "98");
        assertEquals("Maths lessons", ((TextView) activity.findViewById(R.id.name_ad)).getText().toString());
        assertEquals("Visit", ((TextView) activity.findViewById(R.id.action_ad)).getText().toString());
        assertEquals(102, counter("ad-shown", "impression"));
        assertEquals(5, counter("ad-shown", "clicks"));

        // The button updates the clicks counter, opens the ad's url as an ACTION_VIEW link and
        // finishes the screen.
        activity.findViewById(R.id.action_ad).performClick();
        settle();
        assertEquals(7, counter("ad-shown", "clicks"));
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://ads.test/ad-shown", link.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badCountsOrNoNameWriteNothingAndCloseGoesHome() {
        seed("ad-broken");
        // "many" and "lots" are not numbers; the toasts and the unchanged 100 and 5 show that
        // nothing was written and no link opened.
        LoadSpackAds activity = show("ad-broken", "Maths lessons", "many", "lots");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("updateTHeImpreesion"));
        activity.findViewById(R.id.action_ad).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("lastOne"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        settle();
        assertEquals(100, counter("ad-broken", "impression"));
        assertEquals(5, counter("ad-broken", "clicks"));

        // A null name leaves the title empty and still writes no impression.
        LoadSpackAds unnamed = show("ad-broken", null, "5", "100");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("null"));
        assertEquals("", ((TextView) unnamed.findViewById(R.id.name_ad)).getText().toString());
        assertEquals(100, counter("ad-broken", "impression"));

        // Only the impression text is bad here; close still returns to MainActivity and finishes.
        LoadSpackAds shown = show("ad-broken", "Maths lessons", "1", "x");
        shown.findViewById(R.id.close_ad).performClick();
        started(shown, MainActivity.class);
        assertTrue(shown.isFinishing());
    }
}
