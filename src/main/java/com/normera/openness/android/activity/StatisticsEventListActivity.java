/*
 * Lists events for the date range, status and title passed in the intent, 15 per page, with
 * pull-to-refresh and pull-to-load-more. onRefresh and onLoadMore set the page number kept in
 * current and call queryEvents. Its handler replaces recordsList for page 1 and appends to it for
 * later pages before handing it to the adapter. Tapping a row opens EventDetalisActivity with that
 * event.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.normera.openness.android.R;
import com.normera.openness.android.adapter.EventListRecyclerAdapter;
import com.normera.openness.android.bean.EventBusinessDetail;
import com.normera.openness.android.bean.EventDetailListBean;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.EventRequest;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.view.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class StatisticsEventListActivity extends BaseActivity implements EventListRecyclerAdapter.OnItemClickListener,
        OnLoadMoreListener, OnRefreshListener {
    @BindView(R.id.swipe_target)
    public RecyclerView mRecyclerView;
    public EventListRecyclerAdapter mRecyclerAdapter;
    @BindView(R.id.swipeToLoadLayout)
    public SwipeToLoadLayout mSwipeToLoadLayout;
    private EventDetailListBean mEventDetailListBean;
    /**
     * Page number and size are kept as strings because EventRequest takes strings; pageSize is
     * also parsed in onLoadMore.
     */
    private String current = "1";
    private String pageSize = "15";
    private String startDate = "";
    private String endDate = "";
    private String status = "";
    private User loginUser;
    @BindView(R.id.back_image)
    public ImageView mBackIV;
    @BindView(R.id.title_text)
    public TextView mTitleTV;
    /**
     * Collects every page loaded since the last page-1 reply, and the same list instance is handed
     * to the adapter each time.
     */
    private List<EventBusinessDetail> recordsList = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_event_list);
        ButterKnife.bind(this);
        // The logged-in user stored under "login_user" is passed on to the adapter.
        loginUser = SPUtils.getObject(mContext, "login_user", User.class);
        FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerAdapter = new EventListRecyclerAdapter(mContext, this, loginUser);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mSwipeToLoadLayout.setRefreshHeaderView(LayoutInflater.from(mContext).inflate(R.layout.layout_twitter_header, mSwipeToLoadLayout, false));
        mSwipeToLoadLayout.setLoadMoreFooterView(LayoutInflater.from(mContext).inflate(R.layout.layout_classic_footer, mSwipeToLoadLayout, false));
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        String title = getIntent().getStringExtra("title");
        mTitleTV.setText(title);
        // getStringExtra gives null for an absent extra, and that null is passed to the request as
        // is.
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");
        status = getIntent().getStringExtra("status");

        queryEvents();
    }


    private void queryEvents() {
        // current is read when the request is built and again when the reply arrives, so changing
        // it in between changes whether the reply replaces or appends.
        EventRequest eventRequest = new EventRequest(current, pageSize, status, startDate, endDate, "1", new HttpOnNextListener<EventDetailListBean>() {
            @Override
            public void onNext(EventDetailListBean eventDetailListBean) {
                if (eventDetailListBean != null) {
                    // Kept for its total count, which onLoadMore compares with the rows held.
                    mEventDetailListBean = eventDetailListBean;
                    if (eventDetailListBean.getRecords() != null) {
                        if (current.equals("1")) {
                            recordsList.clear();
                            recordsList.addAll(eventDetailListBean.getRecords());
                        } else {
                            recordsList.addAll(eventDetailListBean.getRecords());
                        }
                        mRecyclerAdapter.setEventDetails(recordsList, 1);
                        mRecyclerAdapter.notifyDataSetChanged();
                    } else {
                        // A reply without records clears the rows only on page 1; for a later page
                        // the list stays as it is.
                        if (current.equals("1")) {
                            recordsList.clear();
                        }
                        mRecyclerAdapter.setEventDetails(recordsList, 1);
                        mRecyclerAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, this);
        httpManager.doHttpDeal(eventRequest);
    }

    @Override
    public void onLoadMore() {
        // Asks for more only after a first reply has arrived and while fewer rows are held than
        // the total.
        if (mEventDetailListBean != null && recordsList != null && recordsList.size() < mEventDetailListBean.getTotal()) {
            // The page follows from the rows already held, so a page that failed is asked for again.
            int nextPage = recordsList.size() / Integer.parseInt(pageSize);
            // Example with the page size of 15: 30 rows held gives 30 / 15 = 2, so page 3 is
            // requested.
            nextPage++;
            current = nextPage + "";
            queryEvents();
        } else {
            // No reply yet, or every row is already loaded.
            Toast.makeText(mContext, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
        }
        // The footer closes as soon as the request is sent, not when the reply arrives; onRefresh
        // does the same with the header.
        mSwipeToLoadLayout.setLoadingMore(false);
    }


    @Override
    public void onRefresh() {
        // Page 1 makes the reply replace recordsList rather than append to it.
        current = "1";
        queryEvents();
        mSwipeToLoadLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(int position, EventBusinessDetail event) {
        // The tapped row's event is passed as the "event_details" extra.
        Intent intent = new Intent(mContext, EventDetalisActivity.class);
        intent.putExtra("event_details", event);
        startActivity(intent);
    }
}
