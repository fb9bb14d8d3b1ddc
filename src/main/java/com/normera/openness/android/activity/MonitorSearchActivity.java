/*
 * Searches persons, vehicles or facilities as the user types, choosing among them by the "type"
 * extra, and shows the matches in one list. Each edit that leaves non-empty text sends the
 * matching request, unless Utils.isErrorString rejects the text. Replies for text that has since
 * changed are dropped, and the first accepted reply creates the adapter that later replies refill.
 * Tapping a match opens MonitorPersonActivity with it when "from" is 1; otherwise the match goes
 * back to the caller as the "info" result and the screen closes. type is set only in onCreate, so
 * the adapter cast in each branch matches the adapter created for that type.
 */
package com.normera.openness.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.adapter.MonitorCarSearchAdapter;
import com.normera.openness.android.adapter.MonitorFacilitySearchAdapter;
import com.normera.openness.android.adapter.MonitorSearchAdapter;
import com.normera.openness.android.bean.Facility;
import com.normera.openness.android.bean.MonitorCar;
import com.normera.openness.android.bean.MonitorPerson;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.QueryFacilityRequest;
import com.normera.openness.android.request.SearchMonitorCarRequest;
import com.normera.openness.android.request.SearchMonitorPersonRequest;
import com.normera.openness.android.utils.Utils;

import java.util.List;

public class MonitorSearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackIV;
    private EditText mSearchET;
    private TextView mCancelTV;
    private ListView mSearchLV;
    /**
     * Stays null until the first accepted reply creates it, and its concrete class depends on
     * type.
     */
    private BaseAdapter mAdapter;

    private int type = 0;
    /**
     * A value of 1 means the screen was opened to browse; any other value means the caller expects
     * a result.
     */
    private int from = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_search);

        type = getIntent().getIntExtra("type", 0);
        from = getIntent().getIntExtra("from", 0);

        mBackIV = (ImageView) findViewById(R.id.back_image);
        mBackIV.setOnClickListener(this);
        mSearchET = (EditText) findViewById(R.id.monitor_search_edit);

        if(type == 0){
            mSearchET.setHint("搜索人名");
        }else if(type == 1){
            mSearchET.setHint("搜索车辆");
        }else{
            mSearchET.setHint("搜索设施");
        }

        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text, including the empty text set by the cancel button, sends no request
                // and leaves the list as it is.
                String keyword = mSearchET.getText().toString();
                if(!TextUtils.isEmpty(keyword)){
                    // mSearchLV and mCancelTV are assigned further down in onCreate. This code
                    // runs only on a later text change, by which time both are set.
                    mSearchLV.setVisibility(View.VISIBLE);
                    mCancelTV.setVisibility(View.VISIBLE);
                    if(!Utils.isErrorString(keyword)){
                        startRequest(keyword);
                    }else {
                        NormeraAppState.getInstance().showToast("当前输入非法字符，请重新输入");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCancelTV = (TextView) findViewById(R.id.cancel_text);
        mCancelTV.setOnClickListener(this);
        mSearchLV = (ListView) findViewById(R.id.monitor_search_list);

        mSearchLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(type == 0){
                    MonitorPerson info = ((MonitorSearchAdapter)mAdapter).getItem(position);
                    // With "from" equal to 1, the detail screen opens and the search stays open.
                    // Otherwise the selection goes back through setResult and the screen finishes.
                    if(from == 1){
                        Intent intent = new Intent(mContext, MonitorPersonActivity.class);
                        intent.putExtra("info", info);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("info", info);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }else if(type == 1){
                    MonitorCar info = ((MonitorCarSearchAdapter)mAdapter).getItem(position);
                    if(from == 1){
                        Intent intent = new Intent(mContext, MonitorPersonActivity.class);
                        intent.putExtra("info", info);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("info", info);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }else{
                    // Any type other than 0 or 1 is a facility search, matching the hint set
                    // above.
                    Facility info = ((MonitorFacilitySearchAdapter)mAdapter).getItem(position);
                    if(from == 1){
                        Intent intent = new Intent(mContext, MonitorPersonActivity.class);
                        intent.putExtra("info", info);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("info", info);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });

    }

    private void startRequest(final String filter){
        if(type == 0){
            SearchMonitorPersonRequest request = new SearchMonitorPersonRequest(filter, new HttpOnNextListener<List<MonitorPerson>>() {
                @Override
                public void onNext(List<MonitorPerson> list) {
                    // Drops replies that arrive out of order. If the user typed "a" and then "ab",
                    // a late reply for "a" no longer equals the field text and is ignored, so the
                    // list only shows results for the current text.
                    if(!filter.equals(mSearchET.getText().toString())){
                        return;
                    }
                    // The first reply creates and attaches the adapter, and later replies replace
                    // its list.
                    if(mAdapter == null){
                        mAdapter = new MonitorSearchAdapter(mContext, list);
                        mSearchLV.setAdapter(mAdapter);
                    }else{
                        ((MonitorSearchAdapter)mAdapter).setList(list);
                    }
                }
            },this);
            httpManager.doHttpDeal(request);
        }else if(type == 1){
            SearchMonitorCarRequest request = new SearchMonitorCarRequest(filter, new HttpOnNextListener<List<MonitorCar>>() {
                @Override
                public void onNext(List<MonitorCar> list) {
                    if(!filter.equals(mSearchET.getText().toString())){
                        return;
                    }
                    if(mAdapter == null){
                        mAdapter = new MonitorCarSearchAdapter(mContext, list);
                        mSearchLV.setAdapter(mAdapter);
                    }else{
                        ((MonitorCarSearchAdapter)mAdapter).setList(list);
                    }
                }
            },this);
            httpManager.doHttpDeal(request);
        }else{
            QueryFacilityRequest request = new QueryFacilityRequest(filter, new HttpOnNextListener<List<Facility>>() {
                @Override
                public void onNext(List<Facility> result) {
                    if(!filter.equals(mSearchET.getText().toString())){
                        return;
                    }
                    if(mAdapter == null){
                        mAdapter = new MonitorFacilitySearchAdapter(mContext, result);
                        mSearchLV.setAdapter(mAdapter);
                    }else{
                        ((MonitorFacilitySearchAdapter)mAdapter).setList(result);
                    }
                }
            },this);
            httpManager.doHttpDeal(request);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_image:
                finish();
                break;
            case R.id.cancel_text:
                // Clearing the text fires onTextChanged with an empty string, which sends no
                // request. The list keeps its old data but stays hidden until the next non-empty
                // input.
                mSearchET.setText("");
                mCancelTV.setVisibility(View.GONE);
                mSearchLV.setVisibility(View.GONE);
                break;
        }
    }
}
