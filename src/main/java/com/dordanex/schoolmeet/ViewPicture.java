package com.dordanex.schoolmeet;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the profile picture of the user passed as "id". Its content belongs to the larger
 * program, so it only shows its label.
 */
public class ViewPicture extends AppCompatActivity {
}
