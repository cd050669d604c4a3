package com.dordanex.schoolmeet;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Chats with the user passed as "id". Its content belongs to the larger program, so it only shows
 * its label.
 */
public class ChatActivity extends AppCompatActivity {
}
