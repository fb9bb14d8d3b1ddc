/*
 * Shows one day's attendance statistics for one organization level and lets the user drill down
 * through the organization tree. onCreate settles the employee, date and organization code from
 * the arguments, falling back to the logged-in user and today. onCreateView builds the view once,
 * loads the organization tree from cache or the network, and calls startRequest, whose response
 * fills the progress bar, six category counts and a list of child organizations. Tapping a child
 * row or a breadcrumb item replaces the parent fragment's dept_content container with a new
 * instance of this fragment, carrying the code, date, user and breadcrumb list. The date picker
 * changes sDate and mSelectTime and then reruns startRequest.
 */
package com.normera.openness.android.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.activity.AttendanceDetailActivity;
import com.normera.openness.android.activity.StatisticsMonthDetailActivity;
import com.normera.openness.android.activity.StatisticsUnderActivity;
import com.normera.openness.android.bean.AttendanceOrganzation;
import com.normera.openness.android.bean.AttendanceUnderMonth;
import com.normera.openness.android.bean.Organization;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.QueryOrganizationRequest;
import com.normera.openness.android.request.UnderAttendanceDayRequest;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.view.DatePickerDialog;
import com.normera.openness.android.view.ProgressView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StatisticsDayChildFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout absen, late, leave, unwork, outside, apply;
    private RelativeLayout mOrganizationTitle;
    private ProgressView mProgressView;
    private TextView mDayTV, mNumberTV, mAbsenTV, mLaterTV, mLeaveTV, mUnworkTV, mOutsideTV, mApplyTV;
    private Calendar mSelectCalendar;
    /**
     * The selected day in epoch milliseconds; it is kept next to sDate because the picker's
     * default and the detail screens' "date" extra both take milliseconds.
     */
    private long mSelectTime;

    private AttendanceUnderMonth attendanceUnderMonth;
    private LinearLayout mOrganizationLayout;

    private View view;
    private LinearLayout mDeptNavLayout;
    private HorizontalScrollView mHsvNav;
    private SimpleDateFormat sdf;
    private DatePickerDialog timePickerDialog;

    /**
     * sDate is the yyyy-MM-dd day sent to the request. An empty sCode marks the top level, which
     * changes how a child-row tap builds the breadcrumb.
     */
    private String user = "", sDate = "", sCode = "";
    private Calendar current = null;
    private String title = "";

    /**
     * Breadcrumb path from the top level down to the current organization. It becomes null when
     * the arguments carry no "list", as with getInstance, and that null hides the navigation bar.
     */
    private ArrayList<Organization> mDeptList = new ArrayList<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One pattern both parses incoming dates and formats picked ones, so strings passed
        // between levels round-trip.
        sdf = new SimpleDateFormat("yyyy-MM-dd");

        // Without arguments the logged-in employee from stored preferences is used, and sDate and
        // sCode stay empty, meaning today at the top level.
        if (getArguments() == null) {
            User muser = SPUtils.getObject(getActivity(), "login_user", User.class);
            user = muser.getUserInfo().getEmployeeId();
        } else {
            user = getArguments().getString("user");
            sDate = getArguments().getString("date");
            sCode = getArguments().getString("code");
            if (TextUtils.isEmpty(user)) {
                User muser = SPUtils.getObject(getActivity(), "login_user", User.class);
                user = muser.getUserInfo().getEmployeeId();
            }
            // getSerializable returns null when the key is absent, so a fragment built by
            // getInstance ends up with a null breadcrumb.
            mDeptList = (ArrayList<Organization>) getArguments().getSerializable("list");
        }

        mSelectCalendar = Calendar.getInstance();

        // A date that fails to parse leaves mSelectTime at the current time.
        if (TextUtils.isEmpty(sDate)) {
            mSelectTime = mSelectCalendar.getTimeInMillis();
        } else {
            try {
                Date date = sdf.parse(sDate);
                mSelectTime = date.getTime();
            } catch (ParseException e) {
                mSelectTime = mSelectCalendar.getTimeInMillis();
            }
        }
    }

    /**
     * Builds an instance for a user, yyyy-MM-dd date and organization code; no breadcrumb list is
     * added.
     */
    public static StatisticsDayChildFragment getInstance(String user, String date, String code) {
        Bundle bdeparment = new Bundle();
        bdeparment.putString("user", user);
        bdeparment.putString("date", date);
        bdeparment.putString("code", code);
        StatisticsDayChildFragment f = new StatisticsDayChildFragment();
        f.setArguments(bdeparment);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so the requests, listeners and navigation run only
        // on the first call for this instance. Later calls detach the view from its old parent and
        // return it again.
        if (view == null) {
            // When the tree is not cached it arrives asynchronously, so baseOrganization may still
            // be null when a child row is tapped; the row handler checks for that.
            Serializable cache = NormeraAppState.getInstance().readObject("organization");
            if (cache != null) {
                baseOrganization = (Organization) cache;
            } else {
                startOriganizaitonRequest();
            }
            view = inflater.inflate(R.layout.fragment_statistics_day_child, container, false);
            mProgressView = (ProgressView) view.findViewById(R.id.statistics_progress);
            TextView detailTV = (TextView) view.findViewById(R.id.statistics_number_detail);
            // The number text and the progress area both open the same detail screen with the
            // current user, date and code.
            detailTV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AttendanceDetailActivity.class);
                    intent.putExtra("user", user);
                    intent.putExtra("date", sDate);
                    intent.putExtra("code", sCode);
                    startActivity(intent);
                }
            });
            view.findViewById(R.id.statistics_progress_layout).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), AttendanceDetailActivity.class);
                    intent.putExtra("user", user);
                    intent.putExtra("date", sDate);
                    intent.putExtra("code", sCode);
                    startActivity(intent);
                }
            });
            mDayTV = (TextView) view.findViewById(R.id.statistics_time_select);

            current = Calendar.getInstance();
            // Adding zero days leaves current at now; it only supplies today's date when no date
            // was given.
            current.add(Calendar.DATE, 0);

            // When sDate is filled here, mSelectTime already holds the current time from onCreate,
            // so the two agree.
            if (TextUtils.isEmpty(sDate)) {
                sDate = sdf.format(current.getTime());
            }

            mDayTV.setText(sDate);
            mDayTV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimeDialog();
                }
            });

            mNumberTV = (TextView) view.findViewById(R.id.statistics_number_text);

            mAbsenTV = (TextView) view.findViewById(R.id.statistics_absen_number_text);
            mLaterTV = (TextView) view.findViewById(R.id.statistics_later_number_text);
            mLeaveTV = (TextView) view.findViewById(R.id.statistics_leave_number_text);
            mUnworkTV = (TextView) view.findViewById(R.id.statistics_unwork_number_text);

            absen = (LinearLayout) view.findViewById(R.id.statistics_absen_number_layout);
            absen.setOnClickListener(this);
            late = (LinearLayout) view.findViewById(R.id.statistics_later_number_layout);
            late.setOnClickListener(this);
            leave = (LinearLayout) view.findViewById(R.id.statistics_leave_number_layout);
            leave.setOnClickListener(this);
            unwork = (LinearLayout) view.findViewById(R.id.statistics_unwork_number_layout);
            unwork.setOnClickListener(this);

            mOutsideTV = (TextView) view.findViewById(R.id.statistics_outside_number_text);
            outside = (LinearLayout) view.findViewById(R.id.statistics_outside_number_layout);
            outside.setOnClickListener(this);

            mApplyTV = (TextView) view.findViewById(R.id.statistics_apply_number_text);
            apply = (LinearLayout) view.findViewById(R.id.statistics_apply_number_layout);
            apply.setOnClickListener(this);

            // The breadcrumb bar lives in the parent fragment's view. Without a parent view these
            // fields stay null.
            if (getParentFragment() != null && getParentFragment().getView() != null) {
                //部门管理展示框
                mDeptNavLayout = (LinearLayout) getParentFragment().getView().findViewById(R.id.ll_dept_nav);
                mHsvNav = (HorizontalScrollView) getParentFragment().getView().findViewById(R.id.hsv_nav);
                // The bar is shown only below the top level, where a code and a breadcrumb list
                // both exist.
                if (!TextUtils.isEmpty(sCode) && mDeptList != null) {
                    mHsvNav.setVisibility(View.VISIBLE);
                } else {
                    mHsvNav.setVisibility(View.GONE);
                }
            }

            mOrganizationTitle = (RelativeLayout) view.findViewById(R.id.statistics_organization_title);
            mOrganizationLayout = (LinearLayout) view.findViewById(R.id.statistics_organization_layout);

            // The request goes out after every view is bound, because its listener writes straight
            // into those views.
            startRequest();
            // initDeptNameNav uses mDeptNavLayout and mHsvNav, which are set only in the
            // parent-view branch above.
            if (mDeptList != null) {
                initDeptNameNav();
            }
        } else {
            // A view can have only one parent, so the cached view is removed from its old
            // container before it is returned again.
            ViewGroup parent = (ViewGroup) view.getParent();

            if (parent != null) {
                parent.removeView(view);
            }
        }

        return view;
    }

    /**
     * The fetched tree is stored in both the field and the app-state cache, so fragments pushed
     * later read it from the cache in onCreateView. The host activity must be a
     * StatisticsUnderActivity, or the cast fails.
     */
    private void startOriganizaitonRequest() {
        QueryOrganizationRequest request = new QueryOrganizationRequest(new HttpOnNextListener<Organization>() {
            @Override
            public void onNext(Organization o) {
                if (o != null) {
                    baseOrganization = o;
                    NormeraAppState.getInstance().saveObject(baseOrganization, "organization");
                }
            }

        }, (StatisticsUnderActivity) getActivity());
        httpManager.doHttpDeal(request);
    }

    /**
     * Replaces dept_content in the parent's child fragment manager and adds the step to its back
     * stack under tag, so Back returns to the previous level. User and the current sDate carry
     * over, so drilling down keeps the chosen day.
     */
    private void initDeptFragment(String code, String tag, ArrayList<Organization> list) {
        Fragment mDeptFragment = new StatisticsDayChildFragment();
        FragmentManager manager = getParentFragment().getChildFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("user", user);
        bundle.putString("date", sDate);
        bundle.putString("code", code);
        bundle.putSerializable("list", list);

        mDeptFragment.setArguments(bundle);

        manager.beginTransaction().replace(R.id.dept_content, mDeptFragment).addToBackStack(tag).commit();
    }

    /**
     * 上面的部门导航
     */
    private void initDeptNameNav() {
        // The bar is rebuilt from scratch, so items are cleared before the list is walked.
        mDeptNavLayout.removeAllViews();
        for (int i = 0; i < mDeptList.size(); i++) {
            final Organization o = mDeptList.get(i);
            final LinearLayout mNavView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_dept_name_show, null);
            ImageView mIvNext = (ImageView) mNavView.findViewById(R.id.iv_next);
            TextView mTvNav = (TextView) mNavView.findViewById(R.id.tv_nav_name);

            // The organization code is stored as the view's tag and read back by the click
            // handler.
            mNavView.setTag(o.getOrganizationCode());

            // Only items after the first show the arrow image, so arrows appear between names.
            if (i == 0) {
                mIvNext.setVisibility(View.GONE);
            } else {
                mIvNext.setVisibility(View.VISIBLE);
            }

            mTvNav.setText(o.getOrganizationName());

            // The last item is the current level: a different colour and disabled, so tapping it
            // does nothing.
            if (i == mDeptList.size() - 1) {
                mTvNav.setTextColor(Color.parseColor("#555360"));
                mNavView.setEnabled(false);
            } else {
                mTvNav.setTextColor(Color.parseColor("#86858d"));
                mNavView.setEnabled(true);
            }

            mNavView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String code = "";
                    if (mNavView.getTag() != null) {
                        code = (String) mNavView.getTag();
                    }
                    // Finds the tapped code's position in the breadcrumb. If codes repeat, the
                    // first match wins.
                    int index = -1;
                    for (int i = 0; i < mDeptList.size(); i++) {
                        Organization o = mDeptList.get(i);
                        if (o.getOrganizationCode().equals(code)) {
                            index = i;
                            break;
                        }
                    }

                    if (index >= 0) {
                        ArrayList<Organization> list = new ArrayList<>();

                        // Keeps the path up to and including the tapped item. For example, with
                        // [A, B, C] a tap on B gives index 1 and [A, B]; the new fragment's bar
                        // then shows A > B with B disabled. The index 0 branch gives the same
                        // result as the loop.
                        if (index == 0) {
                            list.add(mDeptList.get(0));
                        } else {
                            for (int i = 0; i < mDeptList.size(); i++) {
                                if (i <= index)
                                    list.add(mDeptList.get(i));
                            }
                        }
                        // o is the item this listener was created for, so the back-stack tag is
                        // the tapped organization's name.
                        initDeptFragment(code, o.getOrganizationName(), list);
                    }
                }
            });

            mDeptNavLayout.addView(mNavView);
            // Posted once per item, after a delay so layout can finish; the bar ends scrolled to
            // the far right, where the current level is.
            mHsvNav.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHsvNav.fullScroll(View.FOCUS_RIGHT);
                }
            }, 100);
        }
    }

    /**
     * Loads the day summary for sDate and sCode. It runs on first view creation and again after
     * each date pick.
     */
    private void startRequest() {
        UnderAttendanceDayRequest request = new UnderAttendanceDayRequest(sDate, sCode, new HttpOnNextListener<AttendanceUnderMonth>() {

            @Override
            public void onNext(AttendanceUnderMonth m) {
                if (m != null) {
                    attendanceUnderMonth = m;

                    // Both show attended over expected; a response with 18 and 20 shows "18 / 20".
                    mProgressView.setProgress(m.getRealityCount(), m.getSupposedCount());
                    mNumberTV.setText(m.getRealityCount() + " / " + m.getSupposedCount());

                    // The six lists are kept in fields so onClick can pass them to the detail
                    // screen.
                    lackofcardMap = m.getLackList();
                    lateAttendanceMap = m.getLateList();
                    leaveEarlyAttendanceMap = m.getLeaveEarlyList();

                    absenceAttendanceMap = m.getAbsenceList();

                    outAreaAttendanceMap = m.getLegworkList();
                    askForLeaveMap = m.getAskForLeaveList();

                    // Each label shows its list size in bold HTML. A null list shows 0 rather than
                    // hiding the label.
                    if (lackofcardMap != null)
                        mUnworkTV.setText(Html.fromHtml("缺卡 <font color='#0E1823' weight='bold'><strong>" + lackofcardMap.size() + "</strong></font>人"));
                    else
                        mUnworkTV.setText(Html.fromHtml("缺卡 <font color='#0E1823' weight='bold'><strong>0</strong></font>人"));

                    if (absenceAttendanceMap != null)
                        mAbsenTV.setText(Html.fromHtml("旷班 <font color='#0E1823' weight='bold'><strong>" + absenceAttendanceMap.size() + "</strong></font>人"));
                    else
                        mAbsenTV.setText(Html.fromHtml("旷班 <font color='#0E1823' weight='bold'><strong>0</strong></font>人"));

                    if (lateAttendanceMap != null)
                        mLaterTV.setText(Html.fromHtml("迟到 <font color='#0E1823' weight='bold'><strong>" + lateAttendanceMap.size() + "</strong></font>人"));
                    else
                        mLaterTV.setText(Html.fromHtml("迟到 <font color='#0E1823' weight='bold'><strong>0</strong></font>人"));

                    if (leaveEarlyAttendanceMap != null)
                        mLeaveTV.setText(Html.fromHtml("早退 <font color='#0E1823' weight='bold'><strong>" + leaveEarlyAttendanceMap.size() + "</strong></font>人"));
                    else
                        mLeaveTV.setText(Html.fromHtml("早退 <font color='#0E1823' weight='bold'><strong>0</strong></font>人"));


                    if (outAreaAttendanceMap != null)
                        mOutsideTV.setText(Html.fromHtml("外勤 <font color='#0E1823' weight='bold'><strong>" + outAreaAttendanceMap.size() + "</strong></font>人"));
                    else
                        mOutsideTV.setText(Html.fromHtml("外勤 <font color='#0E1823' weight='bold'><strong>0</strong></font>人"));

                    if (askForLeaveMap != null)
                        mApplyTV.setText(Html.fromHtml("请假 <font color='#0E1823' weight='bold'><strong>" + askForLeaveMap.size() + "</strong></font>人"));
                    else
                        mApplyTV.setText(Html.fromHtml("请假 <font color='#0E1823' weight='bold'><strong>0</strong></font>人"));

                    //下面的列表数据
                    final List<AttendanceOrganzation> childers = m.getChilders();
                    // Child organization rows are shown only when the response has at least one
                    // child; otherwise the section is hidden.
                    if (childers != null && childers.size() > 0) {
                        mOrganizationTitle.setVisibility(View.VISIBLE);
                        mOrganizationLayout.setVisibility(View.VISIBLE);
                        // Old rows are removed first, so reloading after a date change does not
                        // stack duplicates.
                        mOrganizationLayout.removeAllViews();
                        for (final AttendanceOrganzation o : childers) {
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_statistics_day, null);
                            TextView name = (TextView) view.findViewById(R.id.organization_name);
                            TextView number = (TextView) view.findViewById(R.id.organization_number);
                            ProgressBar progressView = (ProgressBar) view.findViewById(R.id.organization_progress);
                            name.setText(o.getOrganizationName());
                            number.setText(Html.fromHtml("<font color='#2D5BFF'>" + o.getRealityCount() + "</font>/" + o.getSupposedCount() + "人"));
                            // Max is set before progress because ProgressBar clamps progress to
                            // the current max. With 150 expected and 120 attended, setting
                            // progress first against the default max of 100 would cap it at 100.
                            progressView.setMax(o.getSupposedCount());
                            progressView.setProgress(o.getRealityCount());
                            view.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // At the top level a fresh two-step breadcrumb is built: the
                                    // tapped organization X is found, then its parent P, which is
                                    // inserted in front to give [P, X]. organization is not reset
                                    // between the two searches, so it holds P only when P's code
                                    // exists in the tree. If the tree has not loaded, an empty
                                    // list is passed.
                                    if (TextUtils.isEmpty(sCode)) { //第一层
                                        mDeptList = new ArrayList<>();
                                        organization = null;
                                        if (baseOrganization != null) {
                                            getOrganization(o.getOrganizationCode(), baseOrganization);
                                        }
                                        if (organization != null) {
                                            Organization org = organization;
                                            mDeptList.add(org);

                                            getOrganization(org.getOrganizationParentNo(), baseOrganization);
                                            mDeptList.add(0, organization);
                                        }

                                        initDeptFragment(o.getOrganizationCode(), o.getOrganizationName(), mDeptList);
                                    } else { // 非第一层
                                        // Below the top level the tapped organization is appended
                                        // to the current breadcrumb. Nothing is pushed when the
                                        // tree has no node with its code.
                                        organization = null;
                                        if (baseOrganization != null) {
                                            getOrganization(o.getOrganizationCode(), baseOrganization);
                                        }
                                        if (organization != null) {
                                            mDeptList.add(organization);
                                            initDeptFragment(o.getOrganizationCode(), o.getOrganizationName(), mDeptList);
                                        }
                                    }
                                }
                            });
                            mOrganizationLayout.addView(view);
                        }
                    } else {
                        mOrganizationTitle.setVisibility(View.GONE);
                        mOrganizationLayout.setVisibility(View.GONE);
                    }
                } else {
                    mOrganizationTitle.setVisibility(View.GONE);
                    mOrganizationLayout.setVisibility(View.GONE);
                }

            }
        }, (StatisticsUnderActivity) getActivity());
        httpManager.doHttpDeal(request);
    }

    /**
     * Depth-first search from base that writes its match to the organization field instead of
     * returning it. Callers must set organization to null first to detect a miss, and code must be
     * non-null. A matching node's children are not searched, but its siblings are, so with
     * duplicate codes the last match in traversal order wins.
     */
    private void getOrganization(String code, Organization base) {
        if (code.equals(base.getOrganizationCode())) {
            organization = base;
        } else {
            List<Organization> children = base.getChildren();
            if (children != null) {
                for (Organization organization : children) {
                    getOrganization(code, organization);
                }
            }
        }
    }

    /**
     * Any earlier dialog is dismissed first, so only one picker is open at a time.
     */
    private void showTimeDialog() {
        if (timePickerDialog != null) {
            timePickerDialog.dismiss();
            timePickerDialog = null;
        }

        timePickerDialog = new DatePickerDialog(getActivity());

        // The picker opens on the date currently shown.
        timePickerDialog.setDefaultTime(mSelectTime);

        timePickerDialog.setOnTimeSelectedListener(new DatePickerDialog.OnTimeSelectedListener() {
            @Override
            public void onSelected(DatePickerDialog dialog, Calendar date, int type) {
                // String and milliseconds are updated together before reloading. Breadcrumb
                // fragments pushed afterwards receive the new sDate.
                sDate = sdf.format(date.getTime());
                mDayTV.setText(sDate);

                mSelectTime = date.getTimeInMillis();

                startRequest();
            }

            @Override
            public void onCancle() {

            }
        });

        timePickerDialog.show();
    }

    /**
     * Lists from the last response, one per category; null until a response arrives or when the
     * response leaves them out.
     */
    private ArrayList<AttendanceUnderMonth.AttendanceMap> lackofcardMap, lateAttendanceMap, leaveEarlyAttendanceMap, absenceAttendanceMap, outAreaAttendanceMap, askForLeaveMap;
    private Organization baseOrganization;
    private Organization organization;

    /**
     * Each tile opens the detail screen only after a response has arrived. It passes a title, the
     * day in milliseconds, its own type value, the "day" scope and its list. "count" is added only
     * when the list is non-null.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Absence tile: type 1 with the absence list.
            case R.id.statistics_absen_number_layout:
                if (attendanceUnderMonth != null) {
                    title = "旷班详情";
                    Intent intent = new Intent(getContext(), StatisticsMonthDetailActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("date", mSelectTime);
                    intent.putExtra("type", 1);
                    intent.putExtra("time", "day");
                    intent.putExtra("data", absenceAttendanceMap);

                    if (absenceAttendanceMap != null)
                        intent.putExtra("count", absenceAttendanceMap.size());
                    startActivity(intent);
                }
                break;
            // Leave-request tile: type 5 with the ask-for-leave list.
            case R.id.statistics_apply_number_layout:
                if (attendanceUnderMonth != null) {
                    title = "请假详情";
                    Intent intent = new Intent(getContext(), StatisticsMonthDetailActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("type", 5);
                    intent.putExtra("date", mSelectTime);
                    intent.putExtra("data", askForLeaveMap);
                    intent.putExtra("time", "day");

                    if (askForLeaveMap != null)
                        intent.putExtra("count", askForLeaveMap.size());
                    startActivity(intent);
                }
                break;
            // Late tile: type 2 with the late list.
            case R.id.statistics_later_number_layout:
                if (attendanceUnderMonth != null) {
                    title = "迟到详情";
                    Intent intent = new Intent(getContext(), StatisticsMonthDetailActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("date", mSelectTime);
                    intent.putExtra("data", lateAttendanceMap);
                    intent.putExtra("type", 2);
                    intent.putExtra("time", "day");

                    if (lateAttendanceMap != null)
                        intent.putExtra("count", lateAttendanceMap.size());
                    startActivity(intent);
                }
                break;
            // Early-leave tile: type 3 with the leave-early list.
            case R.id.statistics_leave_number_layout:
                if (attendanceUnderMonth != null) {
                    title = "早退详情";
                    Intent intent = new Intent(getContext(), StatisticsMonthDetailActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("date", mSelectTime);
                    intent.putExtra("type", 3);
                    intent.putExtra("data", leaveEarlyAttendanceMap);
                    intent.putExtra("time", "day");

                    if (leaveEarlyAttendanceMap != null)
                        intent.putExtra("count", leaveEarlyAttendanceMap.size());
                    startActivity(intent);
                }
                break;
            // Field-work tile: type 4 with the legwork list.
            case R.id.statistics_outside_number_layout:
                if (attendanceUnderMonth != null) {
                    title = "外勤详情";

                    Intent intent = new Intent(getContext(), StatisticsMonthDetailActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("type", 4);
                    intent.putExtra("date", mSelectTime);
                    intent.putExtra("data", outAreaAttendanceMap);
                    intent.putExtra("time", "day");

                    if (outAreaAttendanceMap != null)
                        intent.putExtra("count", outAreaAttendanceMap.size());
                    startActivity(intent);
                }
                break;
            // Missing-punch tile: type 0 with the lack-of-card list.
            case R.id.statistics_unwork_number_layout:
                if (attendanceUnderMonth != null) {
                    title = "缺卡详情";
                    Intent intent = new Intent(getContext(), StatisticsMonthDetailActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("type", 0);
                    intent.putExtra("date", mSelectTime);
                    intent.putExtra("data", lackofcardMap);
                    intent.putExtra("time", "day");

                    if (lackofcardMap != null)
                        intent.putExtra("count", lackofcardMap.size());
                    startActivity(intent);
                }
                break;
        }
    }
}
