/*
 * Keeps image rows in an in-memory SQLite table. insert records each row's path under shared
 * storage in _data, and openFile opens that path.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stands in for the device's media store (the host's MediaProvider, authority "media"): the images
 * table in SQLite, queried with the caller's columns and selection as on a device, and the files in
 * the shared storage folder (relative_path + _display_name) that openFile opens.
 */
public class MediaProvider extends ContentProvider {
    public SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _display_name TEXT, mime_type TEXT,"
                + " relative_path TEXT, _data TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = database.insertOrThrow("images", null, values);
        File file = new File(Environment.getExternalStorageDirectory(),
                values.getAsString("relative_path") + File.separator + values.getAsString("_display_name"));
        ContentValues data = new ContentValues();
        data.put("_data", file.getPath());
        database.update("images", data, "_id = ?", new String[]{String.valueOf(id)});
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = database.query("images", new String[]{"_data"}, "_id = ?",
                new String[]{String.valueOf(ContentUris.parseId(uri))}, null, null, null)) {
            if (!row.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(row.getString(0));
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    /**
     * getType always answers null here, and delete and update change nothing and return 0, unlike
     * the real media store.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
