package com.dordanex.schoolmeet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.dordanex.schoolmeet.Adapter.AnswerAdapter;
import com.dordanex.schoolmeet.Adapter.TopAnswer;
import com.dordanex.schoolmeet.Model.Answer;
import com.dordanex.schoolmeet.Model.Question;
import com.dordanex.schoolmeet.Model.Top;
import com.dordanex.schoolmeet.Model.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows one question with its top answers and all answers, and lets the signed-in user post an
 * answer. It expects "questionId" and "askerid" string extras in the starting intent.
 */
public class QuestionDisplayed extends AppCompatActivity {
    ImageView close;
    TopAnswer topAnswer;
    EditText add;
    TextView toper;
    TextView aller;
    RelativeLayout relativeLayout;
    String askerid;
    String questionId;
    TextView question;
    TextView topic;
    ImageView image;
    TextView answer;
    TextView username;
    FloatingActionButton send;
    FirebaseUser firebaseUser;
    RecyclerView top;
    List<Top> topList;
    RecyclerView all;
    AnswerAdapter answerAdapter;
    List<Answer> answerList;
    DatabaseReference questionReference, answerReference, topReference;
    ValueEventListener questionListener, answerListener, topListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_displayed);
        try{
            RelativeLayout layout = findViewById(R.id.spack_test);
            AdView adView= new AdView(getApplicationContext());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdRequest adRequest= new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            layout.addView(adView);

            // These two extras key every database path below. questionId selects the Question,
            // Answer and TopAnswer children, and askerid selects whose Notification list gets the
            // new entry.
            questionId=getIntent().getStringExtra("questionId");
            askerid=getIntent().getStringExtra("askerid");
            firebaseUser= FirebaseAuth.getInstance().getCurrentUser();
            close=findViewById(R.id.close_displayed);
            username=findViewById(R.id.username_displayed);
            image=findViewById(R.id.image_question_displayed);
            toper=findViewById(R.id.top);
            aller=findViewById(R.id.all);
            answer=findViewById(R.id.answer_displayed);
            topic=findViewById(R.id.topic_displayed);
            question=findViewById(R.id.question_displayed);

            top=findViewById(R.id.recycler_top_displayed);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false);
            // Together with stack-from-end, this sets the order and the edge from which the
            // horizontal top-answer row is filled.
            linearLayoutManager.setReverseLayout(true);
            linearLayoutManager.setStackFromEnd(true);

            top.setHasFixedSize(true);
            top.setLayoutManager(linearLayoutManager);

            all=findViewById(R.id.recycler_all_displayed);
            LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
            all.setHasFixedSize(true);
            all.setLayoutManager(linearLayoutManager2);

            add=findViewById(R.id.add_answer);
            send=findViewById(R.id.send_answer);
            relativeLayout=findViewById(R.id.koko_displayed);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    relativeLayout.setVisibility(View.VISIBLE);
                }
            });

            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String answer=add.getText().toString();
                    // Only the exact empty string is rejected, so whitespace-only text is still
                    // sent.
                    if(answer.equals("")){
                        Toast.makeText(QuestionDisplayed.this, "can't send empty answer", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        addAnswer(answer);
                    }
                    // The field is cleared in both branches, so neither a rejected nor a sent
                    // answer stays in the box.
                    add.setText("");
                }
            });

            // The lists and adapters must exist before the read methods run, because their
            // listeners clear and refill these same lists.
            topList=new ArrayList<>();
            topAnswer= new TopAnswer(this,topList);
            top.setAdapter(topAnswer);

            answerList=new ArrayList<>();
            answerAdapter= new AnswerAdapter(this,answerList);
            all.setAdapter(answerAdapter);

            // The read methods only register listeners. The data arrives later through their
            // callbacks, which Firebase delivers on the main thread, so the UI updates inside them
            // are allowed. The executor is shut down once its task ends, and onDestroy removes the
            // listeners.
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            executorService.execute(() -> {
                //background task
                readAnswer();
                readTopAnswers();
                readQuestion(question);

                handler.post(() -> {

                    //ui thread task

                });
            });
            executorService.shutdown();
        }
        catch(Exception e) {
            // Any exception thrown during setup is only shown as a toast, and the activity stays
            // open.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * This is a persistent listener, not a single read, so every change to the question runs this
     * body again. The click listener and the asker lookup are set up afresh each time. A missing
     * question leaves the screen empty.
     */
    private void readQuestion(TextView questionView) {
        questionReference = FirebaseDatabase.getInstance().getReference("Question").child(questionId);
        questionListener = questionReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Question question = snapshot.getValue(Question.class);
                if (question == null){
                    return;
                }
                topic.setText(question.getTopic());
                questionView.setText(question.getQuestion());

                // An empty image string means the question has no picture, so the view is hidden
                // instead of loaded.
                if(question.getImage().equals("")){
                    image.setVisibility(View.GONE);
                }
                else{
                    Glide.with(QuestionDisplayed.this).load(question.getImage()).into(image);
                }

                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(QuestionDisplayed.this,AllImageActivity.class);
                        intent.putExtra("image",question.getImage());
                        startActivity(intent);
                    }
                });

                // The asker's name comes from the Firestore "User" collection, while the question
                // itself comes from the Realtime Database.
                userinfo(question.getAskerId());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void userinfo(String id) {
        FirebaseFirestore.getInstance().collection("User").document(id).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                User user = documentSnapshot.toObject(User.class);
                if (user == null){
                    return;
                }
                username.setText("Asked by " + user.getUsername());
            }
        });
    }

    /**
     * Writes the answer under Answer/<questionId>/<push key> and stores that key as "answerid", so
     * each record carries its own id. The asker is then notified.
     */
    private void addAnswer(String answer){
        DatabaseReference reference= FirebaseDatabase.getInstance().getReference("Answer").child(questionId);
        // push() generates a unique, time-ordered key on the client, so answers posted at the same
        // time do not overwrite each other.
        String key=reference.push().getKey();

        HashMap<String,Object> map=new HashMap<>();
        map.put("theid",firebaseUser.getUid());
        map.put("questid",questionId);
        map.put("answerid",key);
        map.put("answer",answer);
        reference.child(key).setValue(map);
        // This runs right after setValue without waiting for it to complete.
        addNotification();
    }

    /**
     * Each change delivers the whole Answer/<questionId> subtree, so the list is rebuilt from
     * scratch rather than appended to.
     */
    private void readAnswer() {
        answerReference = FirebaseDatabase.getInstance().getReference("Answer").child(questionId);
        answerListener = answerReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                answerList.clear();
                for(DataSnapshot dataSnapshot:snapshot.getChildren()){
                    Answer answer=dataSnapshot.getValue(Answer.class);
                    answerList.add(answer);
                    // The "all" header becomes visible once at least one answer exists, and
                    // nothing here hides it again.
                    aller.setVisibility(View.VISIBLE);
                }
                answerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Uses the same rebuild-on-every-change pattern as readAnswer, for the TopAnswer subtree.
     */
    private void readTopAnswers() {
        topReference = FirebaseDatabase.getInstance().getReference("TopAnswer").child(questionId);
        topListener = topReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                topList.clear();
                for(DataSnapshot dataSnapshot:snapshot.getChildren()){
                        Top top=dataSnapshot.getValue(Top.class);
                        topList.add(top);
                        toper.setVisibility(View.VISIBLE);
                }
                topAnswer.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void addNotification(){
        long ti= System.currentTimeMillis();
        Date date= new Date(ti);
        // The time is stored as a preformatted 12-hour string with its AM/PM marker, using the
        // device's default locale and time zone. For example, 14:05 gives "02:05 PM" in the time
        // part.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a dd/MM/yyyy");
        String time=simpleDateFormat.format(date);
        DatabaseReference reference= FirebaseDatabase.getInstance().getReference("Notification");
        DatabaseReference reference1=reference.child(askerid);
        String key=reference1.push().getKey();

        HashMap<String, Object> map=new HashMap<>();
        map.put("follows",firebaseUser.getUid());
        map.put("text","answered the question you asked");
        map.put("time",time);
        map.put("anythingelse",questionId);
        map.put("anythingelse2","");
        map.put("type","question");
        map.put("key",key);
        // "read" is stored as the string "false", not as a boolean.
        map.put("read","false");

        reference1.child(key).setValue(map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (questionListener != null){
            questionReference.removeEventListener(questionListener);
        }
        if (answerListener != null){
            answerReference.removeEventListener(answerListener);
        }
        if (topListener != null){
            topReference.removeEventListener(topListener);
        }
    }
}
