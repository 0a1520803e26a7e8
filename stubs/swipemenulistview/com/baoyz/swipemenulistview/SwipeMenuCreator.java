// Small replacement of the SwipeMenuListView library (com.baoyz.swipemenulistview) for this app, not the library itself.
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of a list row; called once for each row view that needs a menu.
 */
public interface SwipeMenuCreator {

    /**
     * Adds the items of the menu; {@link SwipeMenu#getViewType()} tells the row's view type.
     */
    void create(SwipeMenu menu);
}
