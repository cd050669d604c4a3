/*
 * Shows the signed-in user's notifications from the Realtime Database node "Notification/<uid>" in
 * a RecyclerView. A persistent value listener keeps the list live: on each snapshot it rebuilds
 * the shared list, hides the loaders and refreshes the adapter. Loading starts on create, from the
 * renew button through a background executor, and from swipe-to-refresh directly. Before each
 * reload the previous listener is detached, and onDestroy detaches the last one, so one listener
 * at most feeds the list. A banner ad is added in code.
 */
package com.dordanex.schoolmeet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.dordanex.schoolmeet.Adapter.NotificationAdapter;
import com.dordanex.schoolmeet.Model.Notification;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NotificationActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private NotificationAdapter notificationAdapter;
    /**
     * Shared with the adapter. It is cleared and refilled in place, so the adapter keeps seeing
     * the same list object.
     */
    private List<Notification> notificationList;
    SwipeRefreshLayout swipeRefreshLayout;
    ProgressBar progressBar; ImageView renew; TextView loader;
    /**
     * Kept as a pair, so a reload or onDestroy can detach the listener from the reference it was
     * added to.
     */
    DatabaseReference reference; ValueEventListener listener;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_notification);

        RelativeLayout spack_test=findViewById(R.id.spack_test);

        // Builds a standard banner in code and places it in the spack_test container.
        AdView mAdView = new AdView(getApplicationContext());
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        spack_test.addView(mAdView);



        // Each override only calls super, so ad events change nothing on this screen.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdImpression() {
                // Code to be executed when an impression is recorded
                // for an ad.
                super.onAdImpression();
            }


        });
        loader = findViewById(R.id.loader);
        progressBar = findViewById(R.id.progress_chat);
        renew = findViewById(R.id.reload_notification);
        recyclerView = findViewById(R.id.recycler_viewnotification);
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = findViewById(R.id.swipe);
        // A swipe calls readNotifications directly on the main thread, whereas the button and the
        // first load go through the executor.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                readNotifications();
            }
        });

        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(this);
        // Rows appear top to bottom in the order the snapshot returns its children.
        linearLayoutManager.setReverseLayout(false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Must exist before the first load, since onDataChange clears and fills this list.
        notificationList= new ArrayList<>();
        notificationAdapter=new NotificationAdapter(this,notificationList);
        recyclerView.setAdapter(notificationAdapter);

        myFirstBackgroundWorker();

        renew.setOnClickListener(v->{
            // The progress bar hides again on the next snapshot or cancellation.
            progressBar.setVisibility(View.VISIBLE);
            myFirstBackgroundWorker();

        });

    }


    /**
     * Each call makes a new single-thread executor, shut down once its task ends. The thread only
     * registers the listener, and the data callbacks arrive later on the main thread.
     */
    private void myFirstBackgroundWorker() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            readNotifications();
            handler.post(() -> {
            });
        });
        // Lets the queued task finish but accepts no more, so the thread ends once it has run.
        executor.shutdown();


    }

    private void readNotifications() {
        try {
            // If no user is signed in, getUid throws, the catch below prints it, and the loaders
            // stay as they were.
            FirebaseUser firebaseUser= FirebaseAuth.getInstance().getCurrentUser();
            if (listener != null){
                // Detaching first keeps repeated reloads from stacking listeners that would each
                // rebuild the list.
                reference.removeEventListener(listener);
            }
            reference= FirebaseDatabase.getInstance().getReference("Notification")
                    .child(firebaseUser.getUid());
            // The listener stays attached and fires again on every change under this node. Each
            // call replaces the previous listener, and onDestroy removes the last one.
            listener = reference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    notificationList.clear();
                    for (DataSnapshot snapshot1: snapshot.getChildren()){
                        // Each child is mapped to a Notification by its field names.
                        Notification notification= snapshot1.getValue(Notification.class);
                        notificationList.add(notification);
                    }
                    // The loaders hide on every snapshot, an empty one included.
                    swipeRefreshLayout.setRefreshing(false);
                    loader.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    notificationAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    // On cancellation the list keeps its last contents, and only the loaders and a
                    // message change.
                    swipeRefreshLayout.setRefreshing(false);
                    loader.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(NotificationActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listener != null){
            reference.removeEventListener(listener);
        }
    }
}
