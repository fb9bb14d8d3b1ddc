/*
 * Shows one month's attendance counts for an employee in six categories, and opens a detail screen
 * for any category that is tapped. onCreate settles an employee id in user, taken from the
 * arguments or from the stored login user, and builds the twelve month labels the picker offers.
 * onCreateView binds the views, settles the requested date and fires the first request. The
 * request date lives in sDate as text, while mSelectTime holds the selected day in epoch
 * milliseconds for the detail screens. Each accepted response replaces the six category lists and
 * their counts, and the click handler passes the matching list on to the detail screen.
 */
package com.normera.openness.android.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.activity.StatisticsMonthDetailActivity;
import com.normera.openness.android.activity.StatisticsUnderActivity;
import com.normera.openness.android.bean.AttendanceUnderMonth;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.UnderAttendanceMonthRequest;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.view.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * onCreate must run before onCreateView, because it creates the date formats, mSelectCalendar and
 * the month list that the view setup and the picker rely on.
 */
public class StatisticsMonthFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Count labels, one per category; each shows the size of its list from the latest accepted
     * response, or 0 when that list is null.
     */
    private TextView mOutsideTV;
    private TextView mLaterTV;
    private TextView mLeaveTV;
    private TextView mAbsenTV;
    private TextView mUnworkTV;
    private TextView mApplyTV;
    private TextView mDayTV;

    /**
     * Detail-screen title, overwritten on every category tap just before it is put into the
     * intent.
     */
    private String title = "";
    private ImageView mLeftIV;
    private ImageView mRightIV;
    /**
     * mSelectCalendar is taken in onCreate and mCurrentCalendar in onCreateView; each holds the
     * time of the call that created it.
     */
    private Calendar mCurrentCalendar;
    private Calendar mSelectCalendar;
    private long mCurrentTime;
    private long mSelectTime;
    private TextView mMonthTV;

    /**
     * Formats with "yyyy-MM", for the picker labels and for the month label above the counts.
     */
    private SimpleDateFormat sdf;

    private String user = "";
    /**
     * Category lists from the latest accepted response; null until one arrives or when the
     * response omits a list, and handed as they are to the detail screen.
     */
    private ArrayList<AttendanceUnderMonth.AttendanceMap> lackofcardMap;
    private ArrayList<AttendanceUnderMonth.AttendanceMap> lateAttendanceMap;
    private ArrayList<AttendanceUnderMonth.AttendanceMap> leaveEarlyAttendanceMap;
    private ArrayList<AttendanceUnderMonth.AttendanceMap> absenceAttendanceMap;
    private ArrayList<AttendanceUnderMonth.AttendanceMap> outAreaAttendanceMap;
    private ArrayList<AttendanceUnderMonth.AttendanceMap> askForLeaveMap;

    /**
     * Tappable category rows, each routed to onClick with this fragment as listener.
     */
    private LinearLayout mAbsenLayout;
    private LinearLayout mLaterLayout;
    private LinearLayout mLeaveLayout;
    private LinearLayout mUnworkLayout;
    private LinearLayout mOutsideLayout;
    private LinearLayout mApplyLayout;

    /**
     * Latest accepted response; it starts as an empty instance, so the field is never null.
     */
    private AttendanceUnderMonth attendanceUnderMonth = new AttendanceUnderMonth();
    /**
     * Picker choices in "yyyy-MM", newest first, filled once in onCreate.
     */
    private ArrayList<String> months;

    /**
     * Date sent with each request; when set from the picker it is always "yyyy-MM-dd". mouthDate
     * is the optional date from the arguments and may be null.
     */
    private String sDate = "";
    private String mouthDate;

    /**
     * Formats and parses "yyyy-MM-dd"; parsing sDate gives mSelectTime.
     */
    private SimpleDateFormat sdf1;
    private Date selectDate;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SimpleDateFormat built without a locale uses the device's default locale and time zone
        // for both patterns.
        sdf = new SimpleDateFormat("yyyy-MM");
        sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        mSelectCalendar = Calendar.getInstance();
        // Without arguments the employee id comes from the saved login user. With arguments, a
        // missing or empty user falls back the same way, while mouthDate is kept as given,
        // possibly null.
        if(getArguments()==null){
            user = SPUtils.getObject(getActivity(),"login_user",User.class).getUserInfo().getEmployeeId();
        }else {
            user = getArguments().getString("user");
            mouthDate = getArguments().getString("mouthDate");
            if(TextUtils.isEmpty(user)){
                user = SPUtils.getObject(getActivity(),"login_user",User.class).getUserInfo().getEmployeeId();
            }
        }
        // Going back one year and measuring in whole months gives a period of 12 months, so k is
        // 12 and the list holds the current month and the 11 before it. For example, with the
        // current month as M, i = 0 gives M and i = 11 gives M minus 11 months, each formatted as
        // "yyyy-MM".
        DateTime dateTime = new DateTime(mSelectCalendar);
        DateTime start = dateTime.minusYears(1);
        Period period = new Period(start, dateTime, PeriodType.months());
        months = new ArrayList<String>();
        int k = period.getMonths();
        for(int i =0;i<k;i++){
            String month = sdf.format(dateTime.minusMonths(i).toDate());
            months.add(month);
        }
    }


    /**
     * Factory that packs both values into the arguments. A null or empty user later resolves to
     * the login user in onCreate, and a null or empty mouthDate makes onCreateView use today.
     */
    public static StatisticsMonthFragment getInstance(String user,String mouthDate){

        Bundle bundle = new Bundle();
        bundle.putString("user",user);
        bundle.putString("mouthDate",mouthDate);
        StatisticsMonthFragment statisticsMonthFragment = new StatisticsMonthFragment();
        statisticsMonthFragment.setArguments(bundle);
        return statisticsMonthFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The six number labels are bound before startRequest runs at the end, so the response
        // callback always has views to write into.
        View view = inflater.inflate(R.layout.fragment_statistics_month, container, false);
        mAbsenLayout = (LinearLayout) view.findViewById(R.id.month_absen_layout);
        mAbsenLayout.setOnClickListener(this);
        mLaterLayout = (LinearLayout) view.findViewById(R.id.statistics_later_number_layout);
        mLaterLayout.setOnClickListener(this);
        mLeaveLayout = (LinearLayout) view.findViewById(R.id.statistics_leave_number_layout);
        mLeaveLayout.setOnClickListener(this);
        mUnworkLayout = (LinearLayout) view.findViewById(R.id.statistics_unwork_number_layout);
        mUnworkLayout.setOnClickListener(this);
        mOutsideLayout = (LinearLayout) view.findViewById(R.id.statistics_outside_number_layout);
        mOutsideLayout.setOnClickListener(this);
        mOutsideTV = (TextView) view.findViewById(R.id.statistics_outside_number_text);
        mAbsenTV = (TextView) view.findViewById(R.id.statistics_absen_number_text);
        mLaterTV = (TextView) view.findViewById(R.id.statistics_later_number_text);
        mLeaveTV = (TextView) view.findViewById(R.id.statistics_leave_number_text);
        mUnworkTV = (TextView) view.findViewById(R.id.statistics_unwork_number_text);
        mApplyTV = (TextView) view.findViewById(R.id.statistics_apply_number_text);
        mApplyLayout = (LinearLayout) view.findViewById(R.id.statistics_apply_number_layout);
        mApplyLayout.setOnClickListener(this);
        // The current time is read here, at view creation, so the default request date is the day
        // the view is built.
        mCurrentCalendar = Calendar.getInstance();
        mCurrentTime = mCurrentCalendar.getTimeInMillis();
        // mSelectTime starts as the moment the fragment was created. It changes when a passed
        // mouthDate parses, or when a month is confirmed in the wheel dialog.
        mSelectTime = mSelectCalendar.getTimeInMillis();
        mDayTV = (TextView) view.findViewById(R.id.statistics_time_select);
        // With no passed date, the request uses today's full date and the label shows only the
        // month. A passed date has to match "yyyy-MM-dd" to move mSelectTime and the label; if it
        // fails to parse, sDate still holds the passed text, the label keeps its layout text and
        // mSelectTime stays unchanged.
        if(TextUtils.isEmpty(mouthDate)){
            sDate = sdf1.format(mCurrentCalendar.getTime());
            mDayTV.setText(sdf.format(mCurrentCalendar.getTime()));
        }else {
            sDate = mouthDate;
            try {
                selectDate = sdf1.parse(sDate);
                mSelectTime = selectDate.getTime();
                mDayTV.setText(sdf.format(selectDate.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
       // Tapping the month label opens the picker over the fixed 12-month list built in onCreate.
       mDayTV.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               showWheelDialog(getActivity(),months);
           }
       });

        // The first request starts as soon as the view exists, using the sDate settled just above.
        startRequest();
        return view;
    }

    /**
     * Bottom-anchored picker that cannot be dismissed by back or by an outside tap, only by its
     * cancel or ok text. Both select callbacks are empty, so nothing changes until ok is pressed.
     */
    private void showWheelDialog(Context context,ArrayList<String> months) {
        final Dialog wheelviewDialog = new Dialog(context,R.style.dialog_bottom_full);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wheelview, null);
        TextView cancelText = (TextView) view.findViewById(R.id.cancel_text);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wheelviewDialog.dismiss();
            }
        });
        final WheelView wheelView = (WheelView) view.findViewById(R.id.wheelView);
        wheelView.setData(months);
        wheelView.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(WheelView view, int id, String text) {
            }

            @Override
            public void selecting(WheelView view, int id, String text) {

            }
        });

        TextView okTextView = (TextView) view.findViewById(R.id.ok_text);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the wheel is read; an empty selection leaves sDate, the
                // label and mSelectTime as they were.
                wheelviewDialog.dismiss();
                String selectedText = wheelView.getSelectedText();
                if(!TextUtils.isEmpty(selectedText)){
                    // selected text is "yyyy-MM"; request the first day of that month
                    sDate = selectedText+"-01";
                    mDayTV.setText(selectedText);
                    // The request is sent before mSelectTime is updated; it reads only sDate, so
                    // this order does not affect it. If the parse fails, mSelectTime keeps its
                    // earlier value while the label and counts move to the new month.
                    startRequest();
                    try {
                        mSelectTime = sdf1.parse(sDate).getTime();
                    } catch (ParseException e) {

                    }
                }
            }
        });
        view.setFitsSystemWindows(true);
        wheelviewDialog.setCancelable(false);
        wheelviewDialog.setCanceledOnTouchOutside(false);
        wheelviewDialog.setContentView(view);
        // The window is pinned to the bottom edge, full width and as tall as its content.
        wheelviewDialog.getWindow().setGravity(Gravity.BOTTOM);
        wheelviewDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        wheelviewDialog.show();
    }

    private void startRequest() {
        // Captured so the callback can compare the date it asked for with sDate as it stands when
        // the response arrives.
        final String requestDate = sDate;
        UnderAttendanceMonthRequest request = new UnderAttendanceMonthRequest(sDate, new HttpOnNextListener<AttendanceUnderMonth>() {
            @Override
            public void onNext(AttendanceUnderMonth attendanceUnderMonth) {

                // A null response, or one for a month no longer selected, leaves the previous
                // counts and lists in place.
                if(attendanceUnderMonth!=null && requestDate.equals(sDate)){
                    // The field is set through StatisticsMonthFragment.this because the callback
                    // parameter has the same name and shadows it.
                    StatisticsMonthFragment.this.attendanceUnderMonth =attendanceUnderMonth ;
                    lackofcardMap = attendanceUnderMonth.getLackList();
                    lateAttendanceMap = attendanceUnderMonth.getLateList();
                    leaveEarlyAttendanceMap = attendanceUnderMonth.getLeaveEarlyList();
                    absenceAttendanceMap = attendanceUnderMonth.getAbsenceList();
                    outAreaAttendanceMap = attendanceUnderMonth.getLegworkList();
                    askForLeaveMap = attendanceUnderMonth.getAskForLeaveList();
                    // Each count is its list's size, or 0 when the list is null, so an empty list
                    // and a missing one both show 0.
                    if(absenceAttendanceMap!=null){
                        mAbsenTV.setText(attendanceUnderMonth.getAbsenceList().size()+"");
                    }else {
                        mAbsenTV.setText("0");
                    }

                    if(lateAttendanceMap!=null){
                        mLaterTV.setText(attendanceUnderMonth.getLateList().size()+"");
                    }else {
                        mLaterTV.setText("0");
                    }
                    if(leaveEarlyAttendanceMap!=null){
                        mLeaveTV.setText(attendanceUnderMonth.getLeaveEarlyList().size()+"");
                    }else {
                        mLeaveTV.setText("0");
                    }
                    if(lackofcardMap!=null){
                        mUnworkTV.setText(attendanceUnderMonth.getLackList().size()+"");
                    }else {
                        mUnworkTV.setText("0");
                    }
                    if(outAreaAttendanceMap!=null){
                        mOutsideTV.setText(attendanceUnderMonth.getLegworkList().size()+"");
                    }else {
                        mOutsideTV.setText("0");
                    }
                    if(askForLeaveMap!=null){
                        mApplyTV.setText(attendanceUnderMonth.getAskForLeaveList().size()+"");
                    }else {
                        mApplyTV.setText("0");
                    }
                }

            }
        },(StatisticsUnderActivity)getActivity());
        // Calls can overlap if months are picked quickly. Only a response for the current sDate
        // is shown.
        httpManager.doHttpDeal(request);
    }



    /**
     * Every category row opens the same detail activity with a title, the selected day in epoch
     * milliseconds under date, the tag "month" under time, the category's list under data and a
     * key string under attendance. The type codes are 0 for the lack list, 1 absence, 2 late, 3
     * leave early, 4 legwork and 5 ask for leave.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.month_absen_layout:
                title = "旷班详情";
                Intent absenIntent = new Intent(getContext(), StatisticsMonthDetailActivity.class);
                absenIntent.putExtra("title",title);
                absenIntent.putExtra("date", mSelectTime);
                absenIntent.putExtra("type",1);
                absenIntent.putExtra("time", "month");
                // data may be null before any response arrives. count is added only when the list
                // exists, so the detail screen gets no count extra for a null list.
                absenIntent.putExtra("data",absenceAttendanceMap);
                if(absenceAttendanceMap!=null){

                    absenIntent.putExtra("count", absenceAttendanceMap.size());
                }
                absenIntent.putExtra("attendance","absenteeism");
                startActivity(absenIntent);
                break;
            case R.id.statistics_later_number_layout:
                title = "迟到详情";
                Intent lateIntent = new Intent(getContext(), StatisticsMonthDetailActivity.class);
                lateIntent.putExtra("title",title);
                lateIntent.putExtra("date", mSelectTime);
                lateIntent.putExtra("data",lateAttendanceMap);
                lateIntent.putExtra("type",2);
                lateIntent.putExtra("time", "month");
                if(lateAttendanceMap!=null){
                    lateIntent.putExtra("count", lateAttendanceMap.size());
                }
                lateIntent.putExtra("attendance","later");
                startActivity(lateIntent);
                break;
            case R.id.statistics_leave_number_layout:
                title = "早退详情";
                Intent leaveIntent = new Intent(getContext(), StatisticsMonthDetailActivity.class);
                leaveIntent.putExtra("title",title);
                leaveIntent.putExtra("date", mSelectTime);
                leaveIntent.putExtra("type",3);
                leaveIntent.putExtra("time", "month");
                leaveIntent.putExtra("data",leaveEarlyAttendanceMap);
                if(leaveEarlyAttendanceMap!=null){
                    leaveIntent.putExtra("count", leaveEarlyAttendanceMap.size());
                }
                leaveIntent.putExtra("attendance","leave");
                startActivity(leaveIntent);
                break;
            case R.id.statistics_unwork_number_layout:
                title = "缺卡详情";
                Intent unworkIntent = new Intent(getContext(), StatisticsMonthDetailActivity.class);
                unworkIntent.putExtra("title",title);
                unworkIntent.putExtra("type",0);
                unworkIntent.putExtra("date", mSelectTime);
                unworkIntent.putExtra("time", "month");
                unworkIntent.putExtra("data",lackofcardMap);
                if(lackofcardMap!=null){
                    unworkIntent.putExtra("count", lackofcardMap.size());
                }
                unworkIntent.putExtra("attendance","unwork");
                startActivity(unworkIntent);
                break;
            case R.id.statistics_outside_number_layout:
                title = "外勤详情";
                Intent outsideIntent = new Intent(getContext(), StatisticsMonthDetailActivity.class);
                outsideIntent.putExtra("title",title);
                outsideIntent.putExtra("type",4);
                outsideIntent.putExtra("date", mSelectTime);
                outsideIntent.putExtra("time", "month");
                outsideIntent.putExtra("data",outAreaAttendanceMap);
                if(outAreaAttendanceMap!=null){
                    outsideIntent.putExtra("count", outAreaAttendanceMap.size());
                }
                outsideIntent.putExtra("attendance","outside");
                startActivity(outsideIntent);
                break;
            case R.id.statistics_apply_number_layout:
                title = "请假详情";
                Intent askLeavelIntent = new Intent(getContext(), StatisticsMonthDetailActivity.class);
                askLeavelIntent.putExtra("title",title);
                askLeavelIntent.putExtra("type",5);
                askLeavelIntent.putExtra("date", mSelectTime);
                askLeavelIntent.putExtra("time", "month");
                askLeavelIntent.putExtra("data",askForLeaveMap);
                if(askForLeaveMap!=null){
                    askLeavelIntent.putExtra("count", askForLeaveMap.size());
                }
                askLeavelIntent.putExtra("attendance","apply");
                startActivity(askLeavelIntent);
                break;
        }
    }
}
