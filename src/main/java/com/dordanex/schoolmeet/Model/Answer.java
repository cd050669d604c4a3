package com.dordanex.schoolmeet.Model;

/**
 * An answer of the Realtime Database node Answer/<questionId>/<answerid>, as QuestionDisplayed
 * writes it.
 */
public class Answer {
    private String theid;
    private String questid;
    private String answerid;
    private String answer;

    public String getAnswer() {
        return answer;
    }
}
