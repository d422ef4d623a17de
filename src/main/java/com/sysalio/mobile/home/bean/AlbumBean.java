/*
 * Plain data holders for one page of album results: the totals, the page position and a list of
 * album entries. Each accessor only reads or writes the field of the same name, with no checks or
 * derived values.
 */
package com.sysalio.mobile.home.bean;

import java.util.List;

public class AlbumBean {

    /**
     * Stored as given; nothing here relates total to the size of albumData.
     */
    private int total;
    private int pageIndex;
    /**
     * Neither setter checks pageIndex against totalPage, so any pair of ints is kept.
     */
    private int totalPage;
    /**
     * Null until setAlbumData is called; callers must check before iterating.
     */
    private List<AlbumDataBean> albumData;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<AlbumDataBean> getAlbumData() {
        return albumData;
    }

    public void setAlbumData(List<AlbumDataBean> albumData) {
        this.albumData = albumData;
    }

    /**
     * One album entry; its string fields stay null and its int fields stay 0 until set.
     */
    public static class AlbumDataBean {

        private String albumName;
        private String albumDec;
        private String icon;
        private String albumId;
        /**
         * The capitalised field name is used unchanged by its getter and setter.
         */
        private int IncludeTrackCount;
        /**
         * An int like AlbumSort's tabId, but nothing in this class links the two.
         */
        private int tabId;

        public int getTabId() {
            return tabId;
        }

        public void setTabId(int tabId) {
            this.tabId = tabId;
        }

        public String getAlbumName() {
            return albumName;
        }

        public void setAlbumName(String albumName) {
            this.albumName = albumName;
        }

        public String getAlbumDec() {
            return albumDec;
        }

        public void setAlbumDec(String albumDec) {
            this.albumDec = albumDec;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getAlbumId() {
            return albumId;
        }

        public void setAlbumId(String albumId) {
            this.albumId = albumId;
        }

        public int getIncludeTrackCount() {
            return IncludeTrackCount;
        }

        public void setIncludeTrackCount(int IncludeTrackCount) {
            this.IncludeTrackCount = IncludeTrackCount;
        }
    }
}
