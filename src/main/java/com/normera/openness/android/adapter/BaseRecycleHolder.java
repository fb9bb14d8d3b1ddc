/*
 * ViewHolder that looks up a row's child views by id once and caches them in a SparseArray for
 * later binds.
 */
package com.normera.openness.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 通用的 RecyclerView ViewHolder，按 id 查找并缓存条目中的控件
 */
public class BaseRecycleHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    public BaseRecycleHolder(View itemView) {
        super(itemView);
        mConvertView = itemView;
    }

    /**
     * 按 id 取条目中的控件
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A null from findViewById is stored too, but get returns null for it, so a missing id is
        // searched again on every call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The unchecked cast moves any type mismatch to the caller, where it fails as a
        // ClassCastException.
        return (T) view;
    }

    /**
     * 条目的根视图
     */
    public View getConvertView() {
        return mConvertView;
    }
}
