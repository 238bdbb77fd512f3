/*
 * Exposes one SQLite table through a single content URI, with the authority and table name taken
 * from the static strings. Each operation opens the database through the helper built in onCreate
 * and acts only when the URI matches code 10. Any other URI makes query and insert return null and
 * makes delete and update return 0.
 */
package net.telvinia.play.calculator;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class DownloadProvider extends ContentProvider {
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteOpenHelper dbHelper;
    public static String tableName = "kexuejisuanqidownload";
    public static String authority = "kexuejisuanqidownload";
    static
    {
        uriMatcher.addURI(authority, tableName, 10);
    }
    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int num = 0;
        if (uriMatcher.match(uri) == 10) {
            num = db.delete(tableName, where, selectionArgs);
        }
        return num;
    }
    @Override
    public String getType(Uri uri) {
        return null;
    }
    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (uriMatcher.match(uri) == 10) {
            // Returns the request URI with the new row id appended; db.insert gives -1 on failure
            // and that value is appended as is. "_id" lets an empty ContentValues still insert a
            // row.
            return ContentUris.withAppendedId(uri, db.insert(tableName, "_id", values));
        }
        return null;
    }
    @Override
    public boolean onCreate() {
        dbHelper = new DownloadDbHelper(getContext());
        return false;
    }
    @Override
    public Cursor query(Uri uri, String[] projection, String where,
                        String[] selectionArgs, String sortOrder)
    {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (uriMatcher.match(uri) == 10) {
            return db.query(tableName, projection, where, selectionArgs, null,
                    null, sortOrder);
        }
        return null;
    }
    @Override
    public int update(Uri uri, ContentValues values, String where,
                      String[] selectionArgs)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int num = 0;
        if (uriMatcher.match(uri) == 10) {
            num = db.update(tableName, values, where, selectionArgs);
        }
        return num;
    }
}
