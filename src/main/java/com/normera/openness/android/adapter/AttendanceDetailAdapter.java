/*
 * Lists per-employee attendance summaries. Each row shows the employee with their post in
 * parentheses, then either a normal label or the count of each irregularity. setList swaps the
 * backing list and triggers a redraw, and rows reuse recycled views.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.bean.AttendanceUnderDetail;

import java.util.ArrayList;

public class AttendanceDetailAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<AttendanceUnderDetail> mList;

    public AttendanceDetailAdapter(Context context, ArrayList<AttendanceUnderDetail> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public AttendanceUnderDetail getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list by reference and asks attached views to redraw; passing null makes
     * getCount return 0.
     */
    public void setList(ArrayList<AttendanceUnderDetail> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_attendance_detail,null);
        }
        TextView nameTV = (TextView) convertView.findViewById(R.id.detail_name);
        TextView detailTV = (TextView) convertView.findViewById(R.id.detail_text);
        AttendanceUnderDetail detail = mList.get(position);
        nameTV.setText(detail.getEmployeeName()+" ("+detail.getPostName()+")");
        String text;
        // An isNormal of exactly 1 shows the normal label. Any other value builds text from the
        // nonzero counts in a fixed order (absence, out-of-area, late, early leave), each entry
        // followed by a space. Example: absence 2 and late 1 give only those two entries, and
        // all-zero counts give empty text.
        if (detail.getIsNormal() == 1) {
            text = "正常";
        } else {
            StringBuffer sb = new StringBuffer();
            if (detail.getAbsenceCount()>0) {
                sb.append("旷班(" + detail.getAbsenceCount() + ")次 ");
            }
            if (detail.getOutAreaCount()>0) {
                sb.append("外勤("+detail.getOutAreaCount()+")次 ");
            }
            if (detail.getLateCount()>0) {
                sb.append("迟到("+detail.getLateCount()+")次 ");
            }
            if (detail.getLeaveEarlyCount()>0) {
                sb.append("早退("+detail.getLeaveEarlyCount()+")次 ");
            }
            text = sb.toString();
        }
        detailTV.setText(text);
        return convertView;
    }
}
