/*
 * Stand-in for SwipeToLoadLayout's OnRefreshListener (the library is not served by any
 * registry): called when the list is pulled down at its top, or setRefreshing(true) is called.
 */
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {

    void onRefresh();
}
