/*
 * One test signs in, opens NotificationActivity and writes notification maps under
 * Notification/<uid> in the Realtime Database while the screen is open. It uses settle so that
 * listener callbacks reach the main thread. The checks cover the list growing live, the loader and
 * progress views hiding once data arrives, a tap opening QuestionDisplayed with the notification's
 * anythingelse as questionId, the reload button showing progress until data returns, and writes
 * made after destroy no longer reaching the adapter.
 */
package com.dordanex.schoolmeet;

import static com.dordanex.schoolmeet.Screens.settle;
import static com.dordanex.schoolmeet.Screens.signIn;
import static com.dordanex.schoolmeet.Screens.started;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    @Test
    public void listsMyNotificationsLiveAndOpensTheAnsweredQuestion() {
        String uid = signIn("notified@school.test");
        DatabaseReference mine = FirebaseDatabase.getInstance().getReference("Notification").child(uid);
        ActivityController<NotificationActivity> screen = Robolectric.buildActivity(NotificationActivity.class).setup();
        settle();
        NotificationActivity activity = screen.get();
        // Progress is already hidden before any notification exists, so an empty node still ends
        // loading.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_chat).getVisibility());
        Map<String, Object> notification = new HashMap<>();
        notification.put("text", "answered the question you asked");
        notification.put("time", "02:05 17/12/2026");
        notification.put("type", "question");
        // anythingelse holds the question id that a tap forwards; type "question" is the case
        // checked here.
        notification.put("anythingelse", "q-notified");
        notification.put("read", "false");
        mine.child("n1").setValue(notification);
        settle();
        RecyclerView list = activity.findViewById(R.id.recycler_viewnotification);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.loader).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_chat).getVisibility());
        // Screens.item lays the list out first, because view holders exist only after layout.
        View item = Screens.item(list, 0);
        assertEquals("answered the question you asked",
                ((TextView) item.findViewById(R.id.text_notification)).getText().toString());
        assertEquals("02:05 17/12/2026", ((TextView) item.findViewById(R.id.time_notification)).getText().toString());

        item.performClick();
        android.content.Intent question = started(activity, QuestionDisplayed.class);
        assertEquals("q-notified", question.getStringExtra("questionId"));
        // askerid is expected to be the signed-in user, the owner of the node the notification
        // sits under.
        assertEquals(uid, question.getStringExtra("askerid"));

        // The same map under a new key n2 counts as a separate item, giving 2.
        mine.child("n2").setValue(notification);
        settle();
        assertEquals(2, list.getAdapter().getItemCount());

        activity.findViewById(R.id.reload_notification).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_chat).getVisibility());
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.progress_chat).getVisibility());
        // After destroy, the n3 write must leave the count at 2, so the screen's listener is
        // removed when it closes.
        screen.destroy();
        mine.child("n3").setValue(notification);
        settle();
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
