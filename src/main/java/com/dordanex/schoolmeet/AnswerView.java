/*
 * Shows the text passed in the "answer" intent extra below a medium-rectangle ad, with a close
 * button that finishes the activity.
 */
package com.dordanex.schoolmeet;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AnswerView extends AppCompatActivity {
    TextView answer;
    ImageView close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_view);
        // A failure at any step shows a short toast and skips the rest; for example, if the ad
        // container is missing, the answer text is never set.
        try {
            RelativeLayout bannerview = findViewById(R.id.spack_test);
            AdView adView = new AdView(getApplicationContext());
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView.loadAd(new AdRequest.Builder().build());
            bannerview.addView(adView);
            // Returns null when the starting intent carries no "answer" extra.
            String text = getIntent().getStringExtra("answer");
            this.close = findViewById(R.id.close_view);
            this.answer = findViewById(R.id.answer_view);
            this.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnswerView.this.finish();
                }
            });
            this.answer.setText(text);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
