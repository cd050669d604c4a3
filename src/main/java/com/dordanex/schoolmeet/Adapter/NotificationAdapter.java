/*
 * Shows the stored text and time string of each Notification in an item_notification row. A tap
 * acts only for the "question" type: it opens QuestionDisplayed with the notification's
 * anythingelse value as the question id and the signed-in user's uid as the asker id, and any
 * other type ignores the tap.
 */
package com.dordanex.schoolmeet.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordanex.schoolmeet.Model.Notification;
import com.dordanex.schoolmeet.QuestionDisplayed;
import com.dordanex.schoolmeet.R;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

/**
 * Lists notifications by text and time. A "question" notification tells its receiver, the asker,
 * that their question was answered, so tapping it opens that question.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    private final Context context;
    /**
     * Read at each bind and count, not copied.
     */
    private final List<Notification> notificationList;

    public NotificationAdapter(Context context, List<Notification> notificationList) {
        this.context = context;
        this.notificationList = notificationList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Notification notification = notificationList.get(position);
        holder.text.setText(notification.getText());
        // The time is shown exactly as stored; no formatting happens here.
        holder.time.setText(notification.getTime());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling equals on the literal means a notification with a null type just does
                // nothing rather than throwing.
                if ("question".equals(notification.getType())) {
                    Intent intent = new Intent(context, QuestionDisplayed.class);
                    intent.putExtra("questionId", notification.getAnythingelse());
                    // Needs a signed-in user: getCurrentUser() returns null after sign-out, and
                    // getUid() on it would throw.
                    intent.putExtra("askerid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        TextView time;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text_notification);
            time = itemView.findViewById(R.id.time_notification);
        }
    }
}
