/*
 * Holds the banner entries and the tab list. The accessors use different names from the public
 * fields, mapping AbsData to bannerData and AlbumData to tabData.
 */
package com.sysalio.mobile.home.bean;

import java.util.List;

public class HomeListBanner {

    public List<AbsBean> bannerData;

    public List<AlbumSort> tabData;


    public List<AbsBean> getAbsData() {
        return bannerData;
    }

    public void setAbsData(List<AbsBean> absData) {
        this.bannerData = absData;
    }

    public List<AlbumSort> getAlbumData() {
        return tabData;
    }

    public void setAlbumData(List<AlbumSort> albumData) {
        this.tabData = albumData;
    }


}
