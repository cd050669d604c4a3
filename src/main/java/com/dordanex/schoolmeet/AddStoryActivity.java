/*
 * Lets the signed-in user crop a 9:16 image, add a caption and post it as a story. The image is
 * uploaded to Storage under "story". A record holding its download URL, the caption, the user id
 * and start and end times is then written to Story/<uid>/<storyid> in the Realtime Database.
 * onCreate opens the cropper at once, and onActivityResult stores and previews the crop without
 * uploading it. Tapping post reads the caption and calls addphoto, which chains the upload, the
 * URL lookup and the database write, then opens MainActivity on success. imageUri is the state
 * passed from the crop callback to addphoto.
 */
package com.dordanex.schoolmeet;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.UploadTask;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.HashMap;

public class AddStoryActivity extends AppCompatActivity {
    private static final int PICK_ME = 1;
    EditText caption;
    FirebaseUser firebaseUser;
    Uri imageUri;
    /**
     * Caption text as read at the moment post is tapped; addphoto receives it as its argument.
     */
    String msg;
    TextView post;
    StorageReference storageReference;
    ImageView story;
    /**
     * The latest upload; onActivityResult checks it to warn when a new crop arrives while an
     * upload is still running.
     */
    private StorageTask uploadtask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_story);
        try {
            RelativeLayout bannerview = findViewById(R.id.spack_test);
            AdView adView = new AdView(getApplicationContext());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView.loadAd(new AdRequest.Builder().build());
            bannerview.addView(adView);
            this.post = findViewById(R.id.post_story);
            this.caption = findViewById(R.id.caption_add);
            this.story = findViewById(R.id.status);
            this.storageReference = FirebaseStorage.getInstance().getReference("story");
            this.firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            this.post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the caption at tap time, so edits made after cropping are included; an
                    // empty field posts an empty caption.
                    AddStoryActivity.this.msg = AddStoryActivity.this.caption.getText().toString();
                    AddStoryActivity.this.addphoto(AddStoryActivity.this.msg);
                }
            });
            this.story.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A 9:16 ratio gives a tall, portrait crop for stories.
                    CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(9, 16).start(AddStoryActivity.this);
                }
            });
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(9, 16).start(this);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                this.imageUri = result.getUri();
                // Shows the cropped image in the story view as a preview. Unlike the profile
                // screen, cropping uploads nothing here; the upload waits for the post tap.
                Glide.with(this).load(this.imageUri).into(this.story);
                // Only warns: the crop result never starts an upload, so a running one is left
                // alone.
                if (this.uploadtask != null && this.uploadtask.isInProgress()) {
                    Toast.makeText(this, "Upload in progress", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Turns the URI's MIME type into a file extension, e.g. "image/png" gives "png"; an unknown
     * type gives null.
     */
    private String getFileExtension(Uri uri) {
        ContentResolver contentResolver = getContentResolver();
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
    }

    private void addphoto(final String msg) {
        if (this.imageUri != null) {
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage("Posting...");
            // Not cancelable, so post can't be tapped again while this post is still running.
            pd.setCancelable(false);
            pd.show();
            // Object name is the current time in milliseconds plus the extension, e.g. 12345.png.
            final StorageReference filereference = this.storageReference.child(System.currentTimeMillis() + "." + getFileExtension(this.imageUri));
            this.uploadtask = filereference.putFile(this.imageUri);
            // Rethrowing on failure makes the combined task fail, so only a finished upload leads
            // to a download-URL request.
            Task task = this.uploadtask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (task.isSuccessful()) {
                        return filereference.getDownloadUrl();
                    }
                    throw task.getException();
                }
            });
            task.addOnCompleteListener(new OnCompleteListener<Uri>() {
                public void onComplete(Task<Uri> task) {
                    if (task.isSuccessful()) {
                        String mUri = task.getResult().toString();
                        // All stories of one user sit under Story/<uid>, one child per story.
                        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Story").child(AddStoryActivity.this.firebaseUser.getUid());
                        // push().getKey() makes a unique key on the device without contacting the
                        // server; the same key is both the child name and the stored storyid
                        // field.
                        String storyid = reference.push().getKey();
                        // stories expire one day after posting
                        long timeend = System.currentTimeMillis() + 86400000;
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("imageurl", mUri);
                        // The server replaces ServerValue.TIMESTAMP with its own time in
                        // milliseconds, while timeend comes from the device clock, so the two
                        // fields are taken from different clocks.
                        hashMap.put("timestart", ServerValue.TIMESTAMP);
                        hashMap.put("timeend", timeend);
                        hashMap.put("storyid", storyid);
                        hashMap.put("caption", msg);
                        hashMap.put("userid", AddStoryActivity.this.firebaseUser.getUid());
                        // setValue replaces everything at this key; the listener then shows the
                        // result and dismisses the dialog in both branches.
                        reference.child(storyid).setValue(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    Toast.makeText(AddStoryActivity.this, "Posted!", Toast.LENGTH_SHORT).show();
                                    pd.dismiss();
                                    Intent intent = new Intent(AddStoryActivity.this, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    AddStoryActivity.this.startActivity(intent);
                                    AddStoryActivity.this.finish();
                                } else {
                                    Toast.makeText(AddStoryActivity.this, "Not successful !!!", Toast.LENGTH_SHORT).show();
                                    pd.dismiss();
                                }
                            }
                        });
                        // Returns so the failure toast below only runs when the upload or the URL
                        // lookup failed.
                        return;
                    }
                    Toast.makeText(AddStoryActivity.this, "Not successful !!!", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }
            });
            return;
        }
        // Reached when post is tapped before any crop has succeeded.
        Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
    }
}
