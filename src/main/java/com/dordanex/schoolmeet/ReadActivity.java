package com.dordanex.schoolmeet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

/**
 * Shows a note whose content was saved beforehand in a SharedPreferences file named after the note
 * id. It can read the note aloud and fills four ad containers.
 */
public class ReadActivity extends AppCompatActivity {
    ImageView back;
    TextView subjectText;
    TextView topicText;
    TextView introductionText;
    TextView bodyText;
    TextView summaryText;
    SharedPreferences sharedPreferences;
    TextToSpeech textToSpeech;
    String toSpeak;
    String noteid;
    String userid;
    TextView author;
    TextView reads;
    ImageView listen;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        try{
            noteid=getIntent().getStringExtra("noteid");
            userid=getIntent().getStringExtra("userid");
            // The preferences file name is the "noteid" extra, so each note has its own file, and
            // its content must be written there before this activity starts.
            sharedPreferences=getSharedPreferences(noteid,Context.MODE_PRIVATE);

            subjectText=findViewById(R.id.subject_read);
            back=findViewById(R.id.go_back);
            topicText=findViewById(R.id.topic_read);
            introductionText =findViewById(R.id.introduction_read);
            bodyText =findViewById(R.id.body_read);
            summaryText =findViewById(R.id.summary_read);
            author=findViewById(R.id.author);
            reads=findViewById(R.id.reads);
            listen=findViewById(R.id.listen);



            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        finish();
                    }
                    catch (Exception e){
                        Toast.makeText(ReadActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            readFrom();
        }
        catch(Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every key falls back to a placeholder message, so a missing field shows that text instead of
     * failing.
     */
    private void readFrom() {
        String subject=sharedPreferences.getString("subject","failed to load");
        String topic=sharedPreferences.getString("topic","problem loading topic");
        String introduction=sharedPreferences.getString("intro","problem loading introduction");
        String body=sharedPreferences.getString("body","problem loading note");
        String summary=sharedPreferences.getString("summ","problem loading summary");
        String username=sharedPreferences.getString("username","error");
        // The ad unit id is read from the note's stored data, with a fixed fallback, and all four
        // ad views below use it.
        String adviewe=sharedPreferences.getString("adviewe","ca-app-pub-0000000000000000/1111111111");
        sharedPreferences.getString("noteid","");
        sharedPreferences.getString("subject","");
        // The view count is read from the key "vies" and is 0 when absent.
        int read=sharedPreferences.getInt("vies",0);
        author.setText("written by " + username);
        subjectText.setText(subject);
        topicText.setText(topic);
        introductionText.setText(introduction);
        bodyText.setText(body);
        summaryText.setText(summary);
        reads.setText(read + " views");


        // The engine initializes asynchronously. Rate and language are set only when
        // initialization did not report an error, and a tap on listen before then finds no ready
        // engine.
        textToSpeech=new TextToSpeech(this, status -> {
            if(status!=TextToSpeech.ERROR){
                textToSpeech.setSpeechRate(0.8f);
                textToSpeech.setLanguage(Locale.UK);
            }
        });
        listen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The summary part is left out only when the stored summary is the empty string. A
                // missing key yields the placeholder text, and that text is spoken.
                if(summary.equals("")) {
                    toSpeak="The topic of today's lesson is :" + topic + ". Introduction: " + introduction + " . " +
                            body + ". That is all for today's lesson, thank you for listening. Have a nice day.";
                }
                else {
                    toSpeak="The topic of today's lesson is :" + topic + ". Introduction: " + introduction + " . " +
                            body + ". In summary of our topic. "+ summary + ". That is all for today's lesson, " +
                            "thank you for listening. Have a nice day.";
                }
                // QUEUE_FLUSH drops whatever is still being spoken, so repeated taps restart the
                // reading instead of queueing it.
                textToSpeech.speak(toSpeak,TextToSpeech.QUEUE_FLUSH,null);
            }
        });
        author.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReadActivity.this,ClickedUser.class);
                // Passes the "userid" extra through unchanged to the author's profile screen.
                intent.putExtra("userid",userid);
                startActivity(intent);
            }
        });

        // show banner ad
        try{
            // Each ad has its own try block, so a failure in one container does not stop the
            // others from loading.
            RelativeLayout relativeLayout = findViewById(R.id.spack_test);
            AdView adView= new AdView(getApplicationContext());
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(adviewe);
            AdRequest adRequest= new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            relativeLayout.addView(adView);
        }
        catch(Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        //medium banner 1
        try{
            RelativeLayout relativeLayout = findViewById(R.id.spack_test1);
            AdView adView= new AdView(getApplicationContext());
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(adviewe);
            AdRequest adRequest= new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            relativeLayout.addView(adView);
        }
        catch(Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        //large banner
        try{
            RelativeLayout relativeLayout = findViewById(R.id.spack_test2);
            AdView adView= new AdView(getApplicationContext());
            adView.setAdSize(AdSize.LARGE_BANNER);
            adView.setAdUnitId(adviewe);
            AdRequest adRequest= new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            relativeLayout.addView(adView);
        }
        catch(Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        //medium banner 2
        try{
            RelativeLayout relativeLayout = findViewById(R.id.spack_test3);
            AdView adView= new AdView(getApplicationContext());
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(adviewe);
            AdRequest adRequest= new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            relativeLayout.addView(adView);
        }
        catch(Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(textToSpeech!=null) {
            textToSpeech.stop();
            // After shutdown the engine cannot be used again; onPause only stops speech so the
            // engine survives a pause.
            textToSpeech.shutdown();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // only stop here so speech still works after the activity resumes
        if(textToSpeech!=null) {
            textToSpeech.stop();
        }
    }
}
