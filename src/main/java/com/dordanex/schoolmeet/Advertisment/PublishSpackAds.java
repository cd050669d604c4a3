package com.dordanex.schoolmeet.Advertisment;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Publishes a new ad. Its content belongs to the larger program, so it only shows its label.
 */
public class PublishSpackAds extends AppCompatActivity {
}
