/*
 * Renders one attendance row per ShiftTimeInfo, showing the scheduled clock-in and clock-out times
 * and a status text or icon for each. Every status decision compares the stored reference time now
 * with times built from the shift's date and schedule. It also uses the clock-in and clock-out
 * valid-minute windows of the matching ShiftInfo. setEventDetails must supply the list, time and
 * both maps before rows bind. onBindViewHolder formats the times, and addShiftLayout picks the
 * pending, missing, leave or server-given state, delegating recorded states to initStatus.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.ShiftInfo;
import com.normera.openness.android.bean.ShiftTimeInfo;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.bean.WorkArea;
import com.normera.openness.android.utils.DateTimeUtil;
import com.google.gson.internal.LinkedTreeMap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EasyAttendanceRecyclerAdapter extends RecyclerView.Adapter<EasyAttendanceRecyclerAdapter.MyViewHoler> {
    private ArrayList<ShiftTimeInfo> shiftTimeInfos;
    private final Context mContext;
    /**
     * Reference instant for all window checks, set by setEventDetails rather than read from the
     * clock at bind time.
     */
    private Date now;
    /**
     * Keyed by the shift id turned into a String, as looked up in addShiftLayout.
     */
    private LinkedTreeMap<String,ShiftInfo> shiftMap;
    private LinkedTreeMap<String,ArrayList<WorkArea>> workAreaMap;
    private User loginUser;
    /**
     * Date and schedule strings are joined as "date time" and parsed with this pattern. A value
     * that does not fit throws ParseException, and the catch skips that status block.
     */
    private SimpleDateFormat dateFormat;
    private AMapLocation mLocation;

    public EasyAttendanceRecyclerAdapter(Context mContext,User user) {
        this.mContext = mContext;
        this.loginUser = user;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Only stores references and does not call any notify method, so the caller must refresh the
     * adapter afterwards. The list and shiftMap should be set together, because binding reads
     * both.
     */
    public void setEventDetails(ArrayList<ShiftTimeInfo> list,Date d,LinkedTreeMap<String, ArrayList<WorkArea>> map,LinkedTreeMap<String,ShiftInfo> shiftMap){
        this.shiftTimeInfos = list;
        this.now = d;
        this.workAreaMap = map;
        this.shiftMap = shiftMap;
    }

    @Override
    public MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View in = LayoutInflater.from(this.mContext).inflate(R.layout.recycler_easy_list, parent, false);
        return new MyViewHoler(in);
    }

    @Override
    public void onBindViewHolder(MyViewHoler holder, int position) {
        ShiftTimeInfo shiftTimeInfo = this.shiftTimeInfos.get(position);

        String fmt = mContext.getResources().getString(R.string.inwork_time);
        String fmt1 = mContext.getResources().getString(R.string.offwork_time);
        String inTime = shiftTimeInfo.getStipulationInWorkTime();
        String inTime2 = shiftTimeInfo.getActualInWorkTime();
        String outTime = shiftTimeInfo.getStipulationOffWorkTime();
        String outTime2 = shiftTimeInfo.getActualOffWorkTime();
        // An acrossDay value of 1 marks a shift whose off time belongs to the following day, so
        // one of the two labels gets a day suffix.
        int crossDay = shiftTimeInfo.getAcrossDay();
        String dayString = shiftTimeInfo.getDate();

        if (crossDay == 1) {
            try {
                // If dayString is not "yyyy-MM-dd", the parse throws and the catch leaves both
                // time texts as they were on the recycled holder.
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dayString);
                // The shift date is compared with today's date. When it is today or later, the
                // off time gets "(次日)". Otherwise the in time gets "(昨日)".
                Date today = new SimpleDateFormat("yyyy-MM-dd").parse(new SimpleDateFormat("yyyy-MM-dd").format(now));
                if (!date.before(today)) {
                    //同一天
                    String clockInTime = String.format(fmt, DateTimeUtil.formatTime(inTime));
                    holder.clockInTime.setText(clockInTime);

                    //跨天次日
                    String clockOutTime = String.format(fmt1, DateTimeUtil.formatTime(outTime));
                    clockOutTime += "(次日)";
                    holder.clockOutTime.setText(clockOutTime);
                } else {
                    //跨天昨日
                    String clockInTime = String.format(fmt, DateTimeUtil.formatTime(inTime));
                    clockInTime += "(昨日)";
                    holder.clockInTime.setText(clockInTime);

                    //同一天
                    String clockOutTime = String.format(fmt1, DateTimeUtil.formatTime(outTime));
                    holder.clockOutTime.setText(clockOutTime);
                }
            } catch (ParseException e) {
            }
        } else {
            //同一天
            String clockInTime = String.format(fmt, DateTimeUtil.formatTime(inTime));
            holder.clockInTime.setText(clockInTime);
            String clockOutTime = String.format(fmt1, DateTimeUtil.formatTime(outTime));
            holder.clockOutTime.setText(clockOutTime);
        }

        // The "boot" view appears only under the last row and is hidden on every other row,
        // including recycled ones.
        if(position==this.shiftTimeInfos.size()-1){
            holder.view.setVisibility(View.VISIBLE);
        }else {
            holder.view.setVisibility(View.GONE);
        }

        this.addShiftLayout(shiftTimeInfo,holder);
    }


    /**
     * Builds inworkDate from the shift date plus the scheduled in time. For a cross-day shift,
     * offworkDate uses the day formatted from DateTimeUtil.addDateTime(date, 24); otherwise it
     * uses the shift date. Each status is then decided in this order: leave, pending window,
     * missing, or blank; a recorded actual time goes to initStatus instead.
     */
    private void addShiftLayout(ShiftTimeInfo shift, MyViewHoler holder) {
        String inwork = shift.getStipulationInWorkTime();
        String actualInwork = shift.getActualInWorkTime();
        String offwork = shift.getStipulationOffWorkTime();
        String actualOffwork = shift.getActualOffWorkTime();
        // When there is no actual clock time and no leave, mShift must exist for this shift id,
        // because its valid minutes are read in the window checks.
        ShiftInfo mShift = shiftMap.get(shift.getShiftId()+"");
        ArrayList<WorkArea> areaList = workAreaMap.get(shift.getEmployeeId());
        String dayString = shift.getDate();
        Date inworkDate;
        Date offworkDate;
        int crossDay = shift.getAcrossDay();

        try {
            inworkDate = dateFormat.parse(dayString + " " + inwork);
            if (crossDay == 1) {
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dayString);
                Date date1 = DateTimeUtil.addDateTime(date, 24);
                String dayStr1 = new SimpleDateFormat("yyyy-MM-dd").format(date1);
                offworkDate = dateFormat.parse(dayStr1 + " " + offwork);
            } else {
                offworkDate = dateFormat.parse(dayString + " " + offwork);
            }
            // Visibility is reset to VISIBLE here because initStatus can hide this text for
            // unknown states on a recycled holder.
            holder.clockInStatus.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(actualInwork)) {
                if(shift.getIsAskForLeave()==1){
                    holder.clockInStatus.setText("请假");
                    holder.clockInStatus.setTextColor(Color.parseColor("#E15017"));
                    holder.clockInIcon.setVisibility(View.GONE);
                }else {
                    //没打卡的时候，判断时间是否缺卡
                    if (now.getTime() < offworkDate.getTime() && now.getTime() + mShift.getClockInValidMinutes() * 60 * 1000 + 60 * 1000 >= inworkDate.getTime()) {
                        holder.clockInStatus.setText("");
                        holder.clockInIcon.setVisibility(View.VISIBLE);
                        holder.clockInIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.clock_not));
                    } else {
                        //判断是否缺卡
                        if (now.getTime() > offworkDate.getTime()) {
                            holder.clockInStatus.setText("缺卡");
                            holder.clockInStatus.setTextColor(Color.parseColor("#E15017"));
                            holder.clockInIcon.setVisibility(View.GONE);
                        } else {
                            holder.clockInStatus.setText("");
                            holder.clockInIcon.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                String state = shift.getClockInState();
                // With an actual clock-in present, the server's state code decides the text,
                // measured against the shift date.
                initStatus(holder.clockInStatus, holder.clockInIcon ,state, true, inwork, actualInwork, dayString);
            }

        } catch (ParseException e) {
        }
        try {
            inworkDate = dateFormat.parse(dayString + " " + inwork);
            if (crossDay == 1) {
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dayString);
                Date date1 = DateTimeUtil.addDateTime(date, 24);
                String dayStr1 = new SimpleDateFormat("yyyy-MM-dd").format(date1);
                offworkDate = dateFormat.parse(dayStr1 + " " + offwork);
            } else {
                offworkDate = dateFormat.parse(dayString + " " + offwork);
            }
            holder.clockOutStatus.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(actualOffwork)) {
                if(shift.getIsAskForLeave()==1){
                    holder.clockOutStatus.setText("请假");
                    holder.clockOutStatus.setTextColor(Color.parseColor("#E15017"));
                    holder.clockOutIcon.setVisibility(View.GONE);
                }else {
                    // The clock-out icon stays pending while now is after in time minus
                    // clockInValidMinutes and no later than off time plus clockOutValidMinutes
                    // plus one minute, and a clock-in state exists. For example, with 09:00 to
                    // 18:00, 30 in-minutes and 60 out-minutes, it is pending from just after 08:30
                    // through 19:01.
                    if (now.getTime() <= offworkDate.getTime() + mShift.getClockOutValidMinutes() * 60 * 1000 + 60 * 1000
                            && now.getTime() > inworkDate.getTime() - mShift.getClockInValidMinutes() * 60 * 1000
                            && !TextUtils.isEmpty(shift.getClockInState())) {
                        //判断是否到了时间段
                        holder.clockOutStatus.setText("");
                        holder.clockOutIcon.setVisibility(View.VISIBLE);
                        holder.clockOutIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.clock_not));
                    } else {
                        //判断是否缺卡
                        if (now.getTime() > offworkDate.getTime()) {
                            holder.clockOutStatus.setText("缺卡");
                            holder.clockOutStatus.setTextColor(Color.parseColor("#E15017"));
                            holder.clockOutIcon.setVisibility(View.GONE);
                        } else {
                            holder.clockOutStatus.setText("");
                            holder.clockOutIcon.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                String state = shift.getClockOffState();
                // The day passed is taken from offworkDate, so for a cross-day shift the
                // early-leave difference is measured on the following day.
                initStatus(holder.clockOutStatus, holder.clockOutIcon,state, false, offwork, actualOffwork, new SimpleDateFormat("yyyy-MM-dd").format(offworkDate));
            }

        } catch (ParseException e) {
        }
    }

    /**
     * Maps a state code to text, colour and icon, where b is true for clock-in and false for
     * clock-out. The inwork and actualInwork parameters carry the off times when b is false. Codes
     * 1 to 6 are handled, and any other non-empty value hides both views.
     */
    private void initStatus(TextView textView,ImageView statusIcon, String state, boolean b, String inwork, String actualInwork, String dayString) {
        // An empty state is shown as missing without setting visibility, which relies on the
        // caller having already made the text visible.
        if (TextUtils.isEmpty(state)) {
            textView.setText("缺卡");
            textView.setTextColor(Color.parseColor("#E15017"));
            statusIcon.setVisibility(View.GONE);
        } else if (state.equals("1")) {
            textView.setTextColor(Color.parseColor("#3863FF"));
            textView.setText("已打卡");
            textView.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.clock_yes));
        } else if (state.equals("2")) {
            textView.setTextColor(Color.parseColor("#E15017"));
            textView.setVisibility(View.VISIBLE);
            if (b) {
                // Lateness text is "迟到" followed by DateTimeUtil.getTimeDifference between the
                // scheduled date-time and the actual time string.
                textView.setText("迟到" + DateTimeUtil.getTimeDifference(dayString + " " + inwork, actualInwork));
            } else {
                textView.setText("早退" + DateTimeUtil.getTimeDifference(dayString + " " + inwork, actualInwork));
            }
            statusIcon.setVisibility(View.GONE);
        } else if (state.equals("3")) {
            textView.setTextColor(Color.parseColor("#E15017"));
            textView.setText("缺卡");
            textView.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.GONE);
        } else if (state.equals("4")) {
            textView.setTextColor(Color.parseColor("#E15017"));
            textView.setText("外勤");
            textView.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.GONE);
        } else if (state.equals("5")) {
            textView.setTextColor(Color.parseColor("#E15017"));
            if (b) {
                textView.setText("外勤、迟到");
            } else {
                textView.setText("外勤、早退");
            }
            textView.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.GONE);
        } else if (state.equals("6")) {
            textView.setTextColor(Color.parseColor("#E15017"));
            textView.setText("请假");
            textView.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.GONE);
        } else {
            statusIcon.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero until setEventDetails supplies a list.
        return this.shiftTimeInfos!=null?this.shiftTimeInfos.size():0;
    }

    class MyViewHoler extends RecyclerView.ViewHolder {
        @BindView(R.id.clock_in_time)
        public TextView clockInTime;
        @BindView(R.id.clock_out_time)
        public TextView clockOutTime;
        @BindView(R.id.clock_in_status)
        public TextView clockInStatus;
        @BindView(R.id.clock_out_status)
        public TextView clockOutStatus;
        @BindView(R.id.clock_in_status_icon)
        public ImageView clockInIcon;
        @BindView(R.id.clock_out_status_icon)
        public ImageView clockOutIcon;
        @BindView(R.id.boot)
        public View view;

        public MyViewHoler(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated MyViewHoler binding class, so field
            // names and IDs must match it.
            ButterKnife.bind(this, itemView);
        }
    }
}
