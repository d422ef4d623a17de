/*
 * Maps EaseUser objects to rows of EASE_USER for greenDAO. Properties fixes the column order: _id
 * first, then userId, imAccount, name, imgUrl and phone. A statement slot is that index plus one,
 * and a cursor column is that index plus offset, so createTable, both bindValues and both
 * readEntity must change together. A null id is left unbound so SQLite assigns one, and
 * updateKeyAfterInsert copies it back into the entity. Null strings are also left unbound and read
 * back as null.
 */
package com.sysalio.mobile.im.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EASE_USER", written as greenDAO's generator would write it.
 */
public class EaseUserDao extends AbstractDao<EaseUser, Long> {

    public static final String TABLENAME = "EASE_USER";

    /**
     * Properties of entity EaseUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal; true marks the primary key, stored in the _id
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property ImAccount = new Property(2, String.class, "imAccount", false, "IM_ACCOUNT");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property ImgUrl = new Property(4, String.class, "imgUrl", false, "IMG_URL");
        public final static Property Phone = new Property(5, String.class, "phone", false, "PHONE");
    }

    public EaseUserDao(DaoConfig config) {
        super(config);
    }

    public EaseUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on an existing table; with false it
        // fails if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"EASE_USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"IM_ACCOUNT\" TEXT," + // 2: imAccount
                "\"NAME\" TEXT," + // 3: name
                "\"IMG_URL\" TEXT," + // 4: imgUrl
                "\"PHONE\" TEXT);"); // 5: phone
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EASE_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EaseUser entity) {
        // Statements are reused, so earlier values are cleared first; otherwise a null field would
        // keep the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // When id is null it stays unbound, so SQLite's autoincrement picks the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getUserId());
        bindString(stmt, 3, entity.getImAccount());
        bindString(stmt, 4, entity.getName());
        bindString(stmt, 5, entity.getImgUrl());
        bindString(stmt, 6, entity.getPhone());
    }

    /**
     * Same binding for a raw Android statement; keep both overloads in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EaseUser entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getUserId());
        bindString(stmt, 3, entity.getImAccount());
        bindString(stmt, 4, entity.getName());
        bindString(stmt, 5, entity.getImgUrl());
        bindString(stmt, 6, entity.getPhone());
    }

    /**
     * A null value is skipped, so the slot keeps the NULL left by clearBindings.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: 0 for a plain query, larger
        // when other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EaseUser readEntity(Cursor cursor, int offset) {
        // Every column is nullable, so each is checked with isNull and NULL becomes a null field.
        return new EaseUser(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imAccount
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imgUrl
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // phone
        );
    }

    @Override
    public void readEntity(Cursor cursor, EaseUser entity, int offset) {
        // Refills an existing object in place from the same column layout, so an object already
        // held can be refreshed without creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImAccount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImgUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(EaseUser entity, long rowId) {
        // A new row id, for example 7, becomes the entity's id, so later updates and deletes find
        // that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EaseUser entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(EaseUser entity) {
        // An entity without an id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
