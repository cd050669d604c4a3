/*
 * Shows, full screen, the image whose URL arrives in the "image" intent extra, below a banner ad,
 * with a close button that finishes the activity.
 */
package com.dordanex.schoolmeet;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AllImageActivity extends AppCompatActivity {
    ImageView close;
    ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_image);
        RelativeLayout bannerview = findViewById(R.id.spack_test);
        AdView adView = new AdView(getApplicationContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.loadAd(new AdRequest.Builder().build());
        bannerview.addView(adView);
        // getStringExtra returns null when the starting intent carries no "image" extra.
        String image_url = getIntent().getStringExtra("image");
        this.close = findViewById(R.id.close_all);
        this.image = findViewById(R.id.image_all);
        this.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllImageActivity.this.finish();
            }
        });
        // Glide loads the image in the background, and the request is tied to this activity's
        // lifecycle, so it stops when the activity is destroyed.
        Glide.with(this).load(image_url).into(this.image);
    }
}
