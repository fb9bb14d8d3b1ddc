/*
 * Base RecyclerView adapter that inflates mLayoutId for every row into a BaseRecycleHolder and
 * passes each row's holder, item and position to the subclass's convert. An optional
 * OnItemClickListener is attached to each row's root view in onBindViewHolder.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用的 RecyclerView 适配器：每个条目用同一个布局 layoutId，子类在 convert 中绑定数据。
 */
public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<BaseRecycleHolder> {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mList;
    private OnItemClickListener onItemClickListener;

    /**
     * The list is kept as passed rather than copied, so changes to it show up once the usual
     * notify calls are made.
     */
    public BaseRecycleAdapter(Context context, int layoutId, List<T> list) {
        mContext = context;
        mLayoutId = layoutId;
        mList = list;
    }

    /**
     * 绑定一个条目的数据
     */
    public abstract void convert(BaseRecycleHolder helper, T item, int position);

    @Override
    public BaseRecycleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new BaseRecycleHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecycleHolder holder, final int position) {
        // 先设置条目点击，convert 中可以再设置自己的点击处理
        if (onItemClickListener != null) {
            // The listener captures the position at bind time and reports that position until the
            // row is bound again.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onClick(v, position);
                }
            });
        }
        convert(holder, mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList != null ? mList.size() : 0;
    }

    /**
     * Only rows bound after this call get the listener; rows already on screen keep their earlier
     * click handling until they are rebound.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 条目点击监听
     */
    public interface OnItemClickListener {
        void onClick(View view, int position);
    }
}
