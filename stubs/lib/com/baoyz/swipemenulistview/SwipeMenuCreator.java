/*
 * Replacement for baoyz SwipeMenuListView's SwipeMenuCreator (the library is not served from
 * Maven Central): fills the menu of a row, once per row view.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
