/*
 * Lists every document of the Firestore "SpackAds" collection in a RecyclerView through AdsAdapter
 * and keeps it live with a snapshot listener. onCreate builds the list and adapter, then calls
 * myFirstBackgroundWorker, which runs showMyAds on a one-off worker thread; swipe-to-refresh calls
 * it again. showMyAds removes the earlier listener before registering a new one, so refreshes
 * replace the listener instead of adding another, and each event refills spackAdsList, the list
 * the adapter reads. The floating button opens PublishSpackAds, and onDestroy removes the
 * listener.
 */
package com.dordanex.schoolmeet.Advertisment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.dordanex.schoolmeet.Adapter.AdsAdapter;
import com.dordanex.schoolmeet.Model.SpackAds;
import com.dordanex.schoolmeet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyAdsDisplay extends AppCompatActivity {

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    /**
     * The adapter reads this same object, so it must be changed in place; assigning a new list
     * would leave the adapter showing the old one.
     */
    List<SpackAds> spackAdsList;
    AdsAdapter adsAdapter;
    FloatingActionButton floatingActionButton;
    TextView textView;
    /**
     * Handle of the current snapshot listener; removed before each new registration and in
     * onDestroy.
     */
    ListenerRegistration registration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ads_display);

        try {
            floatingActionButton = findViewById(R.id.next_activity);
            recyclerView = findViewById(R.id.ads_display);
            swipeRefreshLayout = findViewById(R.id.swipe_ads);
            textView = findViewById(R.id.text_error_ads);
            // The spinner stops on the first snapshot or error. An empty collection leaves
            // text_error_ads visible.
            swipeRefreshLayout.setRefreshing(true);

            recyclerView = findViewById(R.id.ads_display);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            spackAdsList = new ArrayList<>();
            adsAdapter = new AdsAdapter(this, (ArrayList<SpackAds>) spackAdsList);
            recyclerView.setAdapter(adsAdapter);

            // Initial load; the refresh listener below repeats the same call.
            myFirstBackgroundWorker();

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    myFirstBackgroundWorker();
                }
            });

            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MyAdsDisplay.this, PublishSpackAds.class));
                }
            });

        }catch (Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * addSnapshotListener returns at once, so the "Done" toast marks listener registration, not
     * data arrival. The Handler posts the toast to the main thread because Toast needs a Looper.
     * Each call creates a new executor, shut down once its task ends, and replaces the listener.
     */
    private void myFirstBackgroundWorker() {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        // Only the registration runs on the worker; Firestore delivers snapshot events on the main
        // thread by default, so onEvent can touch views directly.
        executorService.execute(()->{
            showMyAds();

            handler.post(()->{
                Toast.makeText(this, "Thank God. Done", Toast.LENGTH_SHORT).show();
            });
        });
        executorService.shutdown();
    }

    private void showMyAds() {
        try {
            CollectionReference ads = FirebaseFirestore.getInstance().collection("SpackAds");
            // Without this removal every refresh would stack another listener, and each would
            // clear and refill the same list.
            if (registration != null){
                registration.remove();
            }
            registration = ads.addSnapshotListener(new EventListener<QuerySnapshot>() {
                @Override
                public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException error) {
                    // On error the list and adapter keep what the last snapshot showed.
                    if (error != null){
                        swipeRefreshLayout.setRefreshing(false);
                        return;
                    }
                    // Each event rebuilds the list from every document the snapshot holds.
                    spackAdsList.clear();
                    // Firestore gives a non-null snapshot whenever error is null, and the first
                    // event holds the whole collection as it stands.
                    for (DocumentSnapshot document : value.getDocuments()){
                        SpackAds spackAds = document.toObject(SpackAds.class);
                        spackAdsList.add(spackAds);

                        // Runs once per document, so the message hides only when at least one ad
                        // exists; nothing shows it again if a later snapshot is empty.
                        textView.setVisibility(View.GONE);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    // The whole list was rebuilt, so every row is redrawn rather than individual
                    // changes.
                    adsAdapter.notifyDataSetChanged();
                }
            });

        }catch (Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further events so the listener no longer writes to this activity's list and views
        // after it is destroyed.
        if (registration != null){
            registration.remove();
        }
    }
}
