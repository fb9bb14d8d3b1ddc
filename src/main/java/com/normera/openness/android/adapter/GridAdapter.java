/*
 * Backs a grid of picked images from a list of path strings that it shares with its caller. Each
 * cell loads one path through the app-wide image loader and shows a delete button. A delete
 * removes that entry from the same list object, redraws the grid, then hands that shortened list
 * to OnDelClickListener, so the caller and the adapter go on using one list.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;

import java.util.List;

/**
 * 图片网格：每格显示一张图片和删除按钮，删除后通过 OnDelClickListener 交回剩余的图片列表。
 */
public class GridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference, not copied, so a delete here changes the caller's list directly.
     */
    private List<String> mFiles;
    private OnDelClickListener onDelClickListener;

    public GridAdapter(Context context, List<String> files, OnDelClickListener onDelClickListener) {
        mContext = context;
        mFiles = files;
        this.onDelClickListener = onDelClickListener;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells.
        return mFiles != null ? mFiles.size() : 0;
    }

    @Override
    public String getItem(int position) {
        return mFiles != null ? mFiles.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The cell is inflated with no parent. The holder goes into the view's tag so recycled
            // cells skip the findViewById lookups below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_image, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.main_image);
            holder.delete = (ImageView) convertView.findViewById(R.id.delete_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NormeraAppState.getInstance().getGlide(mFiles.get(position), holder.image);
        // Set on every bind because a recycled cell keeps whatever visibility it had before.
        holder.delete.setVisibility(View.VISIBLE);
        // A new listener is set on each bind and captures this bind's position.
        // notifyDataSetChanged below rebinds every cell, so the captured positions are refreshed
        // after each delete.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with [a, b, c], deleting the cell at position 1 leaves [a, c], and the
                // listener then receives [a, c].
                mFiles.remove(position);
                notifyDataSetChanged();
                if (onDelClickListener != null) {
                    onDelClickListener.onDelImage(mFiles);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        ImageView delete;
    }

    /**
     * 删除图片监听
     */
    public interface OnDelClickListener {
        /**
         * @param files 删除后剩余的图片
         */
        void onDelImage(List<String> files);
    }
}
