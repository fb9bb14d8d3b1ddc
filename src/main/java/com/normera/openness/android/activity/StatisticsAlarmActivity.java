/*
 * Shows a paged list of alarms that the user narrows by time range, alarm type and object
 * category, each picked from a wheel dialog. Each filter pick writes its request field, resets
 * paging to page 1 and calls startAlarmListRequest, and scrolling near the end of the list asks
 * for the next page through the same method. The response handler builds or replaces the adapter's
 * list for page 1 and appends for later pages. listSeq and isChange are shared by the scroll
 * listener, the dialogs and the handler, and keep stale page-1 replies and overlapping page loads
 * out. Alarm type names come from the app-state cache, or from the server when nothing is cached.
 */
package com.normera.openness.android.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.adapter.AlarmAdapter;
import com.normera.openness.android.bean.Alarm;
import com.normera.openness.android.bean.AlarmPageBean;
import com.normera.openness.android.bean.AlarmType;
import com.normera.openness.android.bean.AlarmTypePageBean;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.GetAlarmTypeRequest;
import com.normera.openness.android.request.SelectAlarmRequest;
import com.normera.openness.android.utils.Utils;
import com.normera.openness.android.view.WheelDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StatisticsAlarmActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTimeTV, mTypeTV, mObjectTV;
    private String[] times;
    private String[] objects;
    /**
     * Parallel lists: the name at an index in types is shown in the dialog and the code at the
     * same index in codes is sent, so both are always filled together. Index 0 is the "全部" entry
     * with an empty code.
     */
    private ArrayList<String> types = new ArrayList<>();
    private ArrayList<String> codes = new ArrayList<>();
    /**
     * Request filters; an empty string is what each "all" choice writes. sStartDate and sEndDate
     * hold a yyyy-MM-dd date followed by a fixed time of day, 00:00:00 or 23:59:59.
     */
    private String sCode = "", sStartDate = "", sEndDate = "", alarmId = "", sObject = "";
    private ListView mListView;
    private AlarmAdapter mAdapter;
    private List<Alarm> mAlarmList;
    private ImageView mBackIV;
    private int current = 1;//当前请求页面
    private int pagesize = 30;//每页请求的数量
    private int total = 1;// 总页数
    private boolean isChange = false;//是否正在加载中
    private int listSeq = 0;// 每次请求第1页时递增，旧筛选条件的响应将被忽略
    /**
     * Formats the date only; callers append the time part themselves.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_alarm);
        alarmId = getIntent().getStringExtra("alarmid");
        mTimeTV = (TextView) findViewById(R.id.alarm_time_select_text);
        mTypeTV = (TextView) findViewById(R.id.alarm_type_select_text);
        mObjectTV = (TextView) findViewById(R.id.alarm_object_select_text);
        mBackIV = (ImageView) findViewById(R.id.back_image);
        mBackIV.setOnClickListener(this);
        mTimeTV.setOnClickListener(this);
        mTypeTV.setOnClickListener(this);
        mObjectTV.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.alarm_list);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page when more pages remain, no append is pending, and the last
                // visible row is within three rows of the end. With 30 rows loaded, a last visible
                // position of 27 gives 27 + 3 >= 30, so page 2 is requested.
                if (current < total && !isChange) {
                    if (mListView.getLastVisiblePosition() + 3 >= totalItemCount) {
                        current = current + 1;
                        startAlarmListRequest();
                        // Set only after the call, because startAlarmListRequest sends nothing
                        // while isChange is true. It stays true until the appended page arrives,
                        // so further scroll events don't ask again.
                        isChange = true;
                    }
                }
            }
        });

        // These arrays fill the time and object dialogs, so their order must match the index
        // switches in onClick.
        times = getResources().getStringArray(R.array.alarm_select_time);
        objects = getResources().getStringArray(R.array.admin_type);
        // The cache holds the list that startAlarmTypeRequest saved, so it is read back as the
        // same ArrayList<AlarmType>.
        Serializable typeBean = NormeraAppState.getInstance().readObject("alarmtypes");
        if (typeBean == null) {
            startAlarmTypeRequest();
        } else {
            ArrayList<AlarmType> typelist = (ArrayList<AlarmType>) typeBean;
            // Same "全部" head entry as the network path, which keeps types and codes index-aligned.
            types.add("全部");
            codes.add("");
            for (AlarmType type : typelist) {
                types.add(type.getAlarmTypeName());
                codes.add(type.getAlarmTypeCode());
            }
        }
        // The default range is today from 00:00:00 to 23:59:59, the same range that index 1 of the
        // time dialog sets.
        Calendar calendar = Calendar.getInstance();
        sEndDate = sdf.format(calendar.getTime()) + " 23:59:59";
        sStartDate = sdf.format(calendar.getTime()) + " 00:00:00";
        startAlarmListRequest();
    }

    // 请求报警类型列表
    private void startAlarmTypeRequest() {
        // Until this request replies, types is empty and the type dialog has no entries.
        GetAlarmTypeRequest request = new GetAlarmTypeRequest(new HttpOnNextListener<AlarmTypePageBean>() {
            @Override
            public void onNext(AlarmTypePageBean bean) {
                if (bean != null) {
                    ArrayList<AlarmType> typelist = (ArrayList<AlarmType>) bean.getRecords();

                    // An empty or missing result adds nothing and caches nothing, so the next
                    // launch of this screen asks the server again.
                    if (typelist != null && typelist.size() > 0) {
                        types.add("全部");
                        codes.add("");
                        for (AlarmType type : typelist) {
                            types.add(type.getAlarmTypeName());
                            codes.add(type.getAlarmTypeCode());
                        }
                        NormeraAppState.getInstance().saveObject(typelist, "alarmtypes");
                    }

                }

            }
        }, this);
        httpManager.doHttpDeal(request);
    }

    //    请求报警列表
    private void startAlarmListRequest() {

        // Sends nothing while an append is pending. The filter dialogs clear isChange first, so
        // their page-1 request always goes out.
        if (!isChange) {
            // A page-1 request starts a new sequence number, and later pages reuse it because they
            // belong to the same filters. Example: listSeq is 2 and the user changes the type, so
            // the new request gets 3, and a late reply tagged 2 is then dropped by the check in
            // onNext.
            final int seq = current == 1 ? ++listSeq : listSeq;
            SelectAlarmRequest request = new SelectAlarmRequest("" + current, "" + pagesize, sCode,
                    sObject, sStartDate, sEndDate, new HttpOnNextListener<AlarmPageBean>() {
                @Override
                public void onNext(AlarmPageBean bean) {
                    if (bean != null && seq == listSeq) {
                        // The server's page number and page count replace the local ones and drive
                        // the scroll listener's current < total check.
                        current = bean.getCurrent();
                        total = bean.getPages();
                        if (bean != null) {
                            List<Alarm> alarms = bean.getRecords();
                            // The first response creates the adapter. A later page-1 response
                            // replaces the list and scrolls back to the top.
                            if (mAdapter == null) {
                                mAlarmList = alarms;
                                mAdapter = new AlarmAdapter(mContext, mAlarmList);
                                mListView.setAdapter(mAdapter);

                            } else if (current == 1) {
                                mAlarmList = alarms;
                                mAdapter.setList(mAlarmList);
                                mListView.setSelection(0);
                            } else {
                                // Clears the pending-append flag so the scroll listener may ask
                                // for the following page.
                                isChange = false;
                                // Index of the last row before the append. With 30 rows, position
                                // 29 is selected, so the view stays at the last row of the earlier
                                // pages instead of jumping.
                                int size = mAdapter.getCount() - 1;
                                mAdapter.addList(alarms);
                                mListView.setSelection(size);
                            }

                        }

                    }

                }
            }, this);
            httpManager.doHttpDeal(request);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                finish();
                break;
            case R.id.alarm_type_select_text:
                // The index chosen in the dialog indexes types, so codes.get(index) gives the
                // matching type code, and "全部" gives an empty code.
                WheelDialog dialog = new WheelDialog(mContext);
                dialog.setWheelData(types);
                dialog.setWheelOkListener(new WheelDialog.WheelDialogOKListener() {
                    @Override
                    public void OnWheelOk(int index, String text) {
                        if (!TextUtils.isEmpty(text)) {
                            if (index >= 0) {
                                mTypeTV.setText(text);
                                sCode = codes.get(index);
                                // Resets paging so the request below counts as page 1 and gets a
                                // fresh sequence number.
                                isChange = false;
                                current = 1;
                                startAlarmListRequest();
                            }

                        }
                    }
                });
                dialog.show();
                break;
            case R.id.alarm_time_select_text:
                WheelDialog timeDialog = new WheelDialog(mContext);
                timeDialog.setWheelData(Utils.strings2list(times));
                timeDialog.setWheelOkListener(new WheelDialog.WheelDialogOKListener() {
                    @Override
                    public void OnWheelOk(int index, String text) {
                        if (!TextUtils.isEmpty(text)) {
                            if (index >= 0) {
                                mTimeTV.setText(text);
                                isChange = false;
                                current = 1;
                                Calendar cal = Calendar.getInstance();
                                // The index picks the range, and each start is moved back from
                                // today with Calendar.add, which rolls the month and year as
                                // needed. Example: index 2 on the 2nd ends on the 2nd at 23:59:59
                                // and starts three days earlier, on the 30th of a 31-day previous
                                // month.
                                switch (index) {
                                    case 0:
                                        // Both empty: no time bounds are sent.
                                        sStartDate = "";
                                        sEndDate = "";
                                        break;
                                    case 1:
                                        sEndDate = sdf.format(cal.getTime()) + " 23:59:59";
                                        sStartDate = sdf.format(cal.getTime()) + " 00:00:00";
                                        break;
                                    case 2:
                                        sEndDate = sdf.format(cal.getTime()) + " 23:59:59";
                                        cal.add(Calendar.DATE, -3);
                                        sStartDate = sdf.format(cal.getTime()) + " 00:00:00";
                                        break;
                                    case 3:
                                        sEndDate = sdf.format(cal.getTime()) + " 23:59:59";
                                        // Stepping WEEK_OF_MONTH back by one moves the date back
                                        // seven days.
                                        cal.add(Calendar.WEEK_OF_MONTH, -1);
                                        sStartDate = sdf.format(cal.getTime()) + " 00:00:00";
                                        break;
                                    case 4:
                                        sEndDate = sdf.format(cal.getTime()) + " 23:59:59";
                                        // Calendar clamps the day when the previous month is
                                        // shorter, so the 31st steps back to the 30th.
                                        cal.add(Calendar.MONTH, -1);
                                        sStartDate = sdf.format(cal.getTime()) + " 00:00:00";
                                        break;

                                    default:
                                        break;
                                }
                                startAlarmListRequest();
                            }

                        }

                    }
                });
                timeDialog.show();
                break;

            case R.id.alarm_object_select_text:
                WheelDialog objectDialog = new WheelDialog(mContext);
                objectDialog.setWheelData(Utils.strings2list(objects));
                objectDialog.setWheelOkListener(new WheelDialog.WheelDialogOKListener() {
                    @Override
                    public void OnWheelOk(int index, String text) {
                        // The index maps to the category code sent as sObject. Index 0 clears it,
                        // and an index beyond 3 keeps the previous value.
                        if (index >= 0) {
                            mObjectTV.setText(text);
                            isChange = false;
                            current = 1;
                            switch (index) {
                                case 0:
                                    sObject = "";
                                    break;
                                case 1:
                                    sObject = "PERSON_ALARM";
                                    break;
                                case 2:
                                    sObject = "VEHICLE_ALARM";
                                    break;
                                case 3:
                                    sObject = "FACILITY_ALARM";
                                    break;
                                default:
                                    break;
                            }
                            startAlarmListRequest();

                        }

                    }
                });
                objectDialog.show();
                break;
        }
    }
}
