/*
 * Robolectric tests of UserDynamicLink, the screen a profile dynamic link opens. Each test signs
 * in through Screens.signIn, seeds a User document in Firestore and Follow or Video nodes in the
 * Realtime Database, opens the screen with a link and settles, then checks the shown fields and
 * counts, the follow edges written, and the intent each tap starts.
 */
package com.dordanex.schoolmeet.DynamiLinkDestinations;

import static com.dordanex.schoolmeet.Screens.read;
import static com.dordanex.schoolmeet.Screens.settle;
import static com.dordanex.schoolmeet.Screens.signIn;
import static com.dordanex.schoolmeet.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.dordanex.schoolmeet.BabaActivity;
import com.dordanex.schoolmeet.ChatActivity;
import com.dordanex.schoolmeet.EditProfile;
import com.dordanex.schoolmeet.LoginActivity;
import com.dordanex.schoolmeet.MainActivity;
import com.dordanex.schoolmeet.OptionActivity;
import com.dordanex.schoolmeet.R;
import com.dordanex.schoolmeet.SearchActivity;
import com.dordanex.schoolmeet.ViewPicture;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserDynamicLinkTest {
    /**
     * The inner profile URL is percent-encoded into the single link parameter, e.g. id dl-teacher
     * becomes link=https%3A%2F%2Fschoolmeet.test%2Fuser%3Fuserid%3Ddl-teacher.
     */
    private static Intent link(String id) {
        return new Intent().setData(Uri.parse("https://schoolmeet.page.link/?link="
                + Uri.encode("https://schoolmeet.test/user?userid=" + id)));
    }

    /**
     * Writes six profile fields; the tests pair status "teacher" with a visible verify badge and
     * videos row, and "student" with both hidden.
     */
    private static void user(String id, String status) {
        Map<String, Object> user = new HashMap<>();
        user.put("userid", id);
        user.put("username", "u-" + id);
        user.put("fullname", "Full " + id);
        user.put("school", "Hill School");
        user.put("about", "about " + id);
        user.put("status", status);
        FirebaseFirestore.getInstance().collection("User").document(id).set(user);
    }

    /**
     * Realtime Database writes are asynchronous; open() settles before any assert reads the
     * screen.
     */
    private static void set(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    private static UserDynamicLink open(Intent intent) {
        UserDynamicLink activity = Robolectric.buildActivity(UserDynamicLink.class, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Clicks the view, then returns the intent that started the expected screen class.
     */
    private static Intent tap(UserDynamicLink activity, View view, Class<? extends android.app.Activity> screen) {
        view.performClick();
        return started(activity, screen);
    }

    @Test
    public void signedOutLinkGoesThroughLoginToMain() {
        // Signing out first makes the link arrive with no current user.
        FirebaseAuth.getInstance().signOut();
        UserDynamicLink link = open(link("dl-anyone"));
        assertEquals("login to continue", ShadowToast.getTextOfLatestToast());
        Intent login = started(link, LoginActivity.class);
        assertTrue(link.isFinishing());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        EditText email = activity.findViewById(R.id.email_login);
        // Pressed with both fields empty, login stops at the email check.
        activity.findViewById(R.id.login).performClick();
        assertEquals("Email required", email.getError().toString());
        email.setText("dl-login@school.test");
        ((EditText) activity.findViewById(R.id.password_login)).setText("pw");
        activity.findViewById(R.id.login).performClick();
        settle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The uid that login produced must be the one signIn reports for that same email.
        assertEquals(signIn("dl-login@school.test"), uid);
        Intent main = started(activity, MainActivity.class);
        // Exact flag equality, so adding or dropping a flag in LoginActivity fails here.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkShowsTeacherProfileAndOpensItsScreens() {
        signIn("dl-viewer@school.test");
        String id = "dl-teacher";
        user(id, "teacher");
        set("Follow/" + id + "/followers", Map.of("a", true, "b", true));
        set("Follow/" + id + "/following", Map.of("c", true));
        set("Video/dl-v1", Map.of("teacherid", id));
        set("Video/dl-v2", Map.of("teacherid", id));
        set("Video/dl-v3", Map.of("teacherid", "dl-other"));
        // Seeded two followers, one following and three videos, only two of them by this teacher,
        // so the screen should show 2 videos, 2 followers and 1 following; dl-v3 checks that
        // videos are counted by teacherid.
        UserDynamicLink a = open(link(id));

        assertEquals("u-" + id, a.username.getText().toString());
        assertEquals("Full " + id, a.fullname.getText().toString());
        assertEquals("Hill School", a.school.getText().toString());
        assertEquals("about " + id, a.bio.getText().toString());
        assertEquals(View.VISIBLE, a.verify.getVisibility());
        assertEquals(View.VISIBLE, a.videoposted.getVisibility());
        // The viewer here is not the profile owner and create stays hidden; the own-profile test
        // shows it visible.
        assertEquals(View.GONE, a.create.getVisibility());
        assertEquals("2", a.videonumber.getText().toString());
        assertEquals("2", a.followers.getText().toString());
        assertEquals("1", a.followings.getText().toString());

        assertEquals(id, tap(a, a.profile, ViewPicture.class).getStringExtra("id"));
        Intent followers = tap(a, a.follower, BabaActivity.class);
        assertEquals(id, followers.getStringExtra("id"));
        assertEquals("followers", followers.getStringExtra("title"));
        Intent following = tap(a, a.following, BabaActivity.class);
        assertEquals(id, following.getStringExtra("id"));
        assertEquals("following", following.getStringExtra("title"));
        assertEquals(id, tap(a, a.videoposted, SearchActivity.class).getStringExtra("id"));
        tap(a, a.options, OptionActivity.class);
        // Close reuses an existing MainActivity through CLEAR_TOP with SINGLE_TOP rather than
        // stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                tap(a, a.close, MainActivity.class).getFlags());
    }

    @Test
    public void followThenUnfollowWritesAndRemovesBothEdges() {
        String me = signIn("dl-follower@school.test");
        String id = "dl-student";
        user(id, "student");
        UserDynamicLink a = open(link(id));
        assertEquals(View.GONE, a.verify.getVisibility());
        assertEquals(View.GONE, a.videoposted.getVisibility());
        assertEquals("follow", a.follow.getText().toString());
        // Message stays hidden until the viewer follows this user.
        assertEquals(View.GONE, a.message.getVisibility());

        // One tap must write both edges, me/following/id and id/followers/me, each true, and
        // relabel the button.
        a.follow.performClick();
        settle();
        assertEquals(true, read("Follow/" + me + "/following/" + id).getValue(Boolean.class));
        assertEquals(true, read("Follow/" + id + "/followers/" + me).getValue(Boolean.class));
        assertEquals("following", a.follow.getText().toString());
        assertEquals(View.VISIBLE, a.message.getVisibility());
        assertEquals(id, tap(a, a.message, ChatActivity.class).getStringExtra("id"));

        // A second tap removes both edges, so the Follow nodes keep no leftover half of the pair.
        a.follow.performClick();
        settle();
        assertFalse(read("Follow/" + me + "/following/" + id).exists());
        assertFalse(read("Follow/" + id + "/followers/" + me).exists());
        assertEquals("follow", a.follow.getText().toString());
    }

    @Test
    public void ownTeacherProfileEditsCreatesAndCapsFollowers() {
        String me = signIn("dl-self@school.test");
        user(me, "teacher");
        Map<String, Object> many = new HashMap<>();
        // Ten thousand follower keys f0 to f9999; the count is shown as "10k+" instead of the
        // number.
        for (int i = 0; i < 10000; i++) {
            many.put("f" + i, true);
        }
        set("Follow/" + me + "/followers", many);
        UserDynamicLink a = open(link(me));
        assertEquals("10k+", a.followers.getText().toString());
        // On one's own profile the follow button becomes Edit Profile, and its tap opens
        // EditProfile without writing a self-follow.
        assertEquals("Edit Profile", a.follow.getText().toString());
        assertEquals(View.VISIBLE, a.create.getVisibility());
        tap(a, a.follow, EditProfile.class);
        assertFalse(read("Follow/" + me + "/following/" + me).exists());
    }

    @Test
    public void missingLinkShowsRetryThatResolvesALaterLink() {
        signIn("dl-retry@school.test");
        user("dl-retried", "student");
        // A link to an id with no User document leaves the username blank.
        assertEquals("", open(link("dl-nobody")).username.getText().toString());
        // An intent with no data shows the retry panel and hides the profile.
        UserDynamicLink a = open(new Intent());
        assertEquals(View.VISIBLE, a.linearLayout.getVisibility());
        assertEquals(View.GONE, a.link_avalaible.getVisibility());

        // Retry reads the activity's current intent, so the new link is set before the click.
        a.setIntent(link("dl-retried"));
        a.retry.performClick();
        settle();
        assertEquals(View.GONE, a.linearLayout.getVisibility());
        assertEquals(View.VISIBLE, a.link_avalaible.getVisibility());
        assertEquals("u-dl-retried", a.username.getText().toString());
        assertEquals("dl-retried", tap(a, a.profile, ViewPicture.class).getStringExtra("id"));
    }
}
