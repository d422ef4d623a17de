package com.sysalio.mobile.im.bean;

/**
 * An inviter shown as a card, with its 1-based place in the card stack.
 */
public class EaseUserWrap {

    private int index;
    private EaseUser user;

    public EaseUserWrap(int index, EaseUser user) {
        this.index = index;
        this.user = user;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public EaseUser getUser() {
        return user;
    }
}
