/*
 * Lists shift records as rows, each split into an in-work half and an off-work half. For each row
 * getView inflates a fresh item layout, reads the scheduled and actual time strings from the
 * Shift, and compares them with the current clock after copying today's year, month and day onto
 * each parsed time. Each half has two layouts: a pending one with an icon and grid text, and a
 * detail one with a status. Which one is shown depends on whether an actual punch time exists and
 * where now falls relative to the scheduled times.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.bean.Shift;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AttendanceAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Parses in the HH:mm:ss pattern, so a parsed Date carries only a time of day on the format's
     * base date. Callers overwrite its year, month and day before comparing it with now.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Held by reference; getCount treats null as an empty list.
     */
    private List<Shift> shiftList;

    public AttendanceAdapter(Context context, List<Shift> shiftList) {
        this.mContext = context;
        this.shiftList = shiftList;
        dateFormat = new SimpleDateFormat("HH:mm:ss");
    }

    public int getCount() {
        return null != shiftList ? shiftList.size() : 0;
    }

    public Shift getItem(int position) {
        return null != shiftList ? shiftList.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row layout is inflated on every call rather than reusing convertView, so every
        // view found below belongs to this row alone.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shift, null);

        ImageView inworkIV = (ImageView) convertView.findViewById(R.id.inwork_icon);
        TextView inworkTimeTV = (TextView) convertView.findViewById(R.id.inwork_time);
        TextView inworkGridTV = (TextView) convertView.findViewById(R.id.inwork_grid);
        TextView inworkLocationTV = (TextView) convertView
                .findViewById(R.id.inwork_location);

        TextView inworkDetailTimeTV = (TextView) convertView.findViewById(R.id.inwork_detail_time);
        TextView inworkDetailLocationTV = (TextView) convertView.findViewById(R.id.inwork_detail_location);
        TextView inworkStatusTV = (TextView) convertView.findViewById(R.id.inwork_detail_status);;
        LinearLayout inworkDetailLayout = (LinearLayout) convertView.findViewById(R.id.inwork_detail_layout);
        LinearLayout inworkLayout = (LinearLayout) convertView.findViewById(R.id.inwork_layout);

        ImageView offworkIV = (ImageView) convertView.findViewById(R.id.offwork_icon);
        TextView offworkTimeTV = (TextView) convertView.findViewById(R.id.offwork_time);
        TextView offworkGridTV = (TextView) convertView.findViewById(R.id.offwork_grid);
        TextView offworkLocationTV = (TextView) convertView
                .findViewById(R.id.offwork_location);

        TextView offworkDetailTimeTV = (TextView) convertView
                .findViewById(R.id.offwork_detail_time);
        TextView offworkDetailLocationTV = (TextView) convertView
                .findViewById(R.id.offwork_detail_location);
        TextView offworkStatusTV = (TextView) convertView.findViewById(R.id.offwork_detail_status);
        LinearLayout offworkDetailLayout = (LinearLayout) convertView.findViewById(R.id.offwork_detail_layout);
        LinearLayout offworkLayout = (LinearLayout) convertView.findViewById(R.id.offwork_layout);

        Shift shift = shiftList.get(position);

        String stipulationInWorkTime = shift.getStipulationInWorkTime();
        String actualInWorkTime = shift.getActualInWorkTime();
        String stipulationOffWorkTime = shift.getStipulationOffWorkTime();
        String actualOffWorkTime = shift.getActualOffWorkTime();

        // The scheduled times always appear in the summary lines, whatever the punch state.
        inworkTimeTV.setText(String.format(mContext.getResources().getString(R.string.inwork_time),stipulationInWorkTime));
        offworkTimeTV.setText(String.format(mContext.getResources().getString(R.string.offwork_time),stipulationOffWorkTime));

        // Both halves of the row use this single instant, so their decisions cannot straddle a
        // moment such as the off-work time.
        Date now = new Date();

        // With no in-work punch, the pending layout shows only while the scheduled off-work time
        // is still ahead and no more than 1000 minutes have passed since the scheduled in-work
        // time. Otherwise the detail layout shows the missing-punch status.
        if (TextUtils.isEmpty(actualInWorkTime)) {
            try {
                // Example: a scheduled 09:00:00 parses to 09:00 on the base date. Copying today's
                // year, month and day turns it into 09:00 today, which can be compared with now.
                Date inworkTime = dateFormat.parse(stipulationInWorkTime);
                inworkTime.setYear(now.getYear());
                inworkTime.setMonth(now.getMonth());
                inworkTime.setDate(now.getDate());

                Date offworkTime = dateFormat.parse(stipulationOffWorkTime);
                offworkTime.setYear(now.getYear());
                offworkTime.setMonth(now.getMonth());
                offworkTime.setDate(now.getDate());
                if (now.getTime() < offworkTime.getTime()) {//未到下班时间
                    // Before the in-work time the difference is negative, so this branch is
                    // skipped and the pending layout is shown early in the day.
                    if (now.getTime()-inworkTime.getTime() > 1000*60*1000) {//距上班时间已超过1000分钟
                        inworkDetailLayout.setVisibility(View.VISIBLE);
                        inworkLayout.setVisibility(View.GONE);
                        inworkStatusTV.setText("缺卡");
                    } else {
                        inworkDetailLayout.setVisibility(View.GONE);
                        inworkLayout.setVisibility(View.VISIBLE);
                        inworkIV.setImageResource(R.drawable.base_round_success);
                        inworkGridTV.setText(String.format(mContext.getResources().getString(R.string.attendance_grid_tips),"维一星城"));
                    }
                } else {//已到下班时间
                    inworkDetailLayout.setVisibility(View.VISIBLE);
                    inworkLayout.setVisibility(View.GONE);
                    inworkStatusTV.setText("缺卡");
                }
            } catch (ParseException e) {
            }
        } else {
            // A recorded in-work punch always switches to the detail layout with the actual time
            // and a fixed location string. The status is then set by comparing the actual time
            // with the scheduled time.
            inworkDetailLayout.setVisibility(View.VISIBLE);
            inworkLayout.setVisibility(View.GONE);
            inworkDetailTimeTV.setText(String.format(mContext.getResources().getString(R.string.attendance_time),actualInWorkTime));
            inworkDetailLocationTV.setText("长沙市");
            // If either string fails to parse, the catch leaves the status text as inflated, while
            // the layout, time and location above are already set.
            try {
                Date inworkTime = dateFormat.parse(stipulationInWorkTime);
                Date actualTime = dateFormat.parse(actualInWorkTime);

                inworkTime.setYear(now.getYear());
                inworkTime.setMonth(now.getMonth());
                inworkTime.setDate(now.getDate());

                actualTime.setYear(now.getYear());
                actualTime.setMonth(now.getMonth());
                actualTime.setDate(now.getDate());
                // Only a strictly later punch counts as late. Example: scheduled 09:00:00 with
                // actual 09:00:01 gives late, and actual 09:00:00 gives normal.
                if (actualTime.getTime() > inworkTime.getTime()) {
                    inworkStatusTV.setText("迟到");
                } else {
                    inworkStatusTV.setText("正常");
                }
            } catch (ParseException e) {
            }
        }

        // With no off-work punch, this half is pending while the scheduled off-work time is still
        // ahead, and shows the missing-punch status from that moment on.
        if (TextUtils.isEmpty(actualOffWorkTime)) {
            try {
                Date inworkTime = dateFormat.parse(stipulationInWorkTime);
                Date offworkTime = dateFormat.parse(stipulationOffWorkTime);


                inworkTime.setYear(now.getYear());
                inworkTime.setMonth(now.getMonth());
                inworkTime.setDate(now.getDate());

                offworkTime.setYear(now.getYear());
                offworkTime.setMonth(now.getMonth());
                offworkTime.setDate(now.getDate());

                if (now.getTime() < offworkTime.getTime()) {//未到下班时间
                    offworkDetailLayout.setVisibility(View.GONE);
                    offworkLayout.setVisibility(View.VISIBLE);
                    offworkIV.setImageResource(R.drawable.base_round_success);
                    offworkGridTV.setText(String.format(mContext.getResources().getString(R.string.attendance_grid_tips), "维一星城"));
                } else {
                    offworkDetailLayout.setVisibility(View.VISIBLE);
                    offworkLayout.setVisibility(View.GONE);
                    offworkStatusTV.setText("缺卡");
                }
            } catch (ParseException e) {
            }
        } else {
            // A recorded off-work punch always shows the detail layout. Leaving before the
            // scheduled time counts as early leave; leaving at or after it is normal.
            offworkDetailLayout.setVisibility(View.VISIBLE);
            offworkLayout.setVisibility(View.GONE);
            offworkDetailTimeTV.setText(String.format(mContext.getResources().getString(R.string.attendance_time),actualOffWorkTime));
            offworkDetailLocationTV.setText("长沙市");
            try {
                Date offworkTime = dateFormat.parse(stipulationOffWorkTime);
                Date actualTime = dateFormat.parse(actualOffWorkTime);

                offworkTime.setYear(now.getYear());
                offworkTime.setMonth(now.getMonth());
                offworkTime.setDate(now.getDate());

                actualTime.setYear(now.getYear());
                actualTime.setMonth(now.getMonth());
                actualTime.setDate(now.getDate());
                // Example: scheduled 18:00:00 with actual 17:59:59 gives early leave, and actual
                // 18:00:00 gives normal.
                if (actualTime.getTime() < offworkTime.getTime()) {
                    offworkStatusTV.setText("早退");
                } else {
                    offworkStatusTV.setText("正常");
                }
            } catch (ParseException e) {
            }
        }

        return convertView;
    }
}
