/*
 * Holds one contact invitation as a row of INVITE_MESSAGE. InviteMessageDao reads and writes it
 * through these accessors, and the field order follows the table's columns.
 */
package com.sysalio.mobile.im.bean;

/**
 * A contact invitation received by myImAccount from the IM account in from. inviteStatus 1 is
 * waiting for an answer, 3 is answered (accepted or refused).
 */
public class InviteMessage {

    /**
     * Null until the object is inserted; the DAO then sets the row id.
     */
    private Long id;
    private String myImAccount;
    private String from;
    private String reason;
    /**
     * Primitive, so it is 0 after the no-argument constructor and can never be null, which suits
     * the NOT NULL column.
     */
    private int inviteStatus;

    public InviteMessage() {
    }

    /**
     * Argument order follows the column order that readEntity reads in.
     */
    public InviteMessage(Long id, String myImAccount, String from, String reason, int inviteStatus) {
        this.id = id;
        this.myImAccount = myImAccount;
        this.from = from;
        this.reason = reason;
        this.inviteStatus = inviteStatus;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMyImAccount() {
        return myImAccount;
    }

    public void setMyImAccount(String myImAccount) {
        this.myImAccount = myImAccount;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getInviteStatus() {
        return inviteStatus;
    }

    public void setInviteStatus(int inviteStatus) {
        this.inviteStatus = inviteStatus;
    }
}
