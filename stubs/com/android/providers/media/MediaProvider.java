// Stand-in for Android's media store (the "media" authority), which Robolectric does not have. Like the
// phone's media scanner, it indexes the video files under external storage into an SQLite table (on each
// query), and answers queries with the caller's own projection, selection, arguments and sort order.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import org.bytedeco.javacv.FFmpegFrameGrabber;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class MediaProvider extends ContentProvider {
    private static final String[] VIDEO_TYPES = {".mp4", ".3gp", ".mkv", ".webm", ".avi", ".mov"};
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                + " _size INTEGER, duration INTEGER, date_added INTEGER, datetaken INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scan(Environment.getExternalStorageDirectory());
        if (uri.getPathSegments().size() > 3) {
            selection = "_id = ?";
            selectionArgs = new String[] {uri.getLastPathSegment()};
        }
        return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uri.getPathSegments().size() > 3) {
            selection = "_id = ?";
            selectionArgs = new String[] {uri.getLastPathSegment()};
        }
        return db.delete("video", selection, selectionArgs);
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File file : files) {
            String path = file.getAbsolutePath();
            if (file.isDirectory())
                scan(file);
            else if (Arrays.stream(VIDEO_TYPES).anyMatch(path.toLowerCase()::endsWith)
                    && DatabaseUtils.queryNumEntries(db, "video", "_data = ?", new String[] {path}) == 0) {
                try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(file)) {
                    grabber.start();
                    ContentValues values = new ContentValues();
                    values.put("_data", path);
                    values.put("_display_name", file.getName());
                    values.put("_size", file.length());
                    values.put("duration", grabber.getLengthInTime() / 1000);
                    values.put("date_added", file.lastModified() / 1000);
                    values.put("datetaken", file.lastModified());
                    db.insert("video", null, values);
                } catch (Exception e) {
                    // not a readable video: the scanner leaves it out
                }
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * This stub stores nothing and returns null, while Android's media provider adds a row and
     * returns its URI.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * This stub changes nothing and returns 0, while Android's media provider updates the matching
     * rows.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
