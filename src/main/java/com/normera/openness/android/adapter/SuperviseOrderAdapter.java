/*
 * Lists supervised users as cards showing a name, a current receive number, today's dump count and
 * failure count, and a portrait. onBindViewHolder reads the SuperviseBean at the position and
 * loads the portrait with Glide. It then attaches a click handler that opens
 * SuperviseDetailActivity with that bean as the "supervise" extra. setOrderList swaps the backing
 * list that getItemCount and getItem both read.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.normera.openness.android.R;
import com.normera.openness.android.activity.SuperviseDetailActivity;
import com.normera.openness.android.bean.SuperviseBean;

import java.util.List;

public class SuperviseOrderAdapter extends RecyclerView.Adapter<SuperviseOrderAdapter.MyViewHolder> {
    private List<SuperviseBean> orderList;
    private Context mContext;

    public SuperviseOrderAdapter(Context context, List<SuperviseBean> lists) {
        mContext = context;
        orderList = lists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_supervise, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        SuperviseBean bean = orderList.get(i);
        myViewHolder.mNameTV.setText(bean.getUserName());
        // The receive number is shown after a fixed label prefix.
        myViewHolder.mNumberTV.setText("当前编号  " + bean.getRecieveNo());
        myViewHolder.mCountTV.setText(bean.getDumpCountToday());
        myViewHolder.mErrorTV.setText(bean.getDumpFailToday());
        // A path that already starts with http is loaded as given, and any other non-empty path is
        // appended to a fixed server prefix. Both loads cache all disk variants, show a
        // one-tenth-size thumbnail first, and fall back to the default portrait on error.
        if (!TextUtils.isEmpty(bean.getUserImage())) {
            if (bean.getUserImage().startsWith("http")) {
                Glide.with(mContext).load(bean.getUserImage()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.1f).error(R.drawable.home_user_portrait).into(myViewHolder.mUserIV);
            } else {
                Glide.with(mContext).load("http://server.example:22002/" + bean.getUserImage()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.1f).error(R.drawable.home_user_portrait).into(myViewHolder.mUserIV);
            }
        } else {
            // An empty or null path sets the default portrait explicitly, so a recycled holder
            // does not keep the previous user's image.
            myViewHolder.mUserIV.setImageResource(R.drawable.home_user_portrait);
        }
        // Each bind installs a new listener on the whole row, replacing the old one, so the bean
        // captured below always matches the row's current content.
        myViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SuperviseDetailActivity.class);
                intent.putExtra("supervise", bean);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return orderList != null ? orderList.size() : 0;
    }

    public SuperviseBean getItem(int position) {
        // Returns null only when no list is set; a position outside the list still throws from
        // List.get.
        return orderList != null ? orderList.get(position) : null;
    }

    public void setOrderList(List<SuperviseBean> list) {
        // This only replaces the reference; the new rows appear once the adapter is notified of
        // the change.
        this.orderList = list;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView mNameTV;
        TextView mErrorTV;
        TextView mCountTV;
        TextView mNumberTV;
        ImageView mUserIV;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The whole row view is kept as the click target.
            contentView = itemView;
            mNameTV = contentView.findViewById(R.id.user_name);
            mErrorTV = contentView.findViewById(R.id.user_dump_error);
            mCountTV = contentView.findViewById(R.id.user_dump_count);
            mNumberTV = contentView.findViewById(R.id.user_no);
            mUserIV = contentView.findViewById(R.id.user_avatar);
        }
    }
}
