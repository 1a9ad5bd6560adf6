package com.andview.swipemenulistview;

/**
 * 这个类会用来Creat菜单
 * <p>
 * This class is used for crating {@link SwipeMenu} for each item in ListView.
 */
public interface SwipeMenuCreator {

    /**
     * create this function if need.
     *
     * @param menu the SwipeMenu waiting for create.
     */
    void create(SwipeMenu menu);

}
