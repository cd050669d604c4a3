/*
 * Only sets the activity_all_item layout; it has no fields, listeners or data loading.
 */
package com.dordanex.schoolmeet;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AllItemActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_item);
    }
}
