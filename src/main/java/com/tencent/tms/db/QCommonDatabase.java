/*
 * Creates and migrates the statistics database. For TYPE_STAT it creates lite_stat_table and
 * lite_immediately_table with the same columns. On upgrade it adds the immediate table when the
 * old version is below 3 and the stat_module_version column when it is below 4. The schema version
 * comes from QCommonDbHelper.DB_VERSION. When the caller is not FROM_QLAUNCHER, the upgrade writes
 * the old version back into SQLiteOpenHelper's mNewVersion field through reflection. SQL errors
 * during creation and migration are caught rather than thrown.
 */
package com.tencent.tms.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.tms.utils.RefInvoker;

import qrom.component.log.QRomLog;

public class QCommonDatabase extends SQLiteOpenHelper {
    private final String TAG = "QCommonDatabase";
    public static final int FROM_QLAUNCHER = 0;
    public static final int FROM_RED_ASSISTANT = 1;
    public static final int TYPE_STAT = 0;
    /**
     * Only TYPE_STAT has tables in createTables and the upgrade branches, so any other type yields
     * a database with no tables.
     */
    private final int mType;
    /**
     * Read only during upgrades, where it decides whether the stored version is rolled back.
     */
    private final int mFromWhere;

    public QCommonDatabase(Context context, String name, int type, int fromWhere) {
        super(context, name, null, QCommonDbHelper.DB_VERSION);
        mType = type;
        mFromWhere = fromWhere;
    }

    public QCommonDatabase(Context context, String name, int type) {
        this(context, name, type, FROM_QLAUNCHER);
    }

    private void createTables(SQLiteDatabase db) {
        try {
            switch (mType) {
                case TYPE_STAT:
                    // A fresh schema already contains stat_module_version, so a newly created
                    // database never needs the version-4 ALTER.
                    db.execSQL("CREATE TABLE IF NOT EXISTS " + "lite_stat_table"
                            + " (" +
                            "id"
                            + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                            // 统计key
                            "stat_key"
                            + " TEXT NOT NULL," +
                            // 统计数值
                            "stat_value"
                            + " TEXT ," +
                            // 统计版本
                            "stat_module_version"
                            + " TEXT, " +
                            // 统计类型
                            "stat_data_type"
                            + " TEXT NOT NULL " +
                            ");");
                    // Both statements share one try block, so if the first fails the second is
                    // never run.
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + "lite_immediately_table"
                            + " ("
                            + "id"
                            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                            +
                            // 统计key
                            "stat_key"
                            + " TEXT NOT NULL," +
                            // 统计数值
                            "stat_value"
                            + " TEXT ," +
                            // 统计版本
                            "stat_module_version"
                            + " TEXT, " +
                            // 统计类型
                            "stat_data_type"
                            + " TEXT NOT NULL " +
                            ");");
                    break;
            }
        } catch (Exception e) {
            // The failure is swallowed, so onCreate returns normally and the helper still records
            // the new version even if tables are missing.
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        QRomLog.d(TAG, "onCreate");
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        QRomLog.d(TAG, "onUpgrade fromwhere," + mFromWhere);
        updateAddVersion(db, oldVersion);
    }

    /**
     * Makes the ALTER step run at most once per instance, even if onUpgrade is called again on the
     * same object.
     */
    private boolean isAlert = false;

    private void updateAddVersion(SQLiteDatabase db, int oldVersion) {
        // Example: for oldVersion 2 this creates lite_immediately_table, which already has
        // stat_module_version. The ALTER branch below then adds the column to lite_stat_table, and
        // its second statement hits the existing column and is caught. For oldVersion 3, only the
        // ALTERs run.
        if (oldVersion < 3) {
            switch (mType) {
                case TYPE_STAT:
                    createOptTables(db);
                    break;
            }
        }

        if (!isAlert && oldVersion < 4) {
            switch (mType) {
                case TYPE_STAT:
                    onAlterTable(db);
                    isAlert = true;

                    // 非QLauncher调用时，将版本号回写为旧版本号
                    if (mFromWhere != FROM_QLAUNCHER) {
                        // SQLiteOpenHelper reads mNewVersion when it stores the version after
                        // onUpgrade, so writing oldVersion here leaves the file at its old version
                        // number.
                        updateVersion(oldVersion);
                    }
                    break;
            }
        }

    }

    private void onAlterTable(SQLiteDatabase db) {
        try {
            // Statements run in array order, and an exception ends the loop, so a failed first
            // ALTER skips the second.
            for (String sql : UPDATE_TABLE_TO_STAT_3) {
                db.execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void createOptTables(SQLiteDatabase db) {
        createStatImmediately(db);
    }



    private void createStatImmediately(SQLiteDatabase db) {
        try {
            // Unlike createTables, a failure here is dropped without printing anything.
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + "lite_immediately_table" + " (" + "id"
                    + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    +
                    // 统计key
                    "stat_key"
                    + " TEXT NOT NULL," +
                    // 统计数值
                    "stat_value"
                    + " TEXT ," +
                    // 统计版本
                    "stat_module_version"
                    + " TEXT, " +
                    // 统计类型
                    "stat_data_type"
                    + " TEXT NOT NULL " +
                    ");");
        } catch (Exception e) {
        }
    }



    /**
     * Each entry adds stat_module_version to one table, lite_stat_table first.
     */
    public static final String[] UPDATE_TABLE_TO_STAT_3 = new String[] {
            "ALTER TABLE " + "lite_stat_table" + " ADD COLUMN " + "stat_module_version" + " TEXT ;",
            "ALTER TABLE " + "lite_immediately_table"
                    + " ADD COLUMN " + "stat_module_version" + " TEXT ;",
    };


    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding with only a log replaces SQLiteOpenHelper's default downgrade, which throws,
        // so a database with a higher stored version opens without any schema change.
        QRomLog.d(TAG, "onDowngrade");
    }

    private static final String SQLiteOpenHelper_mNewVersion = "mNewVersion";

    // 通过反射修改SQLiteOpenHelper中的mNewVersion
    private void updateVersion(int newVersion) {
        // The field is resolved on SQLiteOpenHelper's class, because that is where mNewVersion is
        // declared rather than on this subclass.
        RefInvoker
                .setFieldObject(this, SQLiteOpenHelper.class.getName(), SQLiteOpenHelper_mNewVersion, newVersion);
    }

}
