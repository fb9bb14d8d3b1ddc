/*
 * Supplies the AMap info window for a marker: a freshly inflated view that holds only the marker's
 * title.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.normera.openness.android.R;

/**
 * 地图上网格名称的信息窗：显示标记的 title（网格名）。
 */
public class GridInfoWindowAdapter implements AMap.InfoWindowAdapter {

    private Context mContext;

    public GridInfoWindowAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Inflated anew on each call with no parent; nothing is cached between markers.
        View view = LayoutInflater.from(mContext).inflate(R.layout.grid_info_window, null);
        TextView name = (TextView) view.findViewById(R.id.grid_info_name);
        name.setText(marker.getTitle());
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null; the whole window is built by getInfoWindow above.
        return null;
    }
}
