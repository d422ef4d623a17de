/*
 * Keeps invite messages for each owner account. Every query filters on MyImAccount plus either the
 * invite status or the sender (From), and the two conditions are joined by AND. Insert and delete
 * ignore a null message, and a status update changes a single matching row.
 */
package com.sysalio.mobile.im.db;

import com.sysalio.mobile.im.bean.InviteMessage;
import com.sysalio.mobile.im.bean.InviteMessageDao;

import java.util.List;

/**
 * <p>
 * invite message operate db helper.
 * </p>
 */

public class InviteMessageDbHelper {

    private static InviteMessageDao inviteMessageDao = DbHelper.getInstance()
            .getDaoSession().getInviteMessageDao();

    public static void insert(InviteMessage inviteMessage) {
        if (inviteMessage != null) {
            inviteMessageDao.insert(inviteMessage);
        }
    }

    public static List<InviteMessage> getInviteMessageListByInviteStatus(String myImAccount, int inviteStatus) {
        return inviteMessageDao.queryBuilder()
                .where(InviteMessageDao.Properties.MyImAccount.eq(myImAccount),
                        InviteMessageDao.Properties.InviteStatus.eq(inviteStatus))
                .list();
    }

    public static int getInviteMessageSizeByInviteStatus(String myImAccount, int inviteStatus) {
        // Counts by loading the whole matching list, and a null list counts as 0; for example,
        // three invites with that status for the account give 3.
        List<InviteMessage> inviteMessageList = getInviteMessageListByInviteStatus(myImAccount, inviteStatus);
        return inviteMessageList == null ? 0 : inviteMessageList.size();
    }

    public static void delete(InviteMessage inviteMessage) {
        if (inviteMessage != null) {
            inviteMessageDao.delete(inviteMessage);
        }
    }

    public static void deleteByImAccount(String myImAccount, String imAccount) {
        List<InviteMessage> inviteMessageList = inviteMessageDao.queryBuilder()
                .where(InviteMessageDao.Properties.MyImAccount.eq(myImAccount),
                        InviteMessageDao.Properties.From.eq(imAccount))
                .list();
        // With nothing to delete, the method returns before opening a transaction.
        if (inviteMessageList == null || inviteMessageList.size() < 1) {
            return;
        }

        // Every invite from that sender to this owner is removed together in one transaction.
        inviteMessageDao.deleteInTx(inviteMessageList);
    }

    public static void updateInviteMessageStatus(String myImAccount, String imAccount, int status) {
        List<InviteMessage> inviteMessageList = inviteMessageDao.queryBuilder()
                .where(InviteMessageDao.Properties.MyImAccount.eq(myImAccount),
                        InviteMessageDao.Properties.From.eq(imAccount))
                .list();
        if (inviteMessageList == null || inviteMessageList.size() < 1) {
            return;
        }
        // Only the first matching row is changed; if the same sender has two invites, the second
        // keeps its old status.
        InviteMessage inviteMessage = inviteMessageList.get(0);
        inviteMessage.setInviteStatus(status);
        inviteMessageDao.update(inviteMessage);
    }

}
