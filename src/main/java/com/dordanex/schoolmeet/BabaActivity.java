package com.dordanex.schoolmeet;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lists the followers or followings ("title") of the user passed as "id". Its content belongs to
 * the larger program, so it only shows its label.
 */
public class BabaActivity extends AppCompatActivity {
}
