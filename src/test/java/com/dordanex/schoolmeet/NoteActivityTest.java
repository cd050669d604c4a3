/*
 * Robolectric tests drive NoteActivity's form by filling five text fields, picking a tag from a
 * list dialog, tapping publish and confirming an AlertDialog, then moving the main looper's clock
 * to see when the note reaches the Firestore ENote collection. notesBy registers its snapshot
 * listener before the activity opens, so the test can count writes as they arrive. The clock is
 * advanced by 9 seconds and then 1 more, because the write is expected only once 10 seconds have
 * passed. Stored documents are read back through Screens.document and compared whole, and after a
 * publish MainActivity must start with a cleared task.
 */
package com.dordanex.schoolmeet;

import static com.dordanex.schoolmeet.Screens.document;
import static com.dordanex.schoolmeet.Screens.signIn;
import static com.dordanex.schoolmeet.Screens.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {
    /**
     * The order of FIELDS matches both the order the text array fills them and the order
     * validation errors are expected; index 4, the summary, is never flagged as required.
     */
    private static final int[] FIELDS = {R.id.subject_enote, R.id.topic_enote, R.id.intro_enote,
            R.id.body_enote, R.id.summary_enote};

    /**
     * setup() runs create, start and resume, so the views and intent extras are in place when the
     * activity is returned.
     */
    private static NoteActivity open(Intent intent) {
        return Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
    }

    private static EditText field(NoteActivity a, int i) {
        return a.findViewById(FIELDS[i]);
    }

    /** Confirms the dialog the publish tap opened and returns its message. */
    private static String confirm() {
        // Whichever dialog opened last is taken, so this must run right after the publish tap;
        // otherwise the earlier tag list would be read instead.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Clicking the positive button is what starts the delayed publish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }

    /**
     * The listener fills the returned list later, so callers keep the reference and inspect it
     * after idling the looper. Every document change in a snapshot is appended, filtered to the
     * given uid so that notes written for other signed-in users are left out.
     */
    private static List<Map<String, Object>> notesBy(String uid) {
        List<Map<String, Object>> notes = new ArrayList<>();
        FirebaseFirestore.getInstance().collection("ENote").addSnapshotListener((s, e) ->
                s.getDocumentChanges().stream().map(c -> c.getDocument().getData())
                        .filter(d -> uid.equals(d.get("userid"))).forEach(notes::add));
        return notes;
    }

    @Test
    public void newNoteIsPublishedTenSecondsAfterConfirming() {
        // The uid is expected both as the note's userid and as the prefix of its noteid.
        String uid = signIn("note-new@school.test");
        List<Map<String, Object>> notes = notesBy(uid);
        NoteActivity a = open(new Intent().putExtra("type", "New eNote").putExtra("button", "Publish"));
        String[] text = {"Biology", "Cell Biology", "Cells", "Cells divide.", "Life is cells."};
        for (int i = 0; i < 5; i++) field(a, i).setText(text[i]);
        // Tapping the tag view opens a list dialog, and clicking item 0 selects the tag that the
        // expected document records as Science.
        a.findViewById(R.id.tag).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        a.findViewById(R.id.publish_enote).performClick();
        assertEquals("Your eNote will now be visible to everyone", confirm());

        // idle() first runs the tasks already due after the confirmation click. Nine seconds then
        // pass without a write, and the tenth second brings exactly one.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(notes.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, notes.size());
        String id = (String) notes.get(0).get("noteid");
        // noteid must be the uid followed only by digits; for a uid "u1", "u1123" passes and "u1x"
        // fails.
        assertTrue(id, id.matches(uid + "\\d+"));
        // Map.of takes at most ten pairs, so the eleventh key, tag, is added with put on a mutable
        // copy. topicSearch is the topic in lower case ("Cell Biology" becomes "cell biology"),
        // and a new note starts with an empty link and view 0.
        Map<String, Object> expected = new HashMap<>(Map.of("subject", "Biology", "topic", "Cell Biology",
                "topicSearch", "cell biology", "intro", "Cells", "body", "Cells divide.",
                "summary", "Life is cells.", "userid", uid, "noteid", id, "link", "", "view", 0));
        expected.put("tag", "Science");
        assertEquals(expected, document("ENote", id));
        assertEquals("Successfully published", ShadowToast.getTextOfLatestToast());
        // These two flags mean MainActivity replaces the whole back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                started(a, MainActivity.class).getFlags());
        assertTrue(a.isFinishing());
    }

    @Test
    public void requiredFieldsAreCheckedInOrderThenTheTag() {
        List<Map<String, Object>> notes = notesBy(signIn("note-rules@school.test"));
        // An empty intent carries no type or button extras, so validation runs on a blank form.
        NoteActivity a = open(new Intent());
        String[] errors = {"Subject name required", "Topic required", "Introduction required",
                "Body of the note required"};
        // Each tap flags only the first empty field among the first four; filling it with "x"
        // moves the error on to the next field.
        for (int i = 0; i < 4; i++) {
            a.findViewById(R.id.publish_enote).performClick();
            assertEquals(errors[i], field(a, i).getError().toString());
            // Later fields must stay free of errors, which shows validation stops at the first
            // failure.
            for (int j = i + 1; j < 4; j++) assertNull(field(a, j).getError());
            field(a, i).setText("x");
        }
        // The summary is still empty here, yet the next complaint is about the tag, so the summary
        // is optional.
        a.findViewById(R.id.publish_enote).performClick();
        assertEquals("Please select a tag", ShadowToast.getTextOfLatestToast());
        // No dialog has opened, so the tag check comes before the confirmation.
        assertNull(ShadowDialog.getLatestDialog());
        // Eleven seconds is more than the publish delay, so an empty list proves nothing was
        // queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(notes.isEmpty());
        // Once item 2 is chosen, the next tap reaches the confirmation, showing the tag was the
        // last thing missing.
        a.findViewById(R.id.tag).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        a.findViewById(R.id.publish_enote).performClick();
        assertEquals("Your eNote will now be visible to everyone", confirm());
    }

    @Test
    public void editUpdatesOnlyTheTextAndTagOfTheNote() {
        String uid = signIn("note-edit@school.test");
        // The seed holds view 5 and link "x", so the test can show that an update leaves them
        // untouched.
        String id = uid + "42";
        Map<String, Object> seed = new HashMap<>(Map.of("subject", "Art", "topic", "Colour",
                "intro", "i", "body", "b", "summary", "s", "tag", "Art", "userid", uid,
                "noteid", id, "view", 5, "link", "x"));
        FirebaseFirestore.getInstance().collection("ENote").document(id).set(seed);
        // The extras carry the note's current values into the form, and the id extra names the
        // document to update.
        NoteActivity a = open(new Intent().putExtra("type", "Update eNote").putExtra("button", "Update")
                .putExtra("subject", "Art").putExtra("topic", "Colour").putExtra("introduction", "i")
                .putExtra("body", "b").putExtra("summary", "s").putExtra("tag", "Art")
                .putExtra("alert_msesage", "Update it?").putExtra("id", id));
        field(a, 1).setText("Shade");
        a.findViewById(R.id.publish_enote).performClick();
        assertEquals("Update it?", confirm());

        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // At 9 seconds the stored document still equals the seed.
        assertEquals(seed, document("ENote", id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After 10 seconds only the edited topic and its lower-case topicSearch differ; view,
        // link, userid and noteid keep their seeded values.
        seed.put("topic", "Shade");
        seed.put("topicSearch", "shade");
        assertEquals(seed, document("ENote", id));
        assertEquals("Successfully published", ShadowToast.getTextOfLatestToast());
        // The call is made only for its check that the next started screen is MainActivity.
        started(a, MainActivity.class);
    }
}
