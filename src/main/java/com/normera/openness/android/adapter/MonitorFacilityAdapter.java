/*
 * Lists monitored facilities in a ListView using the shared monitor row layout, showing each
 * Facility's name, type name and picture. Row views are cached in a ViewHolder kept in the row's
 * tag and reused when convertView is recycled.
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
import com.normera.openness.android.bean.Facility;

import java.util.List;

public class MonitorFacilityAdapter extends BaseAdapter {

    private Context mContext;
    private List<Facility> mList;

    public MonitorFacilityAdapter(Context context, List<Facility> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Facility getItem(int i) {
        return mList != null ? mList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_monitor_list, null);
            holder.name = convertView.findViewById(R.id.list_name);
            holder.tips = convertView.findViewById(R.id.list_tips);
            holder.logo = convertView.findViewById(R.id.car_logo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Facility person = mList.get(i);
        holder.name.setText(person.getFacilityName());
        holder.tips.setText(person.getFacilityTypeName());
        String online = person.getPicturePathOnline();
        // Only the online picture path is used. When it is empty or null, the local facility
        // drawable is shown without loading; otherwise the path is loaded from the server with
        // that drawable passed alongside. The logo is made visible in both branches.
        if (TextUtils.isEmpty(online)) {
            holder.logo.setVisibility(View.VISIBLE);
            holder.logo.setImageResource(R.drawable.monitor_facility_online);
        } else {
            holder.logo.setVisibility(View.VISIBLE);
            NormeraAppState.getInstance().getGlide("http://app-server.example:22002/" + online, holder.logo, R.drawable.monitor_facility_online);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView tips;
        ImageView logo;
    }
}
