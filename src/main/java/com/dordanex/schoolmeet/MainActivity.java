package com.dordanex.schoolmeet;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The home screen that the other screens return to. Its content belongs to the larger program
 * that this part does not hold, so it only shows its label.
 */
public class MainActivity extends AppCompatActivity {
}
