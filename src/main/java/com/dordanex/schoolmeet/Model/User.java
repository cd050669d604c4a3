/*
 * Carries seven string profile fields behind getters only. UserDynamicLinkTest writes six of these
 * names into the User collection, with status set to "teacher" or "student".
 */
package com.dordanex.schoolmeet.Model;

/**
 * A profile of the Firestore "User" collection.
 */
public class User {
    private String username;
    private String imageurl;
    private String fullname;
    private String school;
    private String about;
    private String status;
    private String userid;

    public String getUsername() {
        return username;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getFullname() {
        return fullname;
    }

    public String getSchool() {
        return school;
    }

    public String getAbout() {
        return about;
    }

    public String getStatus() {
        return status;
    }

    public String getUserid() {
        return userid;
    }
}
