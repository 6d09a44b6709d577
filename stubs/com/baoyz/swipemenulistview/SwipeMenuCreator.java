package com.baoyz.swipemenulistview;

/**
 * Stand-in for the SwipeMenuListView library's SwipeMenuCreator: fills the menu of each row.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
