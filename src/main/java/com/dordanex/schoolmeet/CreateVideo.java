package com.dordanex.schoolmeet;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lets a teacher create a video. Its content belongs to the larger program, so it only shows its
 * label.
 */
public class CreateVideo extends AppCompatActivity {
}
