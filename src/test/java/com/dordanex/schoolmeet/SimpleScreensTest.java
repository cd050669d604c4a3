/*
 * Smoke tests cover four small pieces. AnswerView shows its answer extra and closes.
 * AllImageActivity loads an image URI string into its ImageView, with settle letting the load
 * finish. AllItemActivity inflates a single content view. SchoolMateDatabaseHelper creates a
 * database named schoolmate whose NOTE table accepts subject, noteid and views.
 */
package com.dordanex.schoolmeet;

import static com.dordanex.schoolmeet.Screens.settle;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordanex.schoolmeet.DatabaseThankGod.SchoolMateDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class SimpleScreensTest {
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void answerViewShowsTheAnswerAndCloses() {
        AnswerView a = open(AnswerView.class, new Intent().putExtra("answer", "42 is the answer"));
        assertEquals("42 is the answer", ((TextView) a.findViewById(R.id.answer_view)).getText().toString());
        a.findViewById(R.id.close_view).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void allImageActivityLoadsTheImageAndCloses() throws Exception {
        // A real 8x8 PNG file gives the loader something it can decode.
        Uri png = Screens.picture(8, 8);
        AllImageActivity a = open(AllImageActivity.class,
                new Intent().putExtra("image", png.toString()));
        settle();
        assertNotNull(((ImageView) a.findViewById(R.id.image_all)).getDrawable());
        a.findViewById(R.id.close_all).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void allItemActivityShowsItsLayout() {
        AllItemActivity a = open(AllItemActivity.class, new Intent());
        // The content frame holds exactly one child, the root of the inflated layout.
        assertEquals(1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void schoolmateDatabaseStoresNotes() {
        SQLiteDatabase db = new SchoolMateDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The database file name is schoolmate.
        assertTrue(db.getPath(), db.getPath().endsWith("/schoolmate"));
        ContentValues note = new ContentValues();
        note.put("subject", "History");
        note.put("noteid", "n-7");
        note.put("views", 3);
        // insert returns the new row id, and the query finds the row by _id, so _id must match
        // that row id.
        long row = db.insert("NOTE", null, note);
        try (Cursor c = db.query("NOTE", new String[] {"subject", "views"}, "_id = ?",
                new String[] {String.valueOf(row)}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("History", c.getString(0));
            assertEquals(3, c.getInt(1));
        }
    }
}
