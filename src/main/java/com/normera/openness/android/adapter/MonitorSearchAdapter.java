/*
 * Backs a ListView of people search results. getView fills each row with the person's name, post
 * and an online or offline icon chosen from isOnline. setList swaps the list and redraws, and a
 * null list counts as zero rows. Rows keep no holder, so each bind finds the three views again.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.bean.MonitorPerson;

import java.util.List;

/**
 * List of search results for people, showing name, post and an online or offline picture.
 */
public class MonitorSearchAdapter extends BaseAdapter {

    private Context mContext;
    private List<MonitorPerson> mList;

    public MonitorSearchAdapter(Context context, List<MonitorPerson> users) {
        mContext = context;
        mList = users;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public MonitorPerson getItem(int position) {
        // Returns null for a null list. getView reads mList directly and relies on getCount being
        // 0 then.
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list and redraws. A null list shows as empty.
     */
    public void setList(List<MonitorPerson> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            // This is the same layout the facility search uses; its user_* views hold a person's
            // fields here.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_monitor_search, null);
        } else {
            view = convertView;
        }
        MonitorPerson user = mList.get(position);
        TextView name = view.findViewById(R.id.user_name_text);
        TextView type = view.findViewById(R.id.user_type_text);
        ImageView logo = view.findViewById(R.id.user_logo);
        // Only isOnline 0 counts as offline, as in the person list.
        if (user.getIsOnline() == 0) {
            logo.setImageResource(R.drawable.monitor_person_offline);
        } else {
            // Any non-zero isOnline, for example 1 or 2, gets the online icon.
            logo.setImageResource(R.drawable.monitor_person_online);
        }
        // The icon and both texts are set on every bind, so a recycled row carries nothing over
        // from its last person.
        name.setText(user.getEmployeeName());
        type.setText(user.getPostName());
        return view;
    }
}
