package com.dordanex.schoolmeet.DynamiLinkDestinations;

import android.content.Intent;
import android.view.View;

import com.dordanex.schoolmeet.ChatActivity;

/**
 * Message click wired in onCreate. It opens ChatActivity with the linked userid, and the button is
 * visible only while following.
 */
class UserDynamicLink$5 implements View.OnClickListener
{
    final UserDynamicLink  activity;

    UserDynamicLink$5( final UserDynamicLink  activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent(this.activity, ChatActivity.class);
        intent.putExtra("id", this.activity.userid);
        this.activity.startActivity(intent);
    }
}
