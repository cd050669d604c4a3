package com.dordanex.schoolmeet;

import static com.dordanex.schoolmeet.Screens.crop;
import static com.dordanex.schoolmeet.Screens.settle;
import static com.dordanex.schoolmeet.Screens.signIn;
import static com.dordanex.schoolmeet.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.firebase.firestore.FirebaseFirestore;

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
        shadowOf(activity).getNextStartedActivity();

        Uri cropped = crop(activity, 300, 200);
        Bitmap square = BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        settle();

        String imageurl = (String) Screens.document("User", uid).get("imageurl");
        assertTrue(imageurl, imageurl.matches("file:.*/profile/\\d+\\.\\w+"));
        assertEquals("ada", Screens.document("User", uid).get("username"));
        Intent main = started(activity, MainActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertTrue(activity.isFinishing());
    }
}
