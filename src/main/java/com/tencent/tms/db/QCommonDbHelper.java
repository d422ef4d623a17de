/*
 * Exposes the two statistics tables of the "common_lite" database as a ContentProvider under an
 * app-specific authority. MATCHER maps the paths "common" and "immediately" to STAT and
 * STAT_IMMEDIATELY, and getCommonTable turns those codes into table names for query, insert,
 * update and delete. Each operation catches every exception, reports it through UserStatAction,
 * and returns null or 0 instead of throwing. The platform builds the provider through the public
 * constructor and onCreate. getDbHelper instead keeps one static instance built with the private
 * constructor, and each instance holds its own QCommonDatabase.
 */
package com.tencent.tms.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.tencent.tms.engine.statistics.UserStatAction;
import com.tencent.tms.remote.utils.RemoteUtil;

public class QCommonDbHelper extends ContentProvider {
    /**
     * QCommonDatabase passes this to SQLiteOpenHelper, so raising it makes existing files go
     * through onUpgrade with their old version.
     */
    public static final int DB_VERSION = 4;
    private static QCommonDbHelper mDbHelper;
    /**
     * Computed once at class load from the package name, so each app hosting this code gets its
     * own authority and URIs.
     */
    public static final String AUTHORITY = RemoteUtil.getAppPackageName() + ".db.CommonDbHelper";
    public static final Uri URI = Uri.parse("content://" + AUTHORITY);
    public static final Uri URI_COMMON = Uri.withAppendedPath(URI, "common");
    public static final Uri URI_IMMEDIATELY = Uri.withAppendedPath(URI, "immediately");
    private static final UriMatcher MATCHER;
    private QCommonDatabase mDb;

    public static final int STAT = 0;
    public static final int STAT_IMMEDIATELY = 1;

    /**
     * Creation is synchronized on the class so concurrent first calls share one instance; the
     * Context from the first caller is the one kept.
     */
    public static QCommonDbHelper getDbHelper(Context conext) {
        synchronized (QCommonDbHelper.class) {
            if (mDbHelper == null) {
                mDbHelper = new QCommonDbHelper(conext);
            }
        }
        return mDbHelper;
    }

    private QCommonDbHelper(Context context) {
        mDb = new QCommonDatabase(context, "common_lite", QCommonDatabase.TYPE_STAT);
    }

    /**
     * Used when the platform instantiates the provider; mDb stays unset until onCreate runs.
     */
    public QCommonDbHelper() {
    }

    static {
        MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        MATCHER.addURI(AUTHORITY, "common", STAT);
        MATCHER.addURI(AUTHORITY, "immediately", STAT_IMMEDIATELY);
    }

    public static final Uri getUri(int flag) {
        Uri uri;
        switch (flag) {
            case STAT:
                uri = URI_COMMON;
                break;
            case STAT_IMMEDIATELY:
                uri = URI_IMMEDIATELY;
                break;
            default:
                // Any flag other than the two codes is treated as a programming error and throws
                // instead of returning a URI.
                throw new RuntimeException("not match uri");
        }
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An unknown URI yields NO_MATCH, which getCommonTable rejects by throwing; the catch
        // below turns that into a null cursor.
        int flag = MATCHER.match(uri);
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDb.getReadableDatabase();
            String tableName = getCommonTable(flag);
            if (db != null) {
                // No grouping, having or limit is applied, and selectionArgs are bound by rawQuery
                // rather than by the builder.
                String sql = SQLiteQueryBuilder.buildQueryString(false, tableName, projection, selection, null, null,
                        sortOrder, null);
                cursor = db.rawQuery(sql, selectionArgs);
            }
        } catch (Exception e) {
            UserStatAction.handleCatchException(e, "QCommonDbHelper query exception", null);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = 0;
        try {
            int flag = MATCHER.match(uri);
            SQLiteDatabase db = mDb.getWritableDatabase();
            String tableName = getCommonTable(flag);
            if (db != null) {
                id = db.insert(tableName, null, values);
            }
        } catch (Exception e) {
            UserStatAction.handleCatchException(e, "QCommonDbHelper insert exception", null);
        }
        return (id > 0) ? ContentUris.withAppendedId(uri, id) : null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        try {
            int flag = MATCHER.match(uri);
            SQLiteDatabase db = mDb.getWritableDatabase();
            String tablename = getCommonTable(flag);
            if (db != null) {
                // Following SQLiteDatabase, a null selection deletes every row in the table.
                count = db.delete(tablename, selection, selectionArgs);
            }
        } catch (Exception e) {
            UserStatAction.handleCatchException(e, "QCommonDbHelper delete exception", null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        try {
            int flag = MATCHER.match(uri);
            SQLiteDatabase db = mDb.getWritableDatabase();
            String tablename = getCommonTable(flag);
            if (db != null) {
                count = db.update(tablename, values, selection, selectionArgs);
            }
        } catch (Exception e) {
            UserStatAction.handleCatchException(e, "QCommonDbHelper update exception", null);
        }
        return count;
    }

    private String getCommonTable(int flag) {
        String tableName;
        switch (flag) {
            case STAT:
                tableName = "lite_stat_table";
                break;
            case STAT_IMMEDIATELY:
                tableName = "lite_immediately_table";
                break;
            default:
                throw new RuntimeException("has not table");
        }
        return tableName;
    }

    @Override
    public boolean onCreate() {
        mDb = new QCommonDatabase(getContext(), "common_lite", QCommonDatabase.TYPE_STAT);
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

}
