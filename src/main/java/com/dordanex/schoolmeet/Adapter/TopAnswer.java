package com.dordanex.schoolmeet.Adapter;

import android.content.Context;

import com.dordanex.schoolmeet.Model.Top;

import java.util.List;

/**
 * Lists the top answers of a question; they show and open like any other answer.
 */
public class TopAnswer extends AnswerAdapter {
    public TopAnswer(Context context, List<Top> topList) {
        super(context, topList);
    }
}
