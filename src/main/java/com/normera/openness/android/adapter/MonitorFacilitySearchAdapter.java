/*
 * Backs a ListView of facility search results. getView fills each row's name, type label and
 * picture from the Facility at that position. setList swaps the list and redraws, and a null list
 * shows no rows. The picture is loaded from the server by the facility's online picture path
 * through the app-wide loader, or set to the local online icon when the path is empty.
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

/**
 * List of search results for facilities, showing name, facility type and the online picture.
 */
public class MonitorFacilitySearchAdapter extends BaseAdapter {

    private Context mContext;
    private List<Facility> mList;

    public MonitorFacilitySearchAdapter(Context context, List<Facility> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Facility getItem(int position) {
        // Returns null for a null list. getView reads mList directly and relies on getCount
        // returning 0 in that case.
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list and redraws. A null list shows as empty.
     */
    public void setList(List<Facility> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            // Rows reuse the people-search layout item_monitor_search, so its user_* views hold
            // facility fields here. No holder is kept, so each bind looks the views up again.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_monitor_search, null);
        } else {
            view = convertView;
        }
        Facility facility = mList.get(position);
        TextView name = view.findViewById(R.id.user_name_text);
        TextView type = view.findViewById(R.id.user_type_text);
        ImageView logo = view.findViewById(R.id.user_logo);
        // Facilities have only an online picture. An empty path sets the local drawable directly.
        String online = facility.getPicturePathOnline();
        if (!TextUtils.isEmpty(online)) {
            // The relative path is appended to a fixed server base before loading. The drawable
            // passed along is the same one used for an empty path.
            NormeraAppState.getInstance().getGlide("http://app-server.example:22002/" + online, logo, R.drawable.monitor_facility_online);
        } else {
            logo.setImageResource(R.drawable.monitor_facility_online);
        }
        // Both texts are set on every bind, so a recycled row never shows the previous facility's
        // name or type.
        name.setText(facility.getFacilityName());
        type.setText(facility.getFacilityTypeName());
        return view;
    }
}
