/*
 * These tests cover AddProfileActivity and AddStoryActivity, which launch the image cropper for a
 * result as soon as they start. Screens.crop plays that cropper against a generated picture and
 * hands its result back. The profile tests check that the crop is square, that the upload URL is
 * stored on the User document without dropping other fields, and that skip or success goes home
 * with a cleared task. The story tests check that a crop is previewed and posted under
 * Story/<uid>/<storyid> with a caption and a one-day window, and that posting without a crop
 * writes nothing.
 */
package com.dordanex.schoolmeet;

import static com.dordanex.schoolmeet.Screens.crop;
import static com.dordanex.schoolmeet.Screens.read;
import static com.dordanex.schoolmeet.Screens.settle;
import static com.dordanex.schoolmeet.Screens.signIn;
import static com.dordanex.schoolmeet.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProfileAndStoryTest {
    @Test
    public void croppedProfilePictureIsUploadedAndStoredOnTheUser() throws Exception {
        String uid = signIn("profile@school.test");
        Map<String, Object> user = new HashMap<>();
        user.put("username", "ada");
        FirebaseFirestore.getInstance().collection("User").document(uid).set(user);
        AddProfileActivity activity = Robolectric.buildActivity(AddProfileActivity.class).setup().get();
        // Starting for a result also records the cropper in the plain started queue; popping it
        // here lets the later started() call see MainActivity next.
        shadowOf(activity).getNextStartedActivity();

        // A 300x200 picture comes back as 200x200, a square whose side is the shorter edge.
        Uri cropped = crop(activity, 300, 200);
        Bitmap square = BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        settle();

        String imageurl = (String) Screens.document("User", uid).get("imageurl");
        // The stored URL must end in profile/<digits>.<extension>, which shows the upload path
        // used.
        assertTrue(imageurl, imageurl.matches("file:.*/profile/\\d+\\.\\w+"));
        // username survives, so the image URL is merged into the document instead of replacing it.
        assertEquals("ada", Screens.document("User", uid).get("username"));
        Intent main = started(activity, MainActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void profilePictureTapReopensTheCropperAndSkipGoesHome() {
        signIn("skipper@school.test");
        AddProfileActivity activity = Robolectric.buildActivity(AddProfileActivity.class).setup().get();
        // The cropper opens on start, and each tap on the profile picture opens it again.
        started(activity, CropImageActivity.class);
        activity.findViewById(R.id.profile).performClick();
        started(activity, CropImageActivity.class);
        activity.findViewById(R.id.skip).performClick();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                started(activity, MainActivity.class).getFlags());
    }

    @Test
    public void croppedStoryIsPreviewedThenPostedForADay() throws Exception {
        String uid = signIn("story@school.test");
        AddStoryActivity activity = Robolectric.buildActivity(AddStoryActivity.class).setup().get();
        shadowOf(activity).getNextStartedActivity();
        // From the same 300x200 source, the story crop is a portrait 112x199, narrower than it is
        // tall.
        Bitmap tall = BitmapFactory.decodeFile(crop(activity, 300, 200).getPath());
        assertEquals(112, tall.getWidth());
        assertEquals(199, tall.getHeight());
        settle();
        // The preview must be set before anything is posted.
        assertNotNull(((ImageView) activity.findViewById(R.id.status)).getDrawable());

        ((EditText) activity.findViewById(R.id.caption_add)).setText("My first day");
        // before and the current time bracket the post, since the exact clock reading in the app
        // is unknown.
        long before = System.currentTimeMillis();
        activity.findViewById(R.id.post_story).performClick();
        settle();
        // Only one story exists, so the first child is it, and its storyid must equal its own key.
        DataSnapshot story = read("Story/" + uid).getChildren().iterator().next();
        String storyid = story.child("storyid").getValue(String.class);
        assertTrue(read("Story/" + uid + "/" + storyid).exists());
        assertTrue(story.child("imageurl").getValue(String.class).matches("file:.*/story/\\d+\\.\\w+"));
        assertEquals("My first day", story.child("caption").getValue(String.class));
        assertEquals(uid, story.child("userid").getValue(String.class));
        long timestart = story.child("timestart").getValue(Long.class);
        assertTrue(timestart >= before && timestart <= System.currentTimeMillis());
        long timeend = story.child("timeend").getValue(Long.class);
        // 86400000 ms is 24 hours. timeend must lie a day after a moment between before and now,
        // so it is timestart plus one day.
        assertTrue(timeend - before >= 86400000 && timeend - System.currentTimeMillis() <= 86400000);
        assertEquals("Posted!", ShadowToast.getTextOfLatestToast());
        started(activity, MainActivity.class);
    }

    @Test
    public void postingWithoutACroppedImageIsRefused() {
        String uid = signIn("nostory@school.test");
        AddStoryActivity activity = Robolectric.buildActivity(AddStoryActivity.class).setup().get();
        // The cropper was launched but never returned a result, so there is no image to post.
        activity.findViewById(R.id.post_story).performClick();
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
        settle();
        // Even after settling, no Story node exists for this user.
        assertFalse(read("Story/" + uid).exists());
    }
}
