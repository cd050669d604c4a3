/*
 * Holds a question's topic, text, image and asker id as strings; it has only getters and the
 * implicit no-argument constructor, so nothing outside can change it.
 */
package com.dordanex.schoolmeet.Model;

/**
 * A question of the Realtime Database node Question/<questionId>.
 */
public class Question {
    private String topic;
    private String question;
    private String image;
    private String askerId;

    public String getTopic() {
        return topic;
    }

    public String getQuestion() {
        return question;
    }

    public String getImage() {
        return image;
    }

    public String getAskerId() {
        return askerId;
    }
}
