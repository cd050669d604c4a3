package com.dordanex.schoolmeet.DynamiLinkDestinations;

import android.content.Intent;
import android.view.View;

import com.dordanex.schoolmeet.BabaActivity;

/**
 * Following-row click for the retry path. It opens BabaActivity with the linked userid and the
 * title "following".
 */
class UserDynamicLink$12 implements View.OnClickListener
{
    final UserDynamicLink activity;
    
    UserDynamicLink$12(final UserDynamicLink activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent(this.activity, BabaActivity.class);
        intent.putExtra("id", this.activity.userid);
        intent.putExtra("title", "following");
        this.activity.startActivity(intent);
    }
}
