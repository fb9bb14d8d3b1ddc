/*
 * Lists vehicles matching a search, showing the plate, vehicle type and a state-dependent picture
 * for each MonitorCar. setList swaps the data and refreshes the list. Rows are reused from
 * convertView, but their child views are looked up again on every bind.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.MonitorCar;

import java.util.List;

public class MonitorCarSearchAdapter extends BaseAdapter {

    private Context mContext;
    private List<MonitorCar> mList;

    public MonitorCarSearchAdapter(Context context, List<MonitorCar> users) {
        mContext = context;
        mList = users;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public MonitorCar getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the row id.
        return position;
    }

    /**
     * Replaces the backing list and redraws; a null list shows no rows because getCount returns 0.
     */
    public void setList(List<MonitorCar> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_monitor_search, null);
        } else {
            view = convertView;
        }
        MonitorCar monitor = mList.get(position);
        TextView name = view.findViewById(R.id.user_name_text);
        TextView type = view.findViewById(R.id.user_type_text);
        ImageView logo = view.findViewById(R.id.user_logo);
        String online = monitor.getPicturePathOnline();
        String offline = monitor.getPicturePathOffline();
        // A positive offline duration means offline. In either state, a non-empty picture path is
        // loaded from the server, while an empty or null path shows the local car drawable
        // directly with no network request.
        if (monitor.getOfflineDuration() > 0) {
            if (!TextUtils.isEmpty(offline)) {
                NormeraAppState.getInstance().getGlide("http://app-server.example:22002/" + offline, logo, R.drawable.monitor_car_offline);
            } else {
                logo.setImageResource(R.drawable.monitor_car_offline);
            }
        } else {
            if (!TextUtils.isEmpty(online)) {
                NormeraAppState.getInstance().getGlide("http://app-server.example:22002/" + online, logo, R.drawable.monitor_car_online);
            } else {
                logo.setImageResource(R.drawable.monitor_car_online);
            }
        }
        MonitorCar user = mList.get(position);
        // The name line shows only the plate, and the vehicle type goes in its own text view.
        name.setText(user.getLicensePlateNo());
        type.setText(user.getVehicleTypeName());
        return view;
    }
}
