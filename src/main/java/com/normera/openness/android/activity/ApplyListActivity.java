/*
 * Shows a paged list of leave applications, either the statistics view (type "0") or the approval
 * view, with optional status and leave-type filters. onCreate reads the type extra, wires the
 * filter picker, item clicks and the scroll listener, then loads page 1 through startRequest.
 * Scrolling near the end raises current and loads the next page, which is appended to the adapter.
 * Returning from a detail screen or the filter picker with RESULT_OK resets to page 1 and reloads.
 * The counter requestSeq lets only the latest request's response change state.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.adapter.ApplyAdaper;
import com.normera.openness.android.bean.ApplyBean;
import com.normera.openness.android.bean.ApplyPageBean;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.GetApplyListRequest;

import java.text.SimpleDateFormat;

/**
 * 类功能说明:请假申请Activity
 */

public class ApplyListActivity extends BaseActivity {
    private TextView mSelectTV,mTitleTV;
    private ImageView mBackIV;
    private ListView mApplyLV;
    private String[] times;
    private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
    private String sStartDate="";
    private String sEndDate="";
    private ApplyAdaper mAdapter;
    private String type="";//类型 0:申请统计
    private String status = "";
    private String leaveType = "";

    /**
     * One-based page number of the most recently requested page.
     */
    private int current=1;
    private int pagesize=20;
    /**
     * Page count from the last response; starting at 1 keeps the scroll listener from loading a
     * second page before the first answer arrives.
     */
    private int total=1;
    /**
     * True while a request is outstanding, which blocks scroll-triggered loads.
     */
    private boolean loading=false;
    /**
     * Raised once per request; a reply carrying an older value is dropped, e.g. a filter change
     * while page 3 is loading makes the page 3 reply be ignored.
     */
    private int requestSeq=0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_list);
        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mApplyLV = (ListView) findViewById(R.id.apply_list_layout);
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        mSelectTV = (TextView) findViewById(R.id.apply_list_time);
        mSelectTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,ApplySelectActivity.class);
                // Empty filters go to the picker as 0, otherwise the stored numeric string is
                // parsed.
                if(TextUtils.isEmpty(status)){
                    intent.putExtra("status",0);
                } else {
                    intent.putExtra("status",Integer.parseInt(status));
                }
                if(TextUtils.isEmpty(leaveType)){
                    intent.putExtra("type",0);
                } else {
                    intent.putExtra("type",Integer.parseInt(leaveType));
                }
                startActivityForResult(intent,1);
            }
        });
        times = getResources().getStringArray(R.array.apply_type_select);
        mTitleTV = (TextView) findViewById(R.id.title_text);
        type = getIntent().getStringExtra("type");
        // Any type other than "0" gets the approval title.
        if(type.equals("0")){
            mTitleTV.setText(R.string.apply_count);
        } else {
            mTitleTV.setText(R.string.person_approval_title);
        }
        mApplyLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                ApplyBean applyBean = mAdapter.getItem(position);
                // Applications without a code cannot be looked up, so a toast is shown instead of
                // opening the detail screen.
                if(!TextUtils.isEmpty(applyBean.getAskCode())){
                    Intent intent = new Intent(mContext,ApplyDetailActivity.class);
                    intent.putExtra("id",applyBean.getAskCode());
                    startActivityForResult(intent,0);
                } else {
                    NormeraAppState.getInstance().showToast("数据异常");
                }
            }
        });
        mApplyLV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page once the last visible row is within three of the end, e.g.
                // with 20 items loaded, when row 17 becomes visible.
                if (!loading&&current<total&&(mApplyLV.getLastVisiblePosition() + 3 >= totalItemCount)) {

                    current++;
                    startRequest();
                }
            }
        });
        startRequest();
    }

    private void startRequest(){
        // page is captured so the callback knows whether this was the first page even if current
        // changes later.
        final int page = current;
        final int seq = ++requestSeq;
        loading = true;
        GetApplyListRequest request=new GetApplyListRequest(current,pagesize,type,status,null,leaveType, new HttpOnNextListener<ApplyPageBean>() {
            @Override
            public void onNext(ApplyPageBean result) {
                if(seq != requestSeq){
                    return;
                }
                loading = false;
                if(result!=null){
                    total = result.getPages();
                    // Page 1 replaces the adapter, which also drops rows from earlier filters;
                    // later pages are appended.
                    if(page == 1){
                        mAdapter = new ApplyAdaper(mContext,result.getRecords());
                        mApplyLV.setAdapter(mAdapter);
                    } else {
                        mAdapter.addList(result.getRecords());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only the latest request may clear loading on error, so a stale failure cannot
                // reopen scroll loading during a newer request.
                if(seq == requestSeq){
                    loading = false;
                }
            }
        },this);
        httpManager.doHttpDeal(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 0 && resultCode == RESULT_OK){
            //审批完成后刷新列表数据
            current = 1;
            startRequest();
        }
        if(requestCode == 1){
            if(resultCode == RESULT_OK){
                current = 1;
                // The picker returns status and type as strings, kept for the next request and the
                // next picker launch.
                status = data.getStringExtra("status");
                leaveType = data.getStringExtra("type");
                startRequest();
            }
        }
    }
}
