package com.sysalio.mobile.common.swiperecycleview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of one side's menu of a row, in order.
 */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    int getWidth() {
        int width = 0;
        for (SwipeMenuItem item : items) {
            width += item.width;
        }
        return width;
    }
}
