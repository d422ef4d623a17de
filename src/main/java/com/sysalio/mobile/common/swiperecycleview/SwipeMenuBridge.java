package com.sysalio.mobile.common.swiperecycleview;

/**
 * The tapped menu button's side (-1 right menu, 1 left menu) and row adapter position, which stay
 * readable after closeMenu.
 */
public class SwipeMenuBridge {
    private final SwipeMenuRecyclerView owner;
    private final int direction;
    private final int adapterPosition;

    SwipeMenuBridge(SwipeMenuRecyclerView owner, int direction, int adapterPosition) {
        this.owner = owner;
        this.direction = direction;
        this.adapterPosition = adapterPosition;
    }

    public void closeMenu() {
        owner.closeMenu();
    }

    public int getDirection() {
        return direction;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }
}
