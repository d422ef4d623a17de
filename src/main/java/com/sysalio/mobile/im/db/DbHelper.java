package com.sysalio.mobile.im.db;

import android.content.Context;

import com.sysalio.mobile.im.bean.DaoMaster;
import com.sysalio.mobile.im.bean.DaoSession;

/**
 * <p>
 * Holds the greenDAO session of the IM database (contacts and invitations). init must run first,
 * as SysalioApplication does.
 * </p>
 */
public class DbHelper {

    private static final String DB_NAME = "sysalio_im.db";

    private static DbHelper instance;

    private DaoSession daoSession;

    public static synchronized DbHelper getInstance() {
        if (instance == null) {
            instance = new DbHelper();
        }
        return instance;
    }

    private DbHelper() {
    }

    public void init(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
