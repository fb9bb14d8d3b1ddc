/*
 * Shows one day's or one month's attendance entries as an expandable list of people, built from
 * the title, date, type, count, time and data extras sent by the caller. onCreate groups the
 * received people by post name into mGroupMap, which the filter screen and onActivityResult both
 * use. The search box narrows whichever list is current: the filtered onlineList when it holds
 * anyone, else the full mGroupNameList. Every change of filter or search builds a new adapter and
 * sets it on the list instead of updating the old one. Tapping a person opens a calendar screen in
 * day mode and a statistics screen otherwise.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.adapter.MyExpandableListViewAdapter;
import com.normera.openness.android.bean.AttendanceUnderMonth;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 考勤统计 月、本月的单日上、下班的明细的界面
 */

public class StatisticsMonthDetailActivity extends BaseActivity {
    private ImageView mSelectIV; // 筛选的箭头
    private TextView mNameTV, mNumberTV;// 筛选的名称和个数
    private TextView mTitleTV, mTimeTV;// 标题和时间
    private TextView mBackTV; // 返回
    private ExpandableListView mExpandableListView; // 列表
    private EditText mSearchET; //搜索
    private String title; //标题
    /**
     * Milliseconds since the epoch; if the extra is missing it stays 0 and the header shows the
     * epoch date in the device time zone.
     */
    private long date = 0; //传递过来的日期时间戳
    /**
     * Only the exact value "day" selects day mode; anything else, including null, is treated as
     * month mode.
     */
    private String time; //筛选传递过来的值day、。。。
    private Date now;
    private int type;
    private int count; //人数
    /**
     * Replaced in onCreate by the list from the data extra, so it becomes null when no such extra
     * is sent.
     */
    private ArrayList<AttendanceUnderMonth.AttendanceMap> map = new ArrayList<>(); //列表的数据
    /**
     * Post names chosen on the filter screen, sent back to it so the previous choice can be shown
     * again.
     */
    private ArrayList<String> selects = new ArrayList<>(); //筛选的数据
    /**
     * People belonging to the chosen posts; empty until a filter result arrives, and while empty
     * the search falls back to mGroupNameList.
     */
    private ArrayList<AttendanceUnderMonth.AttendanceMap> onlineList = new ArrayList<>();
    private MyExpandableListViewAdapter mAdapter;
    private List<AttendanceUnderMonth.AttendanceMap> mGroupNameList = new ArrayList<>(); //组列表
    private List<List<AttendanceUnderMonth.AttendanceMap.InfoList>> mItemNameList = new ArrayList<>(); //子列表的列表（记录）
    /**
     * Keys are post names and values are the people with that post, in received order; built once
     * in onCreate.
     */
    private HashMap<String, List<AttendanceUnderMonth.AttendanceMap>> mGroupMap = new HashMap<>(); //以职位名称分组

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_month_detail);
        mTimeTV = (TextView) findViewById(R.id.detail_time); //日期
        mNameTV = (TextView) findViewById(R.id.detail_title); //标题
        mNumberTV = (TextView) findViewById(R.id.detail_number); //人数
        mSelectIV = (ImageView) findViewById(R.id.select_image); //筛选的图片
        mSelectIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Post names and their head counts go out as two parallel lists, so sizes.get(i)
                // is the size of the group list.get(i); both follow the HashMap's key order.
                ArrayList<String> list = new ArrayList<>();
                ArrayList<Integer> sizes = new ArrayList<>();
                Iterator<String> iterator = mGroupMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    list.add(key);
                }
                for (String name : list) {
                    int size = mGroupMap.get(name).size();
                    sizes.add(size);
                }
                Intent intent = new Intent(mContext, DataSelectActivity.class);
                intent.putExtra("list", list);
                intent.putExtra("selected", selects);
                intent.putExtra("sizes", sizes);
                // Request code 1 is the one onActivityResult checks for.
                startActivityForResult(intent, 1);
            }
        });
        title = getIntent().getStringExtra("title"); //标题名
        date = getIntent().getLongExtra("date", 0); //日期
        type = getIntent().getIntExtra("type", -1); //type
        count = getIntent().getIntExtra("count", 0); //统计的人数
        time = getIntent().getStringExtra("time"); //筛选传递过来的字符域
        String attendance = getIntent().getStringExtra("attendance"); //考勤统计的type
        now = new Date(date);
        // Day mode shows year, month and day in the header; month mode shows only year and month.
        if ("day".equals(time)) {
            //日历
            mTimeTV.setText(new SimpleDateFormat("yyyy年MM月dd日").format(now));
        } else {
            mTimeTV.setText(new SimpleDateFormat("yyyy年MM月").format(now));
        }
        map = (ArrayList<AttendanceUnderMonth.AttendanceMap>) getIntent().getSerializableExtra("data"); //用户的列表数据
        mTitleTV = (TextView) findViewById(R.id.title_text); //标题
        mTitleTV.setText(title);
        // The count label takes the first two characters of the title and appends the count and 人,
        // so a count of 12 gives those two characters followed by "12人"; the title extra must
        // therefore hold at least two characters.
        mNameTV.setText(title.substring(0, 2) + count + "人");
        mBackTV = (TextView) findViewById(R.id.back_text);
        mBackTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mExpandableListView = (ExpandableListView) findViewById(R.id.detail_list);
        // Grouping happens before any filter can be opened, so the filter screen sees every post
        // from the start; a null data list leaves the map empty.
        groupbyPost(map, mGroupMap);
        if (map != null) {
            // mGroupNameList keeps the full received list so clearing the search can restore it.
            mGroupNameList.addAll(map);
        }
        mAdapter = new MyExpandableListViewAdapter(this, map, mItemNameList, type, time);
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setAdapter(mAdapter);
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The group comes from the adapter currently set, which may be a filtered or
                // searched one, so groupPosition indexes that list and not map.
                AttendanceUnderMonth.AttendanceMap person = mAdapter.getGroup(groupPosition);
                if ("day".equals(time)) {
                    //日历
                    Intent intent = new Intent(mContext, AttendanceCalendarNewActivity.class);
                    intent.putExtra("employId", person.getEmployeeId());
                    intent.putExtra("user", person.getEmployeeName());
                    // Both target screens get the date as yyyy-MM-dd; in month mode this is still
                    // the full day of the received timestamp.
                    intent.putExtra("sDate", new SimpleDateFormat("yyyy-MM-dd").format(now));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, AttendanceStatisticsActivity.class);
                    intent.putExtra("user", person.getEmployeeName());
                    intent.putExtra("employId", person.getEmployeeId());
                    intent.putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(now)); //当前的日期
                    intent.putExtra("type", attendance); //统计的type
                    startActivity(intent);
                }
                // Returning true consumes the tap, so groups never expand; a tap always navigates
                // instead.
                return true;
            }
        });
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false leaves child clicks to the list's default handling.
                return false;
            }
        });

        mSearchET = (EditText) findViewById(R.id.person_search);
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int length, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int length) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The query is trimmed, so text of only spaces counts as empty and restores the
                // unsearched view.
                String s = mSearchET.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    // Clearing the search returns to the filtered set if a filter is active,
                    // otherwise to every received person.
                    if (onlineList.size() > 0) {
                        mAdapter = new MyExpandableListViewAdapter(mContext, onlineList, mItemNameList, type, time);
                        mExpandableListView.setAdapter(mAdapter);
                    } else {
                        mAdapter = new MyExpandableListViewAdapter(mContext, mGroupNameList, mItemNameList, type, time);
                        mExpandableListView.setAdapter(mAdapter);
                    }
                } else {
                    List<AttendanceUnderMonth.AttendanceMap> groupList = onlineList.size() > 0 ? onlineList : mGroupNameList;
                    if (groupList != null) {
                        List<AttendanceUnderMonth.AttendanceMap> list = new ArrayList<>();
                        for (AttendanceUnderMonth.AttendanceMap person : groupList) {
                            String name = person.getEmployeeName();
                            // Matching is a case-sensitive substring test on the name; people
                            // without a name never match.
                            if (name != null && name.contains(s)) {
                                list.add(person);
                            }
                        }
                        // The search result gets a fresh empty child list.
                        List<List<AttendanceUnderMonth.AttendanceMap.InfoList>> items = new ArrayList<>();
                        mAdapter = new MyExpandableListViewAdapter(mContext, list, items, type, time);
                        mExpandableListView.setAdapter(mAdapter);
                    }
                }
            }
        });
    }

    /**
     * 以职位名称分组
     */
    private void groupbyPost(List<AttendanceUnderMonth.AttendanceMap> list, HashMap<String, List<AttendanceUnderMonth.AttendanceMap>> map) {
        // Null or empty input leaves the map untouched.
        if (list != null && list.size() > 0) {
            for (AttendanceUnderMonth.AttendanceMap person : list) {
                // People whose post name is null end up together under a null key, which HashMap
                // allows.
                if (map.containsKey(person.getPostName())) {
                    map.get(person.getPostName()).add(person);
                } else {
                    List<AttendanceUnderMonth.AttendanceMap> tmpList = new ArrayList<>();
                    tmpList.add(person);
                    map.put(person.getPostName(), tmpList);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Replaces the stored selection so the next visit to the filter screen starts from it.
            selects = (ArrayList<String>) data.getSerializableExtra("select");
            // Cleared first so repeated filtering does not pile up people from earlier selections.
            onlineList.clear();
            if (selects != null && selects.size() > 0) {
                List<List<AttendanceUnderMonth.AttendanceMap.InfoList>> items = new ArrayList<>();
                for (String key : selects) {
                    List<AttendanceUnderMonth.AttendanceMap> list = mGroupMap.get(key);
                    // A selected name with no matching group here is ignored.
                    if (list != null) {
                        onlineList.addAll(list);
                    }
                }
                mAdapter = new MyExpandableListViewAdapter(mContext, onlineList, items, type, time);
                mExpandableListView.setAdapter(mAdapter);
            } else {
                List<List<AttendanceUnderMonth.AttendanceMap.InfoList>> items = new ArrayList<>();
                // With nothing selected every group is merged back, so onlineList becomes
                // non-empty again and the search keeps using it; the order follows the map's
                // iteration, which can differ from the received order.
                Collection<List<AttendanceUnderMonth.AttendanceMap>> values = mGroupMap.values();
                Iterator<List<AttendanceUnderMonth.AttendanceMap>> iterator = values.iterator();
                while (iterator.hasNext()) {
                    List<AttendanceUnderMonth.AttendanceMap> list = iterator.next();
                    onlineList.addAll(list);
                }
                mAdapter = new MyExpandableListViewAdapter(mContext, onlineList, items, type, time);
                mExpandableListView.setAdapter(mAdapter);
            }
            // The count label now shows how many people the filter kept, e.g. two selected posts
            // with 3 and 4 people give 7.
            mNameTV.setText(title.substring(0, 2) + onlineList.size() + "人");
        }
    }
}
