/*
 * Hosts the monitoring screen for one of three kinds held in sMonitorType. Kinds 0 and 1 show a
 * list fragment and an organization fragment in R.id.frame_layout, and the two tabs switch between
 * them. Any other value hides that area, shows the facility layout and fills mOnlineLV from a
 * location query. Tapping the title opens a WheelDialog that changes the kind while the screen is
 * open and updates the views, the fragments or the facility query to match. switchFragment relies
 * on mCurrentFragment, which onCreate always sets before any tab or dialog click can happen.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.adapter.MonitorFacilityAdapter;
import com.normera.openness.android.bean.Facility;
import com.normera.openness.android.bean.SelectVO;
import com.normera.openness.android.fragment.MonitorListFragment;
import com.normera.openness.android.fragment.MonitorOrganizationFragment;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.QueryFacilityLocationRequest;
import com.normera.openness.android.view.WheelDialog;

import java.util.ArrayList;
import java.util.List;

public class MonitorListActivity2 extends BaseActivity implements View.OnClickListener {

    private ImageView mBackIV;

    private TextView mTitleTV;

    private ImageView mSearchIV;

    private ImageView mMapIV;

    private View mOnlineView;
    private TextView mOnlineTV;
    private LinearLayout mOnlineLayout;
    private View mOfflineView;
    private TextView mOfflineTV;
    private LinearLayout mOfflineLayout;

    private LinearLayout mMonitorLayout;
    private ListView mOnlineLV;

    private LinearLayout mFacilityLayout;
    private TextView mSizeTV;

    /**
     * Kinds 0 and 1 use the fragment tabs, and any other value is handled as the facility view. It
     * also picks the title from monitorType at index 0, 1 or 2 and is passed on to the search and
     * map screens.
     */
    private int sMonitorType = 0;

    /**
     * Filled from R.array.monitor_title in onCreate. The title code reads indices 0 to 2, so the
     * array needs at least three entries, in the same order as the kind values.
     */
    private ArrayList<String> monitorType = new ArrayList<>();


    private MonitorListFragment mListFragment;
    private MonitorOrganizationFragment mOrganizationFragment;


    /**
     * The fragment now shown in R.id.frame_layout. switchFragment hides it before showing another,
     * so it must not be null once onCreate has run.
     */
    private Fragment mCurrentFragment;

    public ArrayList<SelectVO> selectList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_list2);

        String[] title = getResources().getStringArray(R.array.monitor_title);
        if(title != null ){
            for(int i = 0; i < title.length; i++){
                monitorType.add(title[i]);
            }
        }

        mTitleTV = (TextView) findViewById(R.id.monitor_title);
        mTitleTV.setOnClickListener(this);
        mSearchIV = (ImageView) findViewById(R.id.search_image);
        mSearchIV.setOnClickListener(this);
        mMapIV = (ImageView) findViewById(R.id.map_image);
        mMapIV.setOnClickListener(this);
        mBackIV = (ImageView) findViewById(R.id.back_image);
        mBackIV.setOnClickListener(this);

        mOnlineView = findViewById(R.id.online_view);
        mOnlineTV = (TextView) findViewById(R.id.online_text);
        mOnlineLayout = (LinearLayout) findViewById(R.id.online_layout);
        mOnlineLayout.setOnClickListener(this);

        mOfflineView = findViewById(R.id.offline_view);
        mOfflineTV = (TextView) findViewById(R.id.offline_text);
        mOfflineLayout = (LinearLayout) findViewById(R.id.offline_layout);
        mOfflineLayout.setOnClickListener(this);

        mMonitorLayout = (LinearLayout)findViewById(R.id.monitor_online_layout);
        mOnlineLV = (ListView)findViewById(R.id.monitor_online_list);


        mFacilityLayout = (LinearLayout)findViewById(R.id.monitor_facility_layout);
        mSizeTV = (TextView) findViewById(R.id.facility_text);



        // A missing extra defaults to 0, the first kind.
        sMonitorType = getIntent().getIntExtra("type", 0);


        // After recreation the fragment manager has already re-added the fragments under these
        // tags. They are reused here, so a second copy is not added on top of them.
        Fragment restoredList = getSupportFragmentManager().findFragmentByTag("list");
        Fragment restoredOrganization = getSupportFragmentManager().findFragmentByTag("organization");
        //主界面的显示fragment
        mListFragment = restoredList != null ? (MonitorListFragment) restoredList
                : MonitorListFragment.getInstance(sMonitorType);
        //机构人员列表的fragment
        mOrganizationFragment = restoredOrganization != null
                ? (MonitorOrganizationFragment) restoredOrganization
                : MonitorOrganizationFragment.getInstance(sMonitorType);



        if (restoredList == null) {
            addFragment(mListFragment, "list");
        } else {
            // If the organization fragment was left visible, the list is shown again, so the
            // visible fragment matches the mCurrentFragment set just below.
            if (restoredOrganization != null && !restoredOrganization.isHidden()) {
                getSupportFragmentManager().beginTransaction().hide(restoredOrganization)
                        .show(restoredList).commit();
            }
            mCurrentFragment = restoredList;
        }



        // Example: a type extra of 1 shows the fragment area, titles the screen with
        // monitorType.get(1) and labels the first tab with the vehicle-list text. A type of 2, or
        // any value other than 0 and 1, starts the facility query instead.
        if(sMonitorType == 0){
            mFacilityLayout.setVisibility(View.GONE);
            mMonitorLayout.setVisibility(View.VISIBLE);
            mTitleTV.setText(monitorType.get(0));
            mOnlineTV.setText("按人员列表展示");
        }else if(sMonitorType == 1){
            mFacilityLayout.setVisibility(View.GONE);
            mMonitorLayout.setVisibility(View.VISIBLE);
            mTitleTV.setText(monitorType.get(1));
            mOnlineTV.setText("按车辆列表展示");
        }else{
            startFacilityRequest();
            mFacilityLayout.setVisibility(View.VISIBLE);
            mMonitorLayout.setVisibility(View.GONE);
            mTitleTV.setText(monitorType.get(2));
        }


        mOnlineLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Only the facility view reacts to taps. There the adapter holds Facility objects
               // from startFacilityRequest, and the tapped one is passed on as the "info" extra.
               if(sMonitorType == 2){
                   Facility person = (Facility) mOnlineLV.getAdapter().getItem(position);
                   Intent intent = new Intent(mContext, MonitorPersonActivity.class);
                   intent.putExtra("info", person);
                   intent.putExtra("type", sMonitorType);
                   startActivity(intent);
               }
            }
        });

    }

    private void startFacilityRequest(){
        // On a non-null result the list adapter is replaced and the count is shown, so 12
        // facilities give 设施总数(12). A null result leaves the previous list and count as they were.
        QueryFacilityLocationRequest request = new QueryFacilityLocationRequest("{lng:0,lat:0}", "1", new HttpOnNextListener<List<Facility>>() {
            @Override
            public void onNext(List<Facility> result) {
                if(result != null){
                    mOnlineLV.setAdapter(new MonitorFacilityAdapter(mContext, result));
                    mSizeTV.setText("设施总数(" + result.size() + ")");
                }
            }
        } , this);
        httpManager.doHttpDeal(request);
    }

    private void addFragment(Fragment fragment, String tag) {

        // The tag given here is what onCreate looks up after recreation.
        getSupportFragmentManager().beginTransaction().add(R.id.frame_layout,
                fragment, tag).commit();

        mCurrentFragment = fragment;

    }

    private void switchFragment(Fragment to, String tag) {
        // Choosing the fragment already shown does nothing, so repeated taps on the same tab start
        // no transaction.
        if (to != mCurrentFragment) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            // The first switch to a fragment adds it with its tag, and later switches only hide
            // and show. Each fragment is therefore added once and kept while hidden.
            if (!to.isAdded()) {
                transaction.hide(mCurrentFragment).add(R.id.frame_layout, to,
                        tag).commit();

            } else {
                transaction.hide(mCurrentFragment).show(to).commit();
            }
            mCurrentFragment = to;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_image:
                finish();
                break;
            case R.id.monitor_title:
                WheelDialog dialog = new WheelDialog(mContext);
                dialog.setWheelData(monitorType);
                // The wheel starts at the current kind, which relies on the monitorType indices
                // lining up with the sMonitorType values.
                dialog.setDefault(sMonitorType);
                dialog.setWheelOkListener(new WheelDialog.WheelDialogOKListener() {
                    @Override
                    public void OnWheelOk(int position, String name) {
                        // A negative position is ignored, and the kind and views stay as they
                        // were.
                        if(position >= 0){
                            mTitleTV.setText(name);
                            sMonitorType = position;
                            if (sMonitorType== 0){
                                mFacilityLayout.setVisibility(View.GONE);
                                mMonitorLayout.setVisibility(View.VISIBLE);
                                mSearchIV.setVisibility(View.VISIBLE);

                                // Resets the tabs so the first one is selected (highlight color,
                                // 14sp text, indicator shown), because the list fragment is shown
                                // next.
                                mOnlineTV.setTextColor(0xff2d5bff);
                                mOnlineTV.setTextSize(14);
                                mOnlineView.setVisibility(View.VISIBLE);

                                mOfflineTV.setTextColor(0xff1a1a1a);
                                mOfflineTV.setTextSize(12);
                                mOfflineView.setVisibility(View.GONE);

                                mOnlineTV.setText("按人员列表展示");

                                switchFragment(mListFragment, "list");

                                // The same list fragment is reused for every kind and is told the
                                // new kind after it is shown.
                                mListFragment.setType(sMonitorType);

                            }else if (sMonitorType== 1){
                                mFacilityLayout.setVisibility(View.GONE);
                                mMonitorLayout.setVisibility(View.VISIBLE);
                                mSearchIV.setVisibility(View.VISIBLE);
                                mSearchIV.setVisibility(View.VISIBLE);

                                mOnlineTV.setTextColor(0xff2d5bff);
                                mOnlineTV.setTextSize(14);
                                mOnlineView.setVisibility(View.VISIBLE);

                                mOfflineTV.setTextColor(0xff1a1a1a);
                                mOfflineTV.setTextSize(12);
                                mOfflineView.setVisibility(View.GONE);

                                mOnlineTV.setText("按车辆列表展示");
                                switchFragment(mListFragment, "list");

                                mListFragment.setType(sMonitorType);

                            }else {
                                // This branch leaves the tab styling and the fragments untouched
                                // and reloads the facilities on every selection.
                                mFacilityLayout.setVisibility(View.VISIBLE);
                                mMonitorLayout.setVisibility(View.GONE);
                                startFacilityRequest();
                                mSearchIV.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.offline_layout:
                mOfflineTV.setTextColor(0xff2d5bff);
                mOfflineTV.setTextSize(14);
                mOfflineView.setVisibility(View.VISIBLE);

                mOnlineTV.setTextColor(0xff1a1a1a);
                mOnlineTV.setTextSize(12);
                mOnlineView.setVisibility(View.GONE);
                // The organization fragment gets the current kind each time its tab is chosen, so
                // it follows changes made through the title dialog.
                switchFragment(mOrganizationFragment, "organization");

                mOrganizationFragment.setType(sMonitorType);
                break;
            case R.id.online_layout:
                mOnlineTV.setTextColor(0xff2d5bff);
                mOnlineTV.setTextSize(14);
                mOnlineView.setVisibility(View.VISIBLE);

                mOfflineTV.setTextColor(0xff1a1a1a);
                mOfflineTV.setTextSize(12);
                mOfflineView.setVisibility(View.GONE);
                switchFragment(mListFragment, "list");
                mListFragment.setType(sMonitorType);
                break;
            case R.id.search_image:
                Intent intent = new Intent(mContext, MonitorSearchActivity.class);
                intent.putExtra("type", sMonitorType);
                // A "from" of 1 makes MonitorSearchActivity open the detail screen when a match is
                // tapped, instead of returning a result.
                intent.putExtra("from", 1);
                startActivity(intent);
                break;
            case R.id.map_image:
                // Opened without an "info" extra, unlike the list item tap.
                Intent intent2 = new Intent(mContext, MonitorPersonActivity.class);
                intent2.putExtra("type", sMonitorType);
                startActivity(intent2);
                break;
        }
    }
}
