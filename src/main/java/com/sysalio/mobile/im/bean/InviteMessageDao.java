/*
 * Maps InviteMessage objects to rows of INVITE_MESSAGE for greenDAO. Properties fixes the column
 * order: _id, MY_IM_ACCOUNT, FROM, REASON, INVITE_STATUS. A statement slot is that index plus one,
 * and a cursor column is that index plus offset, so createTable, bindValues and readEntity must
 * change together. Only the id and the three strings may be null. inviteStatus is an int and is
 * always bound. On an insert without an id, SQLite's row id is written back into the entity.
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
 * DAO for table "INVITE_MESSAGE", written as greenDAO's generator would write it.
 */
public class InviteMessageDao extends AbstractDao<InviteMessage, Long> {

    public static final String TABLENAME = "INVITE_MESSAGE";

    /**
     * Properties of entity InviteMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MyImAccount = new Property(1, String.class, "myImAccount", false, "MY_IM_ACCOUNT");
        /**
         * FROM is an SQL keyword, so the column name must stay inside double quotes, as
         * createTable writes it.
         */
        public final static Property From = new Property(2, String.class, "from", false, "FROM");
        public final static Property Reason = new Property(3, String.class, "reason", false, "REASON");
        /**
         * int.class marks a primitive property, which matches the NOT NULL column.
         */
        public final static Property InviteStatus = new Property(4, int.class, "inviteStatus", false, "INVITE_STATUS");
    }

    public InviteMessageDao(DaoConfig config) {
        super(config);
    }

    public InviteMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Unlike EASE_USER, the status column is NOT NULL, so every insert must supply a value for
        // it.
        db.execSQL("CREATE TABLE " + constraint + "\"INVITE_MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MY_IM_ACCOUNT\" TEXT," + // 1: myImAccount
                "\"FROM\" TEXT," + // 2: from
                "\"REASON\" TEXT," + // 3: reason
                "\"INVITE_STATUS\" INTEGER NOT NULL );"); // 4: inviteStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INVITE_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InviteMessage entity) {
        // Clearing first keeps the previous entity's values out of slots left unbound for null
        // fields.
        stmt.clearBindings();
        Long id = entity.getId();
        // An unbound id lets SQLite choose the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String myImAccount = entity.getMyImAccount();
        if (myImAccount != null) {
            stmt.bindString(2, myImAccount);
        }
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(3, from);
        }
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(4, reason);
        }
        // Bound without a null check: a new InviteMessage() has status 0 and is stored as 0.
        stmt.bindLong(5, entity.getInviteStatus());
    }

    /**
     * Same binding for a raw Android statement; keep both overloads in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, InviteMessage entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String myImAccount = entity.getMyImAccount();
        if (myImAccount != null) {
            stmt.bindString(2, myImAccount);
        }
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(3, from);
        }
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(4, reason);
        }
        stmt.bindLong(5, entity.getInviteStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public InviteMessage readEntity(Cursor cursor, int offset) {
        // inviteStatus is read without isNull because its column cannot hold NULL.
        return new InviteMessage(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // myImAccount
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // from
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // reason
                cursor.getInt(offset + 4) // inviteStatus
        );
    }

    @Override
    public void readEntity(Cursor cursor, InviteMessage entity, int offset) {
        // Refreshes an existing object in place from the same column layout.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMyImAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFrom(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setReason(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInviteStatus(cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(InviteMessage entity, long rowId) {
        // A row id of 12, for example, becomes the entity's id, so later updates and deletes reach
        // that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(InviteMessage entity) {
        // A null entity gives a null key instead of failing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(InviteMessage entity) {
        // An entity counts as stored only once it has an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
