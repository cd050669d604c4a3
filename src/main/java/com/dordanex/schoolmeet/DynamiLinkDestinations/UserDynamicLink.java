/*
 * Shows a user's profile opened from a Firebase Dynamic Link, after first requiring a signed-in
 * Firebase user. The link is resolved from the launching intent and its userid query parameter is
 * stored in a field. Once the link resolves, a one-shot Firestore read fills the profile fields
 * and Realtime Database listeners keep the follower count, following count, follow state and video
 * count current. The follow button acts on its own label: it writes or removes mirrored entries
 * under Follow, or opens profile editing. A failed or absent link shows a retry layout whose
 * button runs the same resolution again through loadLink. The view fields and userid are shared by
 * the callbacks and by the static click classes.
 */
package com.dordanex.schoolmeet.DynamiLinkDestinations;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.dordanex.schoolmeet.BabaActivity;
import com.dordanex.schoolmeet.ChatActivity;
import com.dordanex.schoolmeet.CreateVideo;
import com.dordanex.schoolmeet.EditProfile;
import com.dordanex.schoolmeet.LoginActivity;
import com.dordanex.schoolmeet.MainActivity;
import com.dordanex.schoolmeet.Model.User;
import com.dordanex.schoolmeet.Model.Video;
import com.dordanex.schoolmeet.OptionActivity;
import com.dordanex.schoolmeet.R;
import com.dordanex.schoolmeet.SearchActivity;
import com.dordanex.schoolmeet.ViewPicture;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserDynamicLink extends AppCompatActivity {
    FloatingActionButton create;
    ImageView close,options,verify;
    TextView username,bio,fullname,followers,followings,school;
    /**
     * Stays null until a link resolves, and is then overwritten on each resolve. Listeners and
     * click handlers read it when they fire, not when they are created.
     */
    String userid;
    Button follow,message,retry;
FirebaseUser firebaseUser;
ProgressBar progressBar;
LinearLayout linearLayout;
RelativeLayout videoposted,follower,following,link_avalaible;
TextView videonumber;

    CircleImageView profile;
    /**
     * Set by checkFollowing to the signed-in user's following node. Each call to checkFollowing,
     * including one after a retry, adds another listener on that node.
     */
    DatabaseReference databaseReference;
    /**
     * Used only as the tag of the log line written when a signed-in user is present.
     */
    private static final String TAG = "sign in";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linked_user);

        // Only exceptions thrown during this synchronous setup reach the catch. The Firebase
        // callbacks run later, outside this block.
        try{
            //adView
            RelativeLayout spack_test=findViewById(R.id.spack_test);
            // The banner is built in code and added to the spack_test container, not declared in
            // the layout.
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);

            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            spack_test.addView(adView);

            firebaseUser= FirebaseAuth.getInstance().getCurrentUser();

            // With no signed-in user the activity starts LoginActivity, finishes and returns
            // before any view is bound. The later code dereferences firebaseUser, so it must not
            // run in that case.
            if(firebaseUser!=null){
                Log.e(TAG, "onCreate: " );

            }else {
                Toast.makeText(this, "login to continue", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(UserDynamicLink.this,LoginActivity.class));
                finish();
                return;
            }
            bio=findViewById(R.id.about_clicked);
            profile=findViewById(R.id.profile_clicked);
            close=findViewById(R.id.close_clicked);
            options=findViewById(R.id.option);
            verify=findViewById(R.id.verified);
            username=findViewById(R.id.username_clicked);
            fullname=findViewById(R.id.fullname_clicked);
            followers=findViewById(R.id.followers_clicked);
            followings=findViewById(R.id.followings_clicked);
            school=findViewById(R.id.school_clicked);
            follow=findViewById(R.id.follow_clicked);
            message=findViewById(R.id.message_clicked);
            follower=findViewById(R.id.follower_layout_clicked);
            videonumber=findViewById(R.id.number_videos);
            following=findViewById(R.id.following_layout_clicked);
            videoposted=findViewById(R.id.videosposted);
            create=findViewById(R.id.create);
            linearLayout=findViewById(R.id.retry_la);
            link_avalaible=findViewById(R.id.link_available);
            retry=findViewById(R.id.retry);
            progressBar=findViewById(R.id.progress);
            //gone
            videoposted.setVisibility(View.GONE);
            create.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            //show default
            progressBar.setVisibility(View.VISIBLE);
            link_avalaible.setVisibility(View.GONE);

            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // loadLink only registers asynchronous listeners, so showing the spinner
                    // afterwards still happens before its callbacks hide it again.
                    loadLink();
                    progressBar.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);
                }
            });

            // This callback runs asynchronously after onCreate returns. A null result or a failure
            // means no dynamic link, and the retry layout is shown.
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getIntent())
                    .addOnSuccessListener(data -> {
                        // A null result means the intent carried no dynamic link, and the retry
                        // layout is shown.
                        if(data!=null){
                            Uri deepLink = data.getLink();
                            deepLink.getQueryParameter("username");
                             // Every loader below and every click handler depends on this id, so
                             // it is assigned before any of them is started or wired.
                             userid= deepLink.getQueryParameter("userid");

                            // The three loaders run independently and their results can arrive in
                            // any order. Each one updates only its own views.
                            userInfo(userid);
                            getFollowers(userid);
                            numbersOfVideos(userid);
                            linearLayout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            link_avalaible.setVisibility(View.VISIBLE);
                            // Profile, row and message clicks are attached only after a link
                            // resolves, so before that they do nothing.
                            profile.setOnClickListener(new PictureClick(UserDynamicLink.this));

                            follower.setOnClickListener(new FollowersClick(UserDynamicLink.this));
                            following.setOnClickListener(new FollowingClick(UserDynamicLink.this));

                            message.setOnClickListener(new MessageClick(UserDynamicLink.this));

                            // On one's own profile the label becomes "Edit Profile" and
                            // checkFollowing is not attached. The label then stays fixed, and a
                            // click routes to EditProfile.
                            if(userid.equals(firebaseUser.getUid())){
                                follow.setText("Edit Profile");
                            }else {
                                checkFollowing();

                            }
                        }else {
                            linearLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            link_avalaible.setVisibility(View.GONE);
                        }
                    })
                    .addOnFailureListener(e -> {
                        // A failure shows the same retry layout as a missing link.
                        linearLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        link_avalaible.setVisibility(View.GONE);
                    });

            // This button becomes visible only when userInfo sees a teacher viewing their own
            // profile.
            create.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(UserDynamicLink.this, CreateVideo.class);
                    startActivity(intent);
                }
            });

            options.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    Intent intent=new Intent(UserDynamicLink.this, OptionActivity.class);
                    startActivity(intent);
                }
            });
            // The action is chosen from the button's current text. checkFollowing sets that text
            // to "follow" or "following", and the own-profile branch sets "Edit Profile".
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Following writes two mirrored entries: Follow/<me>/following/<them> and
                    // Follow/<them>/followers/<me>, both true. The checkFollowing listener then
                    // flips the label to "following" and shows the message button. The
                    // getFollowers listener raises the follower count.
                    if(follow.getText().toString().equals("follow"))
                    {
                        FirebaseDatabase.getInstance().getReference().child("Follow").child(firebaseUser.getUid())
                                .child("following").child(userid).setValue(true);
                        FirebaseDatabase.getInstance().getReference().child("Follow").child(userid)
                                .child("followers").child(firebaseUser.getUid()).setValue(true);
                    }else if(follow.getText().toString().equals("Edit Profile")){
                        Intent intent=new Intent(UserDynamicLink.this, EditProfile.class);
                        startActivity(intent);

                    } else {
                        FirebaseDatabase.getInstance().getReference().child("Follow").child(firebaseUser.getUid())
                                .child("following").child(userid).removeValue();
                        FirebaseDatabase.getInstance().getReference().child("Follow").child(userid)
                                .child("followers").child(firebaseUser.getUid()).removeValue();

                    }
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(UserDynamicLink.this, MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and
                    // drops activities above it, instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
        }catch (Exception e){
            // Any setup exception is reported only as a short toast carrying its message.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Repeats the link handling from onCreate for the retry button, with the same click listeners,
     * so a change to one path must be mirrored in the other.
     */
    private void loadLink()
    {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(data -> {
                    if(data!=null){
                        Uri deepLink = data.getLink();
                        deepLink.getQueryParameter("username");
                         userid= deepLink.getQueryParameter("userid");

                        userInfo(userid);
                        getFollowers(userid);
                        numbersOfVideos(userid);
                        linearLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        link_avalaible.setVisibility(View.VISIBLE);
                        profile.setOnClickListener(new PictureClick(UserDynamicLink.this));

                        follower.setOnClickListener(new FollowersClick(UserDynamicLink.this));
                        following.setOnClickListener(new FollowingClick(UserDynamicLink.this));

                        message.setOnClickListener(new MessageClick(UserDynamicLink.this));

                        if(userid.equals(firebaseUser.getUid())){
                            follow.setText("Edit Profile");
                        }else {
                            checkFollowing();

                        }
                    }else {
                        linearLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        link_avalaible.setVisibility(View.GONE);
                    }
                })
                .addOnFailureListener(e -> {
                    linearLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    link_avalaible.setVisibility(View.GONE);
                });


    }
    /**
     * Reads User/<id> from Firestore once. A missing document leaves the profile empty; an existing
     * one is expected to have a status. Teachers get the verified badge and the videos row.
     */
    private void userInfo(String id)
    {
        // A single get, unlike the Realtime Database listeners, so profile text does not refresh
        // while the screen is open.
        FirebaseFirestore.getInstance().collection("User").document(id)
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot)
                    {
                        User user=documentSnapshot.toObject(User.class);
                        if(user==null){
                            return;
                        }
                        Glide.with(UserDynamicLink.this).load(user.getImageurl()).into(profile);

                        username.setText(user.getUsername());
                        fullname.setText(user.getFullname());
                        school.setText(user.getSchool());
                        bio.setText(user.getAbout());
                        // A teacher viewing their own profile also gets the create button. For
                        // example, if the id matches the signed-in uid and the status is
                        // "teacher", both the videos row and create become visible.
                        if(id.equals(firebaseUser.getUid())&&user.getStatus().equals("teacher")){
                            videoposted.setVisibility(View.VISIBLE);
                            create.setVisibility(View.VISIBLE);
                        }
                        // A teacher's profile shows the videos row and the verified badge. Any
                        // other status hides the badge, and the videos row keeps the hidden state
                        // set in onCreate.
                        if(user.getStatus().equals("teacher")){
                            videoposted.setVisibility(View.VISIBLE);
                            verify.setVisibility(View.VISIBLE);
                        }else {
                            verify.setVisibility(View.GONE);
                        }
                        // SearchActivity receives the userid stored in the Firestore document, not
                        // the id argument used for the read.
                        videoposted.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent=new Intent(UserDynamicLink.this, SearchActivity.class);
                                intent.putExtra("id",user.getUserid());
                                startActivity(intent);
                            }
                        });

                    }
                });
    }
    /**
     * Both listeners stay registered, so the two counts update live as Follow entries are added or
     * removed.
     */
    private void getFollowers(String userId){
        FirebaseDatabase.getInstance().getReference("Follow").child(userId).child("followers")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        followers.setText(snapshot.getChildrenCount()+"");
                        // The exact count is written first and then replaced at the cap. For
                        // example, 9999 followers shows "9999" and 10000 shows "10k+".
                        if(snapshot.getChildrenCount()>=10000){
                            followers.setText("10k+");
                        }
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
        FirebaseDatabase.getInstance().getReference("Follow").child(userId).child("following")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // The following count has no cap, so it always shows the exact child
                        // count.
                        followings.setText(snapshot.getChildrenCount()+"");
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }
    /**
     * Follow state is read from the signed-in user's following list, not from the linked user's
     * followers list.
     */
    private void checkFollowing() {
        databaseReference= FirebaseDatabase.getInstance().getReference().child("Follow").child(firebaseUser.getUid())
                .child("following");
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Following is true when a child keyed by the linked userid exists. For example,
                // Follow/<me>/following/<userid> = true gives the label "following" with the
                // message button visible.
                if (snapshot.child(userid).exists()) {
                    follow.setText("following");
                    message.setVisibility(View.VISIBLE);
                } else {
                    follow.setText("follow");
                    message.setVisibility(View.GONE);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
    private void numbersOfVideos(String id)
    {
        // The listener is attached to the whole Video node. Every change to any video reloads all
        // videos and recounts them here.
        FirebaseDatabase.getInstance().getReference("Video").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                int n=0;
                for(DataSnapshot dataSnapshot:snapshot.getChildren())
                {
                    Video video=dataSnapshot.getValue(Video.class);
                    // For example, three videos with teacher ids A, B and A, counted for id A,
                    // make n = 2 and show "2".
                    if(video.getTeacherid().equals(id))
                    {
                        n++;
                    }
                }
                videonumber.setText(n+"");
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first. MainActivity is then brought forward
        // with the same flags the close button uses.
        super.onBackPressed();
        Intent intent = new Intent(UserDynamicLink.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);


    }

    /**
     * Profile picture click, wired on the link's first load and on retry. It opens ViewPicture with
     * the linked userid read at click time.
     */
    private static class PictureClick implements View.OnClickListener
    {
        /**
         * The class keeps the activity rather than a copy of userid, so a click after a retry
         * sends the newest id.
         */
        final UserDynamicLink  activity;

        PictureClick( final UserDynamicLink  activity)
        {
            this.activity = activity;
        }
        @Override
        public void onClick(final View view)
        {
            final Intent intent = new Intent(this.activity, ViewPicture.class);
            intent.putExtra("id", this.activity.userid);
            this.activity.startActivity(intent);
        }
    }

    /**
     * Followers-row click. It opens BabaActivity with the linked userid and the title "followers".
     */
    private static class FollowersClick implements View.OnClickListener
    {
        /**
         * As in PictureClick, the id is read from the activity at click time.
         */
        final UserDynamicLink activity;

        FollowersClick(final UserDynamicLink activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(final View view) {
            final Intent intent = new Intent(this.activity, BabaActivity.class);
            intent.putExtra("id", this.activity.userid);
            intent.putExtra("title", "followers");
            this.activity.startActivity(intent);
        }
    }

    /**
     * Following-row click. It opens BabaActivity with the linked userid and the title "following".
     */
    private static class FollowingClick implements View.OnClickListener
    {
        final UserDynamicLink activity;

        FollowingClick(final UserDynamicLink activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(final View view) {
            final Intent intent = new Intent(this.activity, BabaActivity.class);
            intent.putExtra("id", this.activity.userid);
            intent.putExtra("title", "following");
            this.activity.startActivity(intent);
        }
    }

    /**
     * Message click. It opens ChatActivity with the linked userid, and the button is visible only
     * while following.
     */
    private static class MessageClick implements View.OnClickListener
    {
        /**
         * Only checkFollowing shows the message button. When the profile is one's own, the button
         * keeps the layout's visibility.
         */
        final UserDynamicLink  activity;

        MessageClick( final UserDynamicLink  activity)
        {
            this.activity = activity;
        }
        @Override
        public void onClick(final View view) {
            final Intent intent = new Intent(this.activity, ChatActivity.class);
            intent.putExtra("id", this.activity.userid);
            this.activity.startActivity(intent);
        }
    }
}
