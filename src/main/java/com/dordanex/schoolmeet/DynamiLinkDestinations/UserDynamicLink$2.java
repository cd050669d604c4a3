package com.dordanex.schoolmeet.DynamiLinkDestinations;

import android.content.Intent;
import android.view.View;

import com.dordanex.schoolmeet.ViewPicture;

/**
 * Profile picture click wired in onCreate. It opens ViewPicture with the linked userid read at
 * click time.
 */
class UserDynamicLink$2 implements View.OnClickListener
{
    final UserDynamicLink  activity;

    UserDynamicLink$2( final UserDynamicLink  activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClick(final View view)
    {
        final Intent intent = new Intent(this.activity, ViewPicture.class);
        intent.putExtra("id", this.activity.userid);
        this.activity.startActivity(intent);
    }
}
