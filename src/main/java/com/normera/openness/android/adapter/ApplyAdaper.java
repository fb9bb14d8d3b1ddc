/*
 * Lists application records. Each row shows the applicant, the creation time, formatted start and
 * end dates, and a status label whose text and color come from the bean's state code. getView
 * inflates a new row on every call, and addList appends in place to the list held from the
 * constructor.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.bean.ApplyBean;

import java.util.List;

public class ApplyAdaper extends BaseAdapter {

    private Context mContext;
    private List<ApplyBean> mList;

    public ApplyAdaper(Context context, List<ApplyBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public ApplyBean getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    public void addList(List<ApplyBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a fresh row and no state from an earlier
        // bind needs resetting.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_apply, null);
        TextView name = (TextView) contentView.findViewById(R.id.user_name);
        TextView time = (TextView) contentView.findViewById(R.id.user_time);
        TextView startdate = (TextView) contentView.findViewById(R.id.user_startdate);
        TextView enddate = (TextView) contentView.findViewById(R.id.user_enddate);
        TextView status = (TextView) contentView.findViewById(R.id.user_status);
        ApplyBean bean = mList.get(position);
        name.setText(bean.getEmployeeName());
        time.setText(bean.getCreateDate());
        // The string resources serve as format patterns, and String.format substitutes the date
        // into them.
        startdate.setText(String.format(mContext.getResources().getString(R.string.apply_start_date), bean.getBeginDateStr()));
        enddate.setText(String.format(mContext.getResources().getString(R.string.apply_end_date), bean.getEndDateStr()));
        // States "1", "2" and "3" each get their own label and color. Any other value, including
        // null, falls to the last label, since calling equals on the literal tolerates null.
        if ("1".equals(bean.getState())) {
            status.setText("等待审批");
            status.setTextColor(Color.parseColor("#2D5BFF"));
        } else if ("2".equals(bean.getState())) {
            status.setText("审批通过");
            status.setTextColor(Color.parseColor("#24C68A"));
        } else if ("3".equals(bean.getState())) {
            status.setText("审批拒绝");
            status.setTextColor(Color.parseColor("#E20442"));
        } else {
            status.setText("已撤销申请");
            status.setTextColor(Color.parseColor("#E35C26"));
        }
        return contentView;
    }
}
