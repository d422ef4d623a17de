/*
 * A tab entry pairing an int id with a display title; the accessors only read or write the two
 * fields.
 */
package com.sysalio.mobile.home.bean;

public class AlbumSort {

    private int tabId;
    private String tabTile;

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public String getTabTile() {
        return tabTile;
    }

    public void setTabTile(String tabTile) {
        this.tabTile = tabTile;
    }
}
