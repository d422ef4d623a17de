/*
 * Stores, removes and looks up EaseUser rows through one greenDAO EaseUserDao that every static
 * method shares. Lookups match on the ImAccount column and, when several rows match, use the first
 * row the query returns. Bulk inserts and deletes each run as one transaction.
 */
package com.sysalio.mobile.im.db;

import android.text.TextUtils;

import com.sysalio.mobile.im.bean.EaseUser;
import com.sysalio.mobile.im.bean.EaseUserDao;

import java.util.List;

/**
 * <p>
 * ease user db operate.
 * </p>
 */

public class EaseUserDbHelper {

    /**
     * Obtained once, when the class is first initialised, so DbHelper has to be able to give a
     * session before any method here runs.
     */
    private static EaseUserDao easeUserDao = DbHelper.getInstance().getDaoSession()
            .getEaseUserDao();

    public static void insert(EaseUser easeUser) {
        easeUserDao.insert(easeUser);
    }

    public static void insertAll(List<EaseUser> easeUserList) {
        // A null or empty list returns before insertInTx, so no transaction is opened for nothing.
        if (easeUserList == null || easeUserList.size() < 1) {
            return;
        }
        easeUserDao.insertInTx(easeUserList);
    }

    public static void delete(EaseUser easeUser) {
        easeUserDao.delete(easeUser);
    }

    public static void deleteAll() {
        easeUserDao.deleteAll();
    }

    public static void deleteByImAccount(String imAccount) {
        // Unlike the getters below, a null or empty account is rejected here rather than used as a
        // match value.
        if (TextUtils.isEmpty(imAccount)) {
            throw new IllegalArgumentException("imAccount is empty.");
        }
        List<EaseUser> userList = easeUserDao.queryBuilder()
                .where(EaseUserDao.Properties.ImAccount.eq(imAccount))
                .build()
                .list();
        if (userList == null || userList.size() < 1) {
            return;
        }
        easeUserDao.deleteInTx(userList);
    }

    public static void update(EaseUser easeUser) {
        easeUserDao.update(easeUser);
    }

    public static EaseUser getEaseUserByImAccount(String imAccount) {
        List<EaseUser> userList = easeUserDao.queryBuilder()
                .where(EaseUserDao.Properties.ImAccount.eq(imAccount))
                .build()
                .list();
        if (userList == null || userList.size() < 1) {
            return null;
        }

        // If two rows share the account, only the first one the query returns is given back.
        return userList.get(0);
    }

    public static String getNicknameByImAccount(String imAccount) {
        List<EaseUser> userList = easeUserDao.queryBuilder()
                .where(EaseUserDao.Properties.ImAccount.eq(imAccount))
                .build()
                .list();
        if (userList == null || userList.size() < 1) {
            return null;
        }

        return userList.get(0).getName();
    }

}
