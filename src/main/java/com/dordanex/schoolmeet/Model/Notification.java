package com.dordanex.schoolmeet.Model;

/**
 * A notification of the Realtime Database node Notification/<uid>/<key>; "read" is the string
 * "true" or "false".
 */
public class Notification {
    private String follows;
    private String text;
    private String time;
    private String anythingelse;
    private String anythingelse2;
    private String type;
    private String key;
    private String read;

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public String getAnythingelse() {
        return anythingelse;
    }

    public String getType() {
        return type;
    }
}
