package com.dordanex.schoolmeet.DynamiLinkDestinations;

import android.content.Intent;
import android.view.View;

import com.dordanex.schoolmeet.BabaActivity;

/**
 * Followers-row click for the retry path. It opens BabaActivity with the linked userid and the
 * title "followers".
 */
class UserDynamicLink$11 implements View.OnClickListener
{
    final UserDynamicLink activity;
    
    UserDynamicLink$11(final UserDynamicLink activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent(this.activity, BabaActivity.class);
        intent.putExtra("id", this.activity.userid);
        intent.putExtra("title", "followers");
        this.activity.startActivity(intent);
    }
}
