/*
 * Lists people in a ListView using the shared monitor row layout, showing each MonitorPerson's
 * name, post and phone. An online or offline badge appears only when the isShowStatus flag, fixed
 * at construction, is set. Row views are cached in a ViewHolder kept in the row's tag.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.bean.MonitorPerson;

import java.util.List;

public class MonitorPersonAdapter extends BaseAdapter {

    private Context mContext;
    private List<MonitorPerson> mList;
    private boolean isShowStatus;   //区别人员考勤和人员监控列表是否显示状态

    public MonitorPersonAdapter(Context context, List<MonitorPerson> list, boolean isShowStatus) {
        mContext = context;
        mList = list;
        this.isShowStatus = isShowStatus;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public MonitorPerson getItem(int i) {
        return mList != null ? mList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A fresh row inflates the layout and caches the name, tips and status views; a recycled
        // row takes the cached holder from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_monitor_list, null);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.list_name);
            holder.tips = convertView.findViewById(R.id.list_tips);
            holder.status = convertView.findViewById(R.id.list_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MonitorPerson person = mList.get(i);
        holder.name.setText(person.getEmployeeName());
        // Tips read "post(phone)" when a phone exists, for example "Driver(12345)", and otherwise
        // show just the post.
        if (!TextUtils.isEmpty(person.getPhone())) {
            holder.tips.setText(person.getPostName() + "(" + person.getPhone() + ")");
        } else {
            holder.tips.setText(person.getPostName());
        }
        // With the flag off, the badge is removed from the layout entirely. With it on, the badge
        // is made visible again on each bind, because recycled rows share one layout.
        if (!isShowStatus) {
            holder.status.setVisibility(View.GONE);
        } else {
            holder.status.setVisibility(View.VISIBLE);
            // Only isOnline == 0 counts as offline, and any other value shows the online badge.
            // The colors are opaque ARGB values: grey text for offline, blue for online.
            if (person.getIsOnline() == 0) {
                holder.status.setBackgroundResource(R.drawable.attendance_offline_bg);
                holder.status.setText(R.string.person_offline_text);
                holder.status.setTextColor(0xFF686B76);
            } else {
                holder.status.setBackgroundResource(R.drawable.attendance_online_bg);
                holder.status.setText(R.string.person_online_text);
                holder.status.setTextColor(0xFF2D5BFF);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView tips;
        TextView status;
    }
}
