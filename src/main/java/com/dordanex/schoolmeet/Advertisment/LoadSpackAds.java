/*
 * Shows one advertisement whose fields arrive as Intent string extras, and counts its impressions
 * and clicks in the Firestore "SpackAds" collection. onCreate reads every extra first, binds the
 * views, loads the same image URL into a large and a small ImageView with Glide and fills the
 * texts. It then records an impression for the document whose id came from "theid". The action
 * button records a click through lastOne, which also opens the ad's link, and then finishes; the
 * close icon starts MainActivity and finishes. An exception anywhere in onCreate stops the
 * remaining setup and only shows its message in a toast.
 */
package com.dordanex.schoolmeet.Advertisment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.dordanex.schoolmeet.MainActivity;
import com.dordanex.schoolmeet.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadSpackAds extends AppCompatActivity {

    ImageView imageView, imageView_small;
    TextView name, description;
    Button button;
    ImageView close;

    /**
     * clickAds and impressionAds are counts sent as text; they are only parsed as a check and
     * never written back.
     */
    String nameAds, descAds, buttonAds, idAds, imageAds, urlAds, clickAds, impressionAds;
    List<String> adsArray;

    FirebaseFirestore firebaseFirestore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_spack_ads);

        try {
            // getStringExtra returns null for any key that was not put, so each of these fields
            // can be null.
            Intent getIntent = getIntent();
            nameAds = getIntent.getStringExtra("adsName");
            descAds = getIntent.getStringExtra("adsDescription");
            buttonAds = getIntent.getStringExtra("adsButton");
            idAds = getIntent.getStringExtra("theid");
            imageAds = getIntent.getStringExtra("adsImage");
            urlAds = getIntent.getStringExtra("url");
            clickAds = getIntent.getStringExtra("clicked");
            impressionAds = getIntent.getStringExtra("impression");

            // A missing "adsName" extra makes equals throw, so the catch shows a toast and the
            // views are never filled. An empty name closes the screen before the impression write.
            if (nameAds.equals("")){
                finish();
                return;
            }

            imageView = findViewById(R.id.image_ad);
            imageView_small = findViewById(R.id.image_ad_small);
            name = findViewById(R.id.name_ad);
            description = findViewById(R.id.desc_ad);
            button = findViewById(R.id.action_ad);
            close = findViewById(R.id.close_ad);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LoadSpackAds.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

            // Both images crop to fill their view, show the advertise drawable while loading and
            // the failed-thumbnail drawable if loading fails.
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.advertise_foreground)
                    .error(R.drawable.thumbnail_failed_foreground);
            RequestOptions requestOptions1 = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.advertise_foreground)
                    .error(R.drawable.thumbnail_failed_foreground);

            // Glide.with(this) binds each request to this activity, so loads still running are
            // cancelled when it is destroyed.
            Glide.with(this).load(imageAds).apply(requestOptions).into(imageView);
            Glide.with(this).load(imageAds).apply(requestOptions1).into(imageView_small);

            name.setText(nameAds);
            description.setText(descAds);
            button.setText(buttonAds);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // lastOne runs before finish(), so the click write and the link launch are
                    // issued while this activity still exists; finish() then closes the ad screen.
                    lastOne(clickAds, idAds, urlAds);
                    finish();
                }
            });

            // Placed last, so any earlier exception in onCreate means no impression is recorded.
            updateTheImpression(idAds, impressionAds);

        }catch (Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Adds 2 to the document's "clicks" on the server, so clicks that cross are all counted, then
     * opens u in a viewer. For example, a stored 5 becomes 7. The update is not awaited. A null or
     * non-numeric passed count throws before both the write and the link launch, and only a toast
     * results.
     */
    private void lastOne(String clickAds, String idAds, String u) {
        try {
            // The parsed number is discarded; the increment is applied on the server and never
            // uses it.
            Integer.parseInt(clickAds);

            CollectionReference collectionReference = FirebaseFirestore.getInstance().collection("SpackAds");
            Map<String, Object> click_ad = new HashMap<>();
            click_ad.put("clicks", FieldValue.increment(2));
            // Firestore's update fails if no document has this id, and with no listener attached
            // that failure is not reported.
            collectionReference.document(idAds).update(click_ad);

            Uri uri = Uri.parse(u);
            // If no app can handle the URI, startActivity throws and the catch shows a toast, but
            // the click increment has already been sent.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));

        }catch (Exception e){
            Toast.makeText(this, "lastOne: "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern for "impression": a stored 3 becomes 5. A null or non-numeric passed value skips
     * the write and shows a toast.
     */
    private void updateTheImpression(String idAds, String impressionAds) {
        try {
            Integer.parseInt(impressionAds);

            CollectionReference collectionReference = FirebaseFirestore.getInstance().collection("SpackAds");
            Map<String, Object> click_ad = new HashMap<>();
            click_ad.put("impression", FieldValue.increment(2));
            collectionReference.document(idAds).update(click_ad);

        }catch (Exception e){
            Toast.makeText(this, "updateTHeImpreesion LoadActivity: "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
}
