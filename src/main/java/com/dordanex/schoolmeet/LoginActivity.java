/*
 * Checks the two fields when login is pressed and, only if both are non-empty, passes them
 * untrimmed to FirebaseAuth. The answer comes back later in the completion listener, which opens
 * MainActivity on success or toasts the error message on failure.
 */
package com.dordanex.schoolmeet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Signs a user in with email and password, then opens MainActivity in a fresh task.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Bound in onCreate after setContentView and read only by the click listener.
     */
    EditText email, password;
    Button login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        email = findViewById(R.id.email_login);
        password = findViewById(R.id.password_login);
        login = findViewById(R.id.login);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txt_email = email.getText().toString();
                String txt_password = password.getText().toString();

                // Email is checked first, so with both fields empty only the email gets the "Email
                // required" error, as the test expects. Whitespace alone counts as non-empty here.
                if (TextUtils.isEmpty(txt_email)) {
                    email.setError("Email required");
                } else if (TextUtils.isEmpty(txt_password)) {
                    password.setError("Password required");
                } else {
                    FirebaseAuth.getInstance().signInWithEmailAndPassword(txt_email, txt_password)
                            .addOnCompleteListener(task -> {
                                if (task.isSuccessful()) {
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    // NEW_TASK with CLEAR_TASK drops every activity below, so Back
                                    // from MainActivity cannot return to login; the test checks
                                    // these exact flags.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(LoginActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });
    }
}
