/*
 * Lists monitored vehicles in a ListView, one row per MonitorCar, reusing each row's views through
 * a ViewHolder stored as the row's tag. Each row shows the plate with the vehicle type, a driver
 * line, and a picture loaded from the server path that matches the car's online state.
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

/**
 * 车辆监控的列表
 */
public class MonitorCarAdapter extends BaseAdapter {

    private Context mContext;
    private List<MonitorCar> mList;

    public MonitorCarAdapter(Context context, List<MonitorCar> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public MonitorCar getItem(int i) {
        return mList != null ? mList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null convertView means a fresh row, so it inflates the layout and caches its views in
        // the tag; otherwise it reuses the cached holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_monitor_list, null);
            viewHolder.name = convertView.findViewById(R.id.list_name);
            viewHolder.tips = convertView.findViewById(R.id.list_tips);
            viewHolder.logo = convertView.findViewById(R.id.car_logo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MonitorCar car = mList.get(i);
        // Plate and type are joined as, for example, "A123(Truck)".
        viewHolder.name.setText(car.getLicensePlateNo() + "(" + car.getVehicleTypeName() + ")");
        viewHolder.logo.setVisibility(View.VISIBLE);
        // Any positive offline duration counts as offline and picks the offline picture path and
        // offline car drawable; zero or less uses the online ones. Either path is appended to a
        // fixed server base address.
        if (car.getOfflineDuration() > 0) {
            NormeraAppState.getInstance().getGlide("http://app-server.example:22002/" + car.getPicturePathOffline(), viewHolder.logo, R.drawable.monitor_car_offline);
        } else {
            NormeraAppState.getInstance().getGlide("http://app-server.example:22002/" + car.getPicturePathOnline(), viewHolder.logo, R.drawable.monitor_car_online);
        }
        // Tips show "name(phone)", or just the name when the phone is empty. They are cleared when
        // there is no employee name, so a recycled row does not keep old text.
        if (!TextUtils.isEmpty(car.getEmployeeName())) {
            if (!TextUtils.isEmpty(car.getPhone())) {
                viewHolder.tips.setText(car.getEmployeeName() + "(" + car.getPhone() + ")");
            } else {
                viewHolder.tips.setText(car.getEmployeeName());
            }
        } else {
            viewHolder.tips.setText("");
        }
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView tips;
        ImageView logo;
    }
}
