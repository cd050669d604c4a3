/*
 * ReadActivity is expected to take a note's text from SharedPreferences named by the noteid extra.
 * The tests write those preferences, open the screen and compare the seven text views in SHOWN
 * order. Each test also triggers text-to-speech through the listen button and reads the spoken
 * text from the TextToSpeech shadow. Further checks cover ad containers, the author tap and the
 * back button. A missing file or key yields placeholder text, and an empty summary drops the
 * summary sentence from speech.
 */
package com.dordanex.schoolmeet;

import static com.dordanex.schoolmeet.Screens.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {
    /**
     * The order of SHOWN matches the order of the texts passed to assertShown.
     */
    private static final int[] SHOWN = {R.id.subject_read, R.id.topic_read, R.id.introduction_read,
            R.id.body_read, R.id.summary_read, R.id.author, R.id.reads};

    private static ReadActivity open(String noteid) {
        return Robolectric.buildActivity(ReadActivity.class,
                new Intent().putExtra("noteid", noteid).putExtra("userid", "author-1")).setup().get();
    }

    private static void assertShown(ReadActivity a, String... texts) {
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], ((TextView) a.findViewById(SHOWN[i])).getText().toString());
        }
    }

    private static String spoken(ReadActivity a) {
        a.findViewById(R.id.listen).performClick();
        // This returns the last utterance recorded for the activity's textToSpeech field.
        return shadowOf(a.textToSpeech).getLastSpokenText();
    }

    @Test
    public void showsTheStoredNoteReadsItAloudAndOpensTheAuthor() {
        // The keys are subject, topic, intro, body, summ, username and vies; commit writes
        // synchronously, so the activity sees the values when it is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("read-note-1", Context.MODE_PRIVATE)
                .edit().putString("subject", "Maths").putString("topic", "Fractions")
                .putString("intro", "Parts").putString("body", "Halves.").putString("summ", "Split.")
                .putString("username", "ada").putInt("vies", 7).commit();
        ReadActivity a = open("read-note-1");
        // The username and the view count are wrapped as "written by ada" and "7 views".
        assertShown(a, "Maths", "Fractions", "Parts", "Halves.", "Split.", "written by ada", "7 views");
        String text = spoken(a);
        // The summary is spoken after a fixed lead-in phrase.
        assertTrue(text, text.contains("Fractions") && text.contains("Parts")
                && text.contains("Halves.") && text.contains("In summary of our topic. Split."));
        // Each of the four containers must hold an AdView as its first child.
        for (int id : new int[] {R.id.spack_test, R.id.spack_test1, R.id.spack_test2, R.id.spack_test3}) {
            assertTrue(((ViewGroup) a.findViewById(id)).getChildAt(0) instanceof AdView);
        }
        a.findViewById(R.id.author).performClick();
        assertEquals("author-1", started(a, ClickedUser.class).getStringExtra("userid"));
        a.findViewById(R.id.go_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void missingKeysShowPlaceholdersAndAnEmptySummaryIsNotSpoken() {
        // No preferences are written under this name, so every field shows its placeholder, the
        // username is "error" and the views are 0.
        ReadActivity a = open("read-note-missing");
        assertShown(a, "failed to load", "problem loading topic", "problem loading introduction",
                "problem loading note", "problem loading summary", "written by error", "0 views");
        // A placeholder summary is still spoken with its lead-in.
        assertTrue(spoken(a).contains("In summary of our topic. problem loading summary"));

        RuntimeEnvironment.getApplication().getSharedPreferences("read-note-2", Context.MODE_PRIVATE)
                .edit().putString("topic", "Verbs").putString("summ", "").commit();
        String text = spoken(open("read-note-2"));
        // The topic is spoken after a colon, and an empty summary drops the whole summary
        // sentence.
        assertTrue(text, text.contains(":Verbs") && !text.contains("summary"));
    }
}
