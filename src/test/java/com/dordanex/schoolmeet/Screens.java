package com.dordanex.schoolmeet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** What the screen tests share: signing in, letting the app's threads finish, reading the data. */
public final class Screens {
    private Screens() {
    }

    public static String signIn(String email) {
        return FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret").getResult()
                .getUser().getUid();
    }

    /**
     * Runs the main looper, its frames and 250 ms of its clock, while the app's background threads
     * (listeners, uploads, image loads) finish.
     */
    public static void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static DataSnapshot read(String path) {
        AtomicReference<DataSnapshot> value = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                value.set(snapshot);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        settle();
        return value.get();
    }

    public static Map<String, Object> document(String collection, String id) {
        return FirebaseFirestore.getInstance().collection(collection).document(id).get().getResult()
                .getData();
    }

    /** The view of a list's item, once the list is laid out as on a screen. */
    public static View item(RecyclerView list, int position) {
        int exactly = View.MeasureSpec.EXACTLY;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, exactly), View.MeasureSpec.makeMeasureSpec(800, exactly));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The next screen the activity started, checked to be of the given class. */
    public static Intent started(Activity activity, Class<? extends Activity> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A file Uri of a new width x height PNG picture. */
    public static Uri picture(int width, int height) throws IOException {
        File file = File.createTempFile("picture", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Runs the crop the activity asked for (request 203) on a picked width x height image and hands
     * its result back; returns the cropped image's Uri.
     */
    public static Uri crop(Activity activity, int width, int height) throws IOException {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(203, request.requestCode);
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(width, height)));
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Intent result = shadowOf(cropper).getResultIntent();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        return result.getData();
    }
}
