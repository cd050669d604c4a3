package com.dordanex.schoolmeet.Model;

/**
 * A video of the Realtime Database node Video, posted by the teacher teacherid.
 */
public class Video {
    private String teacherid;

    public String getTeacherid() {
        return teacherid;
    }
}
