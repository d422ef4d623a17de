package com.sysalio.mobile.common.swiperecycleview;

/**
 * Fills the left and right menus of rows of one view type; a menu left empty is not offered.
 */
public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
