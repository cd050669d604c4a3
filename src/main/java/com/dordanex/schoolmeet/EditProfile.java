package com.dordanex.schoolmeet;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Edits the signed-in user's profile. Its content belongs to the larger program, so it only shows
 * its label.
 */
public class EditProfile extends AppCompatActivity {
}
