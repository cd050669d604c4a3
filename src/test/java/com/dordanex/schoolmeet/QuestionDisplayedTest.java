/*
 * show seeds a question in Question/<id>, its asker's User document and one top answer under
 * TopAnswer/<id>, then opens QuestionDisplayed with questionId and askerid extras and settles. The
 * tests read the screen's text views and its two lists, top and all, through the activity's
 * fields. They send answers that must land in Answer/<id> along with a notification under
 * Notification/<asker>, and follow taps to AllImageActivity and AnswerView. Another test opens
 * with nothing seeded and checks that the screen fills in once data appears and stops updating
 * after destroy.
 */
package com.dordanex.schoolmeet;

import static com.dordanex.schoolmeet.Screens.read;
import static com.dordanex.schoolmeet.Screens.settle;
import static com.dordanex.schoolmeet.Screens.signIn;
import static com.dordanex.schoolmeet.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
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
public class QuestionDisplayedTest {
    private static QuestionDisplayed show(String questionId, String image) {
        // The asker id is built from the question id, so "q-image" gives "asker-q-image", the node
        // the refusal test reads.
        String asker = "asker-" + questionId;
        Map<String, Object> question = new HashMap<>();
        question.put("topic", "Cells");
        question.put("question", "What is a cell?");
        question.put("image", image);
        question.put("askerId", asker);
        FirebaseDatabase.getInstance().getReference("Question").child(questionId).setValue(question);
        Map<String, Object> user = new HashMap<>();
        user.put("username", "ada");
        FirebaseFirestore.getInstance().collection("User").document(asker).set(user);
        Map<String, Object> answer = new HashMap<>();
        answer.put("answer", "The unit of life");
        // Exactly one top answer is seeded, which is why the top list later holds one item.
        FirebaseDatabase.getInstance().getReference("TopAnswer").child(questionId).child("t1").setValue(answer);
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("questionId", questionId).putExtra("askerid", asker);
        QuestionDisplayed activity = Robolectric.buildActivity(QuestionDisplayed.class, intent).setup().get();
        settle();
        return activity;
    }

    private static String text(QuestionDisplayed activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheQuestionWithItsAnswersAndSendsAnAnswerToTheAsker() {
        String uid = signIn("answerer@school.test");
        // An empty image string must hide the image view.
        QuestionDisplayed activity = show("q-answered", "");
        assertEquals("Cells", text(activity, R.id.topic_displayed));
        assertEquals("What is a cell?", text(activity, R.id.question_displayed));
        assertEquals("Asked by ada", text(activity, R.id.username_displayed));
        assertEquals(View.GONE, activity.findViewById(R.id.image_question_displayed).getVisibility());
        // The top section shows because one top answer exists, while all stays empty until someone
        // answers.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top).getVisibility());
        assertEquals(1, activity.top.getAdapter().getItemCount());
        assertEquals(0, activity.all.getAdapter().getItemCount());

        // The answer button reveals the input area koko_displayed.
        activity.findViewById(R.id.answer_displayed).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.koko_displayed).getVisibility());
        EditText box = activity.findViewById(R.id.add_answer);
        box.setText("A small living unit");
        activity.findViewById(R.id.send_answer).performClick();
        // The box is cleared right on the tap, before the write has settled.
        assertEquals("", box.getText().toString());
        settle();

        // There is only one answer, so the first child is it, and answerid must equal its push
        // key.
        DataSnapshot answer = read("Answer/q-answered").getChildren().iterator().next();
        String key = answer.child("answerid").getValue(String.class);
        assertTrue(read("Answer/q-answered/" + key).exists());
        assertEquals(uid, answer.child("theid").getValue(String.class));
        assertEquals("q-answered", answer.child("questid").getValue(String.class));
        assertEquals("A small living unit", answer.child("answer").getValue(String.class));
        // The all list grows to include the sent answer and becomes visible.
        assertEquals(1, activity.all.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.all).getVisibility());

        // The notification goes under the asker's node, with follows set to the answering user.
        DataSnapshot notification = read("Notification/asker-q-answered").getChildren().iterator().next();
        String notificationKey = notification.child("key").getValue(String.class);
        assertTrue(read("Notification/asker-q-answered/" + notificationKey).exists());
        assertEquals(uid, notification.child("follows").getValue(String.class));
        assertEquals("question", notification.child("type").getValue(String.class));
        assertEquals("q-answered", notification.child("anythingelse").getValue(String.class));
        assertEquals("false", notification.child("read").getValue(String.class));
        // The time must be a 12-hour clock time with AM or PM, followed by a date of two, two and
        // four digits separated by slashes.
        assertTrue(notification.child("time").getValue(String.class).matches("\\d\\d:\\d\\d [AP]M \\d\\d/\\d\\d/\\d{4}"));

        // Tapping an answer opens AnswerView with that answer's text.
        Screens.item(activity.all, 0).performClick();
        assertEquals("A small living unit", started(activity, AnswerView.class).getStringExtra("answer"));
    }

    @Test
    public void aMissingQuestionOrAskerShowsNothingAndAClosedScreenStopsListening() {
        signIn("lost@school.test");
        // Neither the question nor a User document for "nobody" exists when the screen opens.
        Intent intent = new Intent().putExtra("questionId", "q-lost").putExtra("askerid", "nobody");
        ActivityController<QuestionDisplayed> screen = Robolectric.buildActivity(QuestionDisplayed.class, intent).setup();
        settle();
        QuestionDisplayed activity = screen.get();
        assertEquals("", text(activity, R.id.topic_displayed));
        Map<String, Object> question = new HashMap<>(Map.of("topic", "Cells", "question", "?", "image", "", "askerId", "nobody"));
        FirebaseDatabase.getInstance().getReference("Question/q-lost").setValue(question);
        settle();
        // The question written after opening is picked up live, but the username stays empty
        // because the asker has no User document.
        assertEquals("Cells", text(activity, R.id.topic_displayed));
        assertEquals("", text(activity, R.id.username_displayed));
        screen.destroy();
        question.put("topic", "Genes");
        FirebaseDatabase.getInstance().getReference("Question/q-lost").setValue(question);
        settle();
        // After destroy, changing the topic to Genes must not reach the screen.
        assertEquals("Cells", text(activity, R.id.topic_displayed));
    }

    @Test
    public void refusesAnEmptyAnswerAndOpensTheImageAndTopAnswer() {
        signIn("silent@school.test");
        QuestionDisplayed activity = show("q-image", "https://img.test/q.png");
        // The box was never filled, so the send is refused with a toast.
        activity.findViewById(R.id.send_answer).performClick();
        assertEquals("can't send empty answer", ShadowToast.getTextOfLatestToast());
        settle();
        // Neither an answer nor a notification node was created.
        assertFalse(read("Answer/q-image").exists());
        assertFalse(read("Notification/asker-q-image").exists());

        View image = activity.findViewById(R.id.image_question_displayed);
        // A non-empty image URL makes the image view visible, and tapping it passes that URL on.
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        assertEquals("https://img.test/q.png", started(activity, AllImageActivity.class).getStringExtra("image"));
        // Tapping the top answer opens AnswerView with the seeded answer.
        Screens.item(activity.top, 0).performClick();
        assertEquals("The unit of life", started(activity, AnswerView.class).getStringExtra("answer"));
        activity.findViewById(R.id.close_displayed).performClick();
        assertTrue(activity.isFinishing());
    }
}
