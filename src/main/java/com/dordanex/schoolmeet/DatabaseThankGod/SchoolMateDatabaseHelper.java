/*
 * Creates the local SQLite database "schoolmate" with one NOTE table holding a note's text fields,
 * author fields, a link and an integer view count.
 */
package com.dordanex.schoolmeet.DatabaseThankGod;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SchoolMateDatabaseHelper extends SQLiteOpenHelper
{
    private static final String DB_NAME="schoolmate";
    private static final int DB_VERSION=1;
    public SchoolMateDatabaseHelper(Context context)
    {
        // A null factory means default cursors; raising DB_VERSION above the version stored on a
        // device makes SQLiteOpenHelper call onUpgrade.
        super(context,DB_NAME,null,DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE NOTE(_id INTEGER PRIMARY KEY AUTOINCREMENT, subject TEXT,topic TEXT,intro TEXT,body TEXT,summary TEXT,userid TEXT,username TEXT,adview TEXT,noteid TEXT,link TEXT,views INTEGER);");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion)
    {
        // An upgrade that starts from version 1 runs the same CREATE TABLE statement as onCreate.
        if(oldVersion==1)
        {
            db.execSQL("CREATE TABLE NOTE(_id INTEGER PRIMARY KEY AUTOINCREMENT, subject TEXT,topic TEXT,intro TEXT,body TEXT,summary TEXT,userid TEXT,username TEXT,adview TEXT,noteid TEXT,link TEXT,views INTEGER);");
        }
    }
}
