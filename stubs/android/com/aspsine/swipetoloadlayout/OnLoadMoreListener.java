/*
 * Stand-in for SwipeToLoadLayout's OnLoadMoreListener (the library is not served by any
 * registry): called when the list is pulled up at its bottom, or setLoadingMore(true) is called.
 */
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {

    void onLoadMore();
}
