/*
 * Lets the signed-in user write a note (subject, topic, introduction, body, summary and one of
 * three tags), checks the required fields, asks for confirmation and then saves it to the
 * Firestore collection "ENote". Extras from the launching intent prefill the fields, the tag, the
 * header and button text and the update message. The "type" extra decides whether confirming
 * creates a new document or updates the one named by "id". Both save paths wait ten seconds behind
 * an uncancellable progress dialog, held in a field that onDestroy also dismisses, and on success
 * restart MainActivity in a fresh task.
 */
package com.dordanex.schoolmeet;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;

public class NoteActivity extends AppCompatActivity {
    /**
     * Input fields for the note's parts; summary is the only one that publishing lets stay empty.
     */
    EditText subject,topic,intro,body,summary;
    Button publish;
    /**
     * Shows the chosen tag. An empty text here blocks publishing, and the update path reads its
     * tag from this text.
     */
    TextView spinner_text;
    FirebaseUser firebaseUser;
    /**
     * Tag written by publishNote. It starts empty in onCreate and only alertPicker changes it, so
     * a tag that comes from the intent shows in spinner_text but does not reach this field.
     */
    String selectedTag;
    TextView tag,bar_text;
    /**
     * Choices shown by alertPicker, in the order its switch indexes them: 0 Science, 1 Art, 2
     * Other.
     */
    String[] tags = { "Science", "Art", "Other"};
    /**
     * Shared by publishNote, updateNote and onDestroy; each save replaces it with a new dialog.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);


           // Any exception during setup is shown as a toast instead of ending the activity, and
           // the steps after the failing one are skipped.
           try {
               firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

               RelativeLayout spack_test = findViewById(R.id.spack_test);

                // Builds a smart banner in code, requests an ad and places it in the spack_test
                // container.
                AdView mAdView = new AdView(getApplicationContext());
                mAdView.setAdSize(AdSize.SMART_BANNER);
                mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                spack_test.addView(mAdView);


               tag = findViewById(R.id.tag);
               bar_text = findViewById(R.id.save_edit);
               subject = findViewById(R.id.subject_enote);
               topic = findViewById(R.id.topic_enote);
               intro = findViewById(R.id.intro_enote);
               body = findViewById(R.id.body_enote);
               summary = findViewById(R.id.summary_enote);
               spinner_text = findViewById(R.id.spinner_text);
               publish = findViewById(R.id.publish_enote);
               selectedTag = "";
               tag.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       alertPicker();


                   }
               });



               spinner_text.setText(selectedTag);
               // A view keeps just one click listener, so the listener set further down replaces
               // this one before any tap can reach it.
               publish.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       String txt_subject = subject.getText().toString();
                       String txt_topic = topic.getText().toString();
                       String txt_intro = intro.getText().toString();
                       String txt_body = body.getText().toString();
                       String txt_summary = summary.getText().toString();

                       // Checks run in field order and stop at the first failure, so one tap shows
                       // at most one error.
                       if (TextUtils.isEmpty(txt_subject)) {
                           subject.setError("Subject name required");
                       } else if (TextUtils.isEmpty(txt_topic)) {
                           topic.setError("Topic required");
                       } else if (TextUtils.isEmpty(txt_intro)) {
                           intro.setError("Introduction required");
                       } else if (TextUtils.isEmpty(txt_body)) {
                           body.setError("Body of the note required");
                       } else if (spinner_text.getText().equals("")) {
                           // The tag label has no inline error, so a toast asks for a tag instead.
                           Toast.makeText(NoteActivity.this, "Please select a tag", Toast.LENGTH_SHORT).show();

                       } else {
                        alertTheUserFirst(txt_subject, txt_topic, txt_intro, txt_body, txt_summary);
                       }
                   }
               });


               // Extras from the launching intent; any extra that is not present comes back as
               // null.
               Intent intent = getIntent();
               String subTxt = intent.getStringExtra("subject");
               String topTxt = intent.getStringExtra("topic");
               String introTxt = intent.getStringExtra("introduction");
               String bodyTxt = intent.getStringExtra("body");
               String summaryTxt = intent.getStringExtra("summary");
               String buttonTxt = intent.getStringExtra("button");
               String alert_msesage = intent.getStringExtra("alert_msesage");
               String gottenTag = intent.getStringExtra("tag");
               String id = intent.getStringExtra("id");
               String activity = intent.getStringExtra("type");

                // The "type" extra serves both as the header text and as the switch between update
                // and create below.
                bar_text.setText(activity);
               publish.setText(buttonTxt);

               //displaying data from intent
               displayTextForIntent(subTxt, topTxt, introTxt, bodyTxt, summaryTxt, buttonTxt, alert_msesage, gottenTag);


               // Same checks as the earlier listener, but the final step depends on the "type"
               // extra.
               publish.setOnClickListener(new View.OnClickListener() {

                   @Override
                   public void onClick(View view) {
                       String txt_subject = subject.getText().toString();
                       String txt_topic = topic.getText().toString();
                       String txt_intro = intro.getText().toString();
                       String txt_body = body.getText().toString();
                       String txt_summary = summary.getText().toString();

                       if (TextUtils.isEmpty(txt_subject)) {
                           subject.setError("Subject name required");
                       } else if (TextUtils.isEmpty(txt_topic)) {
                           topic.setError("Topic required");
                       } else if (TextUtils.isEmpty(txt_intro)) {
                           intro.setError("Introduction required");
                       } else if (TextUtils.isEmpty(txt_body)) {
                           body.setError("Body of the note required");
                       } else if (spinner_text.getText().equals("")) {
                           Toast.makeText(NoteActivity.this, "Please select a tag", Toast.LENGTH_SHORT).show();

                       } else {
                           // Only the exact text "Update eNote" edits the document named by "id".
                           // Any other type, or none, creates a new note.
                           if ("Update eNote".equals(activity)) {
                               // Holds either the intent's tag or the one picked in alertPicker,
                               // whichever was set last.
                               String txt_tag = spinner_text.getText().toString();
                               alertTheUserWithIntent(txt_subject, txt_topic, txt_intro, txt_body, txt_summary, txt_tag, alert_msesage, id);
                           } else {
                               alertTheUserFirst(txt_subject, txt_topic, txt_intro, txt_body, txt_summary);
                           }
                       }
                   }

               });




           }catch(Exception e){
               Toast.makeText(NoteActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
           }

    }

    /**
     * Confirmation before an update. The message comes from the "alert_msesage" extra, and with
     * cancelable off only the two buttons close it.
     */
    private void alertTheUserWithIntent(final String txt_subject, final String txt_topic,
                                        final String txt_intro, final String txt_body,
                                        final String txt_summary,final String tagValue,
                                        String alert_msesage,final String id) {

        AlertDialog.Builder alertDialog=new AlertDialog.Builder(NoteActivity.this);

        alertDialog.setMessage(alert_msesage);
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton("I know", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Passes on the values read at tap time, together with the tag label and the
                // document id.
                updateNote(txt_subject,txt_topic,txt_intro,txt_body,txt_summary,tagValue,id);
            }
        });


        alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Overwrites only subject, topic, topicSearch, intro, body, summary and tag on document id.
     * userid, noteid, link and view stay as they were.
     */
    private void updateNote(final String txt_subject, final String txt_topic,
                            final String txt_intro, final String txt_body,
                            final String txt_summary,final String txt_tag, final String id) {
        // The dialog cannot be cancelled, so the screen stays blocked until a listener below
        // dismisses it.
        progressDialog=new ProgressDialog(NoteActivity.this);
        progressDialog.setMessage("Updating E-Note...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        CollectionReference collectionReference=FirebaseFirestore.getInstance().collection("ENote");


        // A Handler made here on the main thread posts to its looper, so the block below runs on
        // the UI thread ten seconds after confirmation, and the write starts only then.
        Handler handler = new Handler();

        handler.postDelayed(() -> {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("subject", txt_subject);
            hashMap.put("topic", txt_topic);
            hashMap.put("topicSearch", txt_topic.toLowerCase());
            hashMap.put("intro", txt_intro);
            hashMap.put("body", txt_body);
            hashMap.put("summary", txt_summary);
            hashMap.put("tag", txt_tag);

            // update changes only the listed fields and fails if no document with this id exists.
            collectionReference.document(id).update(hashMap)
                    .addOnCompleteListener(task -> {
                        // A failed task reaches both this else branch and the failure listener, so
                        // both dismiss the dialog and two toasts show.
                        if (task.isSuccessful()) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Successfully published", Toast.LENGTH_SHORT).show();
                            Intent intent2=new Intent(NoteActivity.this,MainActivity.class);
                            // Clearing the task leaves MainActivity as the only screen, so Back
                            // does not return here.
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent2);
                            finish();

                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(NoteActivity.this, "Not successful", Toast.LENGTH_SHORT).show();

                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            progressDialog.dismiss();
                            Toast.makeText(NoteActivity.this, "something went wrong somewhere", Toast.LENGTH_SHORT).show();
                        }
                    });

        }, 10000);
    }

    /**
     * Fills the fields and the tag label from the intent's values, so an update starts from the
     * note's current text.
     */
    private void displayTextForIntent(String subTxt, String topTxt, String introTxt,
                                      String bodyTxt, String summaryTxt,
                                      String buttonTxt, String alert_msesage, String gottenTag) {

        subject.setText(subTxt);
        topic.setText(topTxt);
        intro.setText(introTxt);
        body.setText(bodyTxt);
        summary.setText(summaryTxt);
        publish.setText(buttonTxt);

        spinner_text.setText(gottenTag);

    }

    private void alertPicker() {
        // Builds a single-choice list with no row checked (-1) whose tap handler sets both the
        // field and the label.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Set the dialog title
        builder.setTitle("Select a tag")

                // specify the list array, no item checked by default,
                // and the listener through which to receive callbacks when items are selected
                .setSingleChoiceItems(tags, -1, (dialog, which) -> {

                    // which is the tapped row's index into tags. The switch repeats that array's
                    // text, so a new tag also needs a case here.
                    switch (which) {
                        case 0:
                           selectedTag = "Science";
                           spinner_text.setText("Science");
                            break;

                        case 1:
                            selectedTag = "Art";
                            spinner_text.setText("Art");
                            break;


                        case 2:
                            selectedTag = "Other";
                            spinner_text.setText("Other");
                            break;
                    }

                    // Closing on the first tap makes the list act as a one-tap picker.
                    dialog.dismiss();

                })


                // create and show the alert dialog
                .show();
    }

    private void alertTheUserFirst(final String sub, final String top, final String intr,
                                   final String body, final String summ) {

        AlertDialog.Builder alertDialog=new AlertDialog.Builder(NoteActivity.this);

        alertDialog.setMessage("Your eNote will now be visible to everyone");
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton("I know", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                publishNote(sub,top,intr,body,summ);
            }
        });


        alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Saves a new note from the checked values together with the current user's id and
     * selectedTag.
     */
    private void publishNote(final String sub, final String top, final String intr, final String body, final String summ) {
        progressDialog=new ProgressDialog(NoteActivity.this);
        progressDialog.setMessage("Publishing E-Note...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        CollectionReference collectionReference=FirebaseFirestore.getInstance().collection("ENote");

        // Serves as both the document id and noteid: the user id followed by the current time in
        // milliseconds. For example, uid "u1" at 1234 ms gives "u11234".
        String autoId = firebaseUser.getUid() + System.currentTimeMillis();

        Handler handler = new Handler();

        // selectedTag is read inside this block, so its value when the delayed block runs is the
        // one that is saved.
        handler.postDelayed(() -> {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("subject", sub);
            hashMap.put("topic", top);
            // A lowercased copy for searching, e.g. "Cell Biology" becomes "cell biology". An
            // update writes it again.
            hashMap.put("topicSearch", top.toLowerCase());
            hashMap.put("intro", intr);
            hashMap.put("body", body);
            hashMap.put("summary", summ);
            hashMap.put("userid", firebaseUser.getUid());
            hashMap.put("noteid", autoId);
            // New notes start with an empty link and a view count of 0.
            hashMap.put("link", "");
            hashMap.put("view", 0);
            hashMap.put("tag", selectedTag);

            // set writes the whole document, creating it under autoId or replacing any document
            // that already has that id.
            collectionReference.document(autoId).set(hashMap)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Successfully published", Toast.LENGTH_SHORT).show();
                            Intent intent2=new Intent(NoteActivity.this,MainActivity.class);
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent2);
                            finish();

                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(NoteActivity.this, "Not successful", Toast.LENGTH_SHORT).show();

                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            progressDialog.dismiss();
                            Toast.makeText(NoteActivity.this, "something went wrong somewhere", Toast.LENGTH_SHORT).show();
                        }
                    });

        }, 10000);

    }

    /**
     * A write that is still waiting runs on after the screen is gone, so the confirmed note is
     * kept, but its dialog is closed with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null){
            progressDialog.dismiss();
        }
    }
}
