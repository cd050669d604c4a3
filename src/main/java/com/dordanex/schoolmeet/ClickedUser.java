package com.dordanex.schoolmeet;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the profile of the user passed as "userid". Its content belongs to the larger program, so
 * it only shows its label.
 */
public class ClickedUser extends AppCompatActivity {
}
