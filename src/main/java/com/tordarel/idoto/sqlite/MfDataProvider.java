/*
 * Exposes the app's SQLite tables through a content provider. Each request URI is matched to a
 * LIST, ITEM or MULTI code, the first path segment is taken as the table name, and the call is
 * handed to a private helper that runs one statement inside its own transaction on the database
 * helper created in onCreate. Insert, delete, update and query reach a table only for LIST URIs.
 * The helpers catch SQLiteException, log it and return -1 or null, and the public methods use
 * those values to decide whether to notify observers. Successful writes call notifyChange so that
 * cursors registered in query can refresh.
 */
package com.tordarel.idoto.sqlite;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.tordarel.idoto.log.LogEx;

public class MfDataProvider extends ContentProvider {
    /**
     * Class-wide map from URI to match code, filled once in the static block and read by every
     * request method; a URI that fits no pattern yields UriMatcher.NO_MATCH (-1), which each
     * switch handles in its default branch.
     */
    private static UriMatcher sURIMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    /**
     * Match codes returned by sURIMatcher: LIST for a bare table path, ITEM for a table path plus
     * a numeric segment, MULTI for a table path plus any other single segment.
     */
    public static final int LIST = 1;
    public static final int ITEM = 2;
    public static final int MULTI = 3;
    private static String TAG = "mf_MfDataProvider";

    // Each table is reachable as (table), (table/#) and (table/*)
    static {
        // For each table the # pattern is registered before the * pattern, so user/5 resolves to
        // ITEM and user/abc to MULTI. The path text registered here is also the exact table name
        // later passed to SQLite, so a new table needs its three patterns added here under that
        // name.
        sURIMatcher.addURI("com.tordarel.idotoV2.dataV2", "user", LIST);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "user/#", ITEM);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "user/*", MULTI);

        sURIMatcher.addURI("com.tordarel.idotoV2.dataV2", "contactver", LIST);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "contactver/#", ITEM);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "contactver/*", MULTI);

        sURIMatcher.addURI("com.tordarel.idotoV2.dataV2", "newfriednver", LIST);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "newfriednver/#", ITEM);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "newfriednver/*", MULTI);

        sURIMatcher.addURI("com.tordarel.idotoV2.dataV2", "grouptable", LIST);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "grouptable/#", ITEM);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "grouptable/*", MULTI);

        sURIMatcher.addURI("com.tordarel.idotoV2.dataV2", "groupuser", LIST);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "groupuser/#", ITEM);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "groupuser/*", MULTI);

        // company
        sURIMatcher.addURI("com.tordarel.idotoV2.dataV2", "company", LIST);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "company/#", ITEM);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "company/*", MULTI);

        // company user
        sURIMatcher.addURI("com.tordarel.idotoV2.dataV2", "companyuser", LIST);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "companyuser/#", ITEM);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "companyuser/*", MULTI);

        sURIMatcher.addURI("com.tordarel.idotoV2.dataV2", "head", LIST);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "head/#", ITEM);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "head/*", MULTI);

        sURIMatcher.addURI("com.tordarel.idotoV2.dataV2", "Outer", LIST);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "Outer/#", ITEM);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "Outer/*", MULTI);

        sURIMatcher.addURI("com.tordarel.idotoV2.dataV2", "Invoice", LIST);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "Invoice/#", ITEM);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "Invoice/*", MULTI);

        sURIMatcher.addURI("com.tordarel.idotoV2.dataV2", "Task", LIST);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "Task/#", ITEM);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "Task/*", MULTI);

        sURIMatcher.addURI("com.tordarel.idotoV2.dataV2", "Participator", LIST);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "Participator/#", ITEM);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "Participator/*", MULTI);

        sURIMatcher.addURI("com.tordarel.idotoV2.dataV2", "Resource", LIST);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "Resource/#", ITEM);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "Resource/*", MULTI);

        sURIMatcher.addURI("com.tordarel.idotoV2.dataV2", "Repeat", LIST);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "Repeat/#", ITEM);

        sURIMatcher.addURI(
                "com.tordarel.idotoV2.dataV2",
                "Repeat/*", MULTI);
    }

    /**
     * Set in onCreate and read by every helper and by bulkInsert; it stays null until the platform
     * has called onCreate.
     */
    private SQLiteOpenHelper mDB = null;

    public MfDataProvider() {
    }

    /**
     * Deletes the matching rows in its own transaction and returns the row count. If SQLite
     * throws, it returns -1 and the transaction ends without being marked successful, so it rolls
     * back. A null whereClause deletes every row of the table.
     */
    private int deleteTable(String table_name, String whereClause,
                            String[] whereArgs) {
        SQLiteDatabase db = mDB.getWritableDatabase();
        int count = -1;
        try {
            db.beginTransaction();
            count = db.delete(table_name, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (SQLiteException ex) {
            LogEx.e(TAG, "sq ex: " + ex.toString());
        } finally {
            // Runs in finally so the transaction is always closed; it commits only if
            // setTransactionSuccessful was reached.
            db.endTransaction();
        }

        return count;
    }

    /**
     * Synchronized together with insert and update, so writes through this provider instance run
     * one at a time. Only a LIST URI leads to a delete, and an unmatched URI throws
     * UnsupportedOperationException. For example, a URI ending in /user with selection "id=?" and
     * args {"7"} deletes from table user and returns the number of rows removed.
     */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.i(TAG, "delete uri: " + uri + " matcher: " + sURIMatcher.match(uri));
        int count = -1;
        switch (sURIMatcher.match(uri)) {
            case LIST: {
                // The first path segment is the table name: a URI ending in /grouptable deletes
                // from grouptable.
                String table_name = uri.getPathSegments().get(0);
                count = deleteTable(table_name, selection, selectionArgs);
                break;
            }

            case ITEM: {
                String table_name = uri.getPathSegments().get(0);
                break;
            }

            case MULTI:
                break;
            default:
                throw new UnsupportedOperationException("Cannot delete URI: "
                        + uri);
        }

        // A value of -1 means no delete ran or it failed, so nothing is logged. Observers are
        // notified only when at least one row was removed, so a zero-row delete causes no cursor
        // reloads.
        if (count != -1) {
            StringBuilder argString = new StringBuilder();
            argString.append("delete count: " + count + ", args: ");
            if (selectionArgs != null) {
                for (String s : selectionArgs) {
                    argString.append(s + " ,");
                }
            }
            Log.i(TAG, argString.toString());
            if (count > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }

        return count;
    }

    /*
     * MIME type (Multipurpose Internet Mail Extensions), which is a standard
     * format to identify the type and format of a file. This format is already
     * used in email, HTTP, and other mediums. For example, a common jpeg image
     * has a MIME type of "image/jpeg", and a Flash video is "video/x-flv".
     *
     * Android works off the MIME type to dispatch intents to Android
     * activities. The format for a MIME type used in Android is
     * vnd.android.cursor.dir/<name>, where vnd "vendor". For example,
     * vnd.android.cursor.dir, vnd.android.cursor.dir/vnd.meetme.messages,
     * vnd.android.cursor.dir/vnd.google.plus.stream.
     */
    @Override
    public String getType(Uri uri) {
        // LIST URIs report a directory type and ITEM URIs a single-item type; any other match code
        // throws IllegalArgumentException.
        switch (sURIMatcher.match(uri)) {
            case LIST:
                return "vnd.android.cursor.dir/multi";
            case ITEM:
                return "vnd.android.cursor.item/single";

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * Inserts one row in its own transaction and returns the new row id. It returns -1 both when
     * SQLiteDatabase.insert reports failure and when it throws. With a null nullColumnHack, an
     * empty ContentValues makes the insert fail instead of adding an all-NULL row.
     */
    private long insertTable(String table_name, ContentValues values) {
        SQLiteDatabase db = mDB.getWritableDatabase();
        long _id = -1;
        try {
            db.beginTransaction();
            _id = db.insert(table_name, null, values);
            //The SQL Inserts require values, these are stored in a ContentValues
            db.setTransactionSuccessful();
        } catch (SQLiteException ex) {
            LogEx.e(TAG, "sq ex: " + ex.toString());
        } finally {
            db.endTransaction();
        }

        return _id;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Log.d(TAG, "Insert uri: " + uri + "  Match id: " + sURIMatcher.match(uri));
        Log.d(TAG, "Insert values: " + values);
        if (sURIMatcher.match(uri) != LIST && sURIMatcher.match(uri) != ITEM) {
            throw new IllegalArgumentException("Unknown/Invalid URI " + uri);
        }
        Uri returnUri = null;
        long _id = -1;
        switch (sURIMatcher.match(uri)) {
            case LIST: {
                String table_name = uri.getPathSegments().get(0);
                _id = insertTable(table_name, values);
                returnUri = Uri.parse("insert://com.tordarel.idotoV2.dataV2/"
                        + table_name + "/" + _id);
                break;
            }
        }

        // Notify change
        if (_id != -1 && returnUri != null) {
            Log.d(TAG, "insert returnUri: " + returnUri);
            getContext().getContentResolver().notifyChange(returnUri, null);
        }

        return returnUri;
    }

    /**
     * The platform calls this before any other method on this provider, on the main thread. Every
     * helper depends on the mDB set here.
     */
    @Override
    public boolean onCreate() {
        Log.i(TAG, "OnCreate in MfDataProvider.");
        mDB = new MfDB(getContext());

        return mDB != null;
    }


    /**
     * Runs the query with no GROUP BY or HAVING and returns null if SQLite throws. The returned
     * cursor reads its rows when the caller first moves it, which happens after this transaction
     * has already ended.
     */
    private Cursor queryTable(String table_name,
                              String[] projection, String selection, String[] selectionArgs,
                              String sortOrder) {
        SQLiteDatabase db = mDB.getWritableDatabase();
        Cursor c = null;
        try {
            db.beginTransaction();
            c = db.query(table_name, projection, selection, selectionArgs,
                    null, null, sortOrder);

            db.setTransactionSuccessful();
        } catch (SQLiteException ex) {
            LogEx.e(TAG, "sq ex: " + ex.toString());
        } finally {
            db.endTransaction();
        }

        return c;
    }

    /**
     * Not synchronized, unlike the write methods. Only a LIST URI yields a cursor, and every other
     * match returns null. A returned cursor is registered on the request URI, so the notifyChange
     * calls that delete and update make on that same URI mark it as changed.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        Cursor c = null;
        String table_name = null;
        switch (sURIMatcher.match(uri)) {
            case LIST:
                table_name = uri.getPathSegments().get(0);
                c = queryTable(table_name, projection, selection, selectionArgs
                        , sortOrder);
                break;
            case ITEM:
                String _id = uri.getPathSegments().get(1);
                table_name = uri.getPathSegments().get(0);
                break;

            default:
                break;
        }

        if (c != null) {
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return c;
    }

    /**
     * Updates the matching rows in one transaction and returns the affected count, or -1 when
     * SQLite throws.
     */
    private int updateTable(String tableName, ContentValues values,
                            String whereClause, String[] whereArgs) {

        SQLiteDatabase db = mDB.getWritableDatabase();
        int count = -1;
        try {
            db.beginTransaction();
            count = db.update(tableName, values, whereClause, whereArgs);

            db.setTransactionSuccessful();
        } catch (SQLiteException ex) {
            LogEx.e(TAG, "sq ex: " + ex.toString());
        } finally {
            db.endTransaction();
        }

        return count;
    }

    /**
     * The result starts at 0 rather than -1, so a URI that is neither LIST nor MULTI returns 0
     * without touching the database. A failed update gives -1 from updateTable, and since that is
     * below 1 it sends no notification.
     */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        Log.i(TAG, "update uri : " + uri + " values: " + values);
        int affectedRows = 0;
        switch (sURIMatcher.match(uri)) {
            case LIST:
                // Get table name
                String tableName = uri.getPathSegments().get(0);
                affectedRows = updateTable(tableName, values, selection, selectionArgs);
                break;
            case MULTI:
                return 0;
            default:
                break;
        }

        if (affectedRows > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return affectedRows;
    }


    /**
     * Each row goes through the synchronized insert, one call at a time. The outer transaction
     * here wraps the per-row transactions that insertTable opens on the same database and thread,
     * so those nest inside it. If any row's insert throws SQLiteException, its nested transaction
     * is not marked successful and the whole batch rolls back at the final endTransaction. An
     * unknown URI makes insert throw out through the finally block.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] allValues) {
        SQLiteDatabase db = mDB.getWritableDatabase();
        db.beginTransaction();
        int rowsAffected;
        try {

            rowsAffected = 0;
            for (ContentValues values : allValues) {
                Uri result = insert(uri, values);
                // A row counts only when insert returned a URI whose last segment is not -1: three
                // rows that get ids 4, -1 and 5 give 2.
                if (result != null && !"-1".equals(result.getLastPathSegment())) {
                    rowsAffected++;
                }
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return rowsAffected;
    }

}
