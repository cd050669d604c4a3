/*
 * Binds the text of each Answer into an item_answer row and, on a tap, opens AnswerView with that
 * text alone as the "answer" extra.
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

import com.dordanex.schoolmeet.AnswerView;
import com.dordanex.schoolmeet.Model.Answer;
import com.dordanex.schoolmeet.R;

import java.util.List;

/**
 * Lists answers by their text; tapping one shows it whole in AnswerView.
 */
public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.ViewHolder> {
    private final Context context;
    /**
     * The wildcard lets callers pass a List of any Answer subtype, such as the List<Top> that
     * TopAnswer hands in; it also means this class can only read elements, never add them.
     */
    private final List<? extends Answer> answerList;

    public AnswerAdapter(Context context, List<? extends Answer> answerList) {
        this.context = context;
        this.answerList = answerList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_answer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Answer answer = answerList.get(position);
        holder.answer.setText(answer.getAnswer());
        // Set anew on each bind so a recycled row opens the answer it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AnswerView.class);
                // Only the text goes along, so AnswerView gets no answer id or question id from
                // this intent.
                intent.putExtra("answer", answer.getAnswer());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return answerList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView answer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            answer = itemView.findViewById(R.id.answer_item);
        }
    }
}
