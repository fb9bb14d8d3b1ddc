/*
 * Feeds an AdapterView with vehicle rows, each showing the plate number with the vehicle type, an
 * online or offline status, and a picture that matches the status. getView reuses recycled row
 * views through a holder stored in the view's tag. addList and setList change the list passed to
 * the constructor in place and then redraw.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.VideoBean;

import java.util.List;

public class VideoSearchAdapter extends BaseAdapter {
    private Context mContext;
    private List<VideoBean> mList;
    private GeocodeSearch search;

    public VideoSearchAdapter(Context context, List<VideoBean> list) {
        this.mContext = context;
        this.mList = list;
        search = new GeocodeSearch(context);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public VideoBean getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place, not the vehicle, after
        // addList or setList.
        return position;
    }

    public void addList(List<VideoBean> list) {
        // Appends into the constructor's list object itself, so the caller's list grows too and
        // must be mutable.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setList(List<VideoBean> list) {
        // Clears and refills the same list object rather than swapping the reference.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder is created only together with a new row and kept in its tag; recycled rows read
        // it back and skip the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_car, null);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.car_name);
            holder.logo = convertView.findViewById(R.id.car_logo);
            holder.status = convertView.findViewById(R.id.car_status);
            holder.address = convertView.findViewById(R.id.car_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final VideoBean bean = mList.get(position);
        // For example, plate ABC123 of type bus shows "ABC123(bus)".
        holder.name.setText(bean.getLicensePlateNo() + "(" + bean.getVehicleType() + ")");
        holder.name.setTextSize(16);
        // Only a status of exactly "1" counts as online; null or any other value gets the offline
        // text, colour and picture.
        if ("1".equals(bean.getStatus())) {
            holder.status.setText("在线");
            holder.status.setTextColor(0xFF2D5BFF);
            // The picture path is appended to a fixed server prefix and loaded into the logo view
            // through the app-wide helper.
            NormeraAppState.getInstance().getGlide("http://server.example:22002/" + bean.getPicturePathOnline(), holder.logo);
        } else {
            holder.status.setText("离线");
            holder.status.setTextColor(0xFF0F1115);
            NormeraAppState.getInstance().getGlide("http://server.example:22002/" + bean.getPicturePathOffline(), holder.logo);
        }
        TextView address = holder.address;
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        ImageView logo;
        TextView status;
        TextView address;
    }
}
