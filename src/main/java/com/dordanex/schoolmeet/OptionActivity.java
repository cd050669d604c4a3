package com.dordanex.schoolmeet;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the profile options. Its content belongs to the larger program, so it only shows its
 * label.
 */
public class OptionActivity extends AppCompatActivity {
}
