/*
 * Lets the signed-in user crop a square image, uploads it to Firebase Storage under "profile",
 * writes its download URL into the user's Firestore "User" document, then opens MainActivity.
 * onCreate sets up a banner ad and a skip action, then opens the cropper straight away. The
 * cropped image comes back through onActivityResult, which stores it in imageUri and calls
 * addphoto unless an earlier upload is still running. addphoto chains three steps: the upload, the
 * download-URL lookup and the Firestore update. A progress dialog is dismissed at whichever step
 * ends the chain. imageUri and uploadtask are the state shared between the result callback and the
 * upload.
 */
package com.dordanex.schoolmeet;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.UploadTask;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

public class AddProfileActivity extends AppCompatActivity {
    /**
     * Request code that photoOption sends with its gallery-picker intent; onActivityResult only
     * checks the cropper's own request code.
     */
    private static final int PICK_ME = 1;
    FirebaseFirestore firebaseFirestore;
    FirebaseUser firebaseUser;
    /**
     * Null until a crop succeeds; addphoto reads it and shows "Something went wrong!" while it is
     * still null.
     */
    Uri imageUri;
    CircleImageView profile;
    TextView skip;
    StorageReference storageReference;
    /**
     * Holds the latest upload so onActivityResult can tell whether one is still running before it
     * starts another.
     */
    private StorageTask uploadtask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_profile);
        // Any exception during setup is shown as a long toast, and every step after the failing
        // one is skipped; for example, a missing ad container means no listeners are attached.
        try {
            RelativeLayout bannerview = findViewById(R.id.spack_test);
            AdView adView = new AdView(getApplicationContext());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView.loadAd(new AdRequest.Builder().build());
            bannerview.addView(adView);
            this.skip = findViewById(R.id.skip);
            this.profile = findViewById(R.id.profile);
            this.storageReference = FirebaseStorage.getInstance().getReference("profile");
            // getCurrentUser returns null when no one is signed in; addphoto later uses this
            // user's uid as the Firestore document id.
            this.firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            this.skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddProfileActivity.this, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing back
                    // in MainActivity does not return to this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    AddProfileActivity.this.startActivity(intent);
                    AddProfileActivity.this.finish();
                }
            });
            this.profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An aspect ratio of 12:12 makes the crop square; the result arrives in
                    // onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(12, 12).start(AddProfileActivity.this);
                }
            });
            // Opens the cropper as soon as the screen is created, so the user does not have to tap
            // the profile image first.
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(12, 12).start(this);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void photoOption(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_ME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored here.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // A cancelled crop leaves imageUri and any running upload as they are.
            if (resultCode == RESULT_OK) {
                this.imageUri = result.getUri();
                // The new image is kept in imageUri but not uploaded while an earlier upload runs;
                // picking again after that upload ends is what starts a new one.
                if (this.uploadtask != null && this.uploadtask.isInProgress()) {
                    Toast.makeText(this, "Upload in progress", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    addphoto();
                } catch (Exception e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Asks the content resolver for the URI's MIME type and maps it to an extension, e.g.
     * "image/jpeg" gives "jpg". An unknown type gives null, which string concatenation turns into
     * the text "null".
     */
    private String getFileExtension(Uri uri) {
        ContentResolver contentResolver = getContentResolver();
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
    }

    private void addphoto() {
        if (this.imageUri != null) {
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage("Adding a profile picture");
            // Cancelable, so the back key can close the dialog; that does not stop the upload or
            // the listeners below.
            pd.setCancelable(true);
            pd.show();
            // The object is named by the current time in milliseconds plus the extension, e.g.
            // 12345.jpg, so each upload gets its own object.
            final StorageReference filereference = this.storageReference.child(System.currentTimeMillis() + "." + getFileExtension(this.imageUri));
            this.uploadtask = filereference.putFile(this.imageUri);
            // The continuation runs once the upload finishes. On success it asks for the download
            // URL; on failure it rethrows, so the listener below sees a failed task instead of a
            // URL.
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
                        // update changes only the imageurl field and fails if the user's document
                        // does not exist, which leads to the "Not successful" branch below.
                        AddProfileActivity.this.firebaseFirestore = FirebaseFirestore.getInstance();
                        CollectionReference userRef = AddProfileActivity.this.firebaseFirestore.collection("User");
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("imageurl", mUri);
                        userRef.document(AddProfileActivity.this.firebaseUser.getUid()).update(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                            public void onComplete(Task<Void> task) {
                                // MainActivity is opened in a fresh task only when the
                                // Firestore write succeeds; a failed write is reported.
                                if (task.isSuccessful()) {
                                    Toast.makeText(AddProfileActivity.this, "Profile pics successfully updated!", Toast.LENGTH_SHORT).show();
                                    pd.dismiss();
                                    Intent intent = new Intent(AddProfileActivity.this, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    AddProfileActivity.this.startActivity(intent);
                                    AddProfileActivity.this.finish();
                                } else {
                                    Toast.makeText(AddProfileActivity.this, "Not successful !!!", Toast.LENGTH_SHORT).show();
                                    pd.dismiss();
                                }
                            }
                        });
                        // Returns here so the failure toast below only runs when the upload or the
                        // URL lookup failed.
                        return;
                    }
                    Toast.makeText(AddProfileActivity.this, "Not successful !!!", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }
            });
            return;
        }
        // Reached only when imageUri is null, meaning no crop has succeeded yet.
        Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
    }
}
