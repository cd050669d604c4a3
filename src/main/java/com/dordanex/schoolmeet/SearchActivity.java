package com.dordanex.schoolmeet;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Searches the videos of the teacher passed as "id". Its content belongs to the larger program,
 * so it only shows its label.
 */
public class SearchActivity extends AppCompatActivity {
}
