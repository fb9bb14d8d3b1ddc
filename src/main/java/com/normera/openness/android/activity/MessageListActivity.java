/*
 * Lists stored push notifications of one category, chosen by the integer extra type: 0 covers
 * types 3, 4, 7, 8 and 9, 1 covers type 2 and 2 covers type 1. Pages come from PushMessageDbUtil
 * by the index current and are appended to mList, which the adapter shows in a reversed list.
 * Pulling the header loads the next page.
 */
package com.normera.openness.android.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.normera.openness.android.R;
import com.normera.openness.android.adapter.PushMessageAdapter;
import com.normera.openness.android.db.PushMessage;
import com.normera.openness.android.db.PushMessageDbUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    public SwipeToLoadLayout mSwipeToLoadLayout;
    public RecyclerView mMessageRV;

    /**
     * Zero-based page index, raised before each fetch and lowered again when the page comes back
     * empty, so a later pull retries that page.
     */
    private int current = 0;
    private List<PushMessage> mList = new ArrayList<>();
    private PushMessageAdapter mAdapter;
    private ImageView mBackIV;
    private TextView mTitleTV;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        mTitleTV = (TextView) findViewById(R.id.title_text);
        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mSwipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);

        mMessageRV = (RecyclerView) findViewById(R.id.swipe_target);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this){
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };


        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mMessageRV.setLayoutManager(layoutManager);
        // Reversed layout with stack from end puts position 0, the first row of page 0, at the
        // bottom, and later pages grow upward.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        mMessageRV.setLayoutManager(layoutManager);
        mSwipeToLoadLayout.setRefreshHeaderView(LayoutInflater.from(mContext).inflate(R.layout.layout_more_header, mSwipeToLoadLayout, false));
        mSwipeToLoadLayout.setOnRefreshListener(this);
        // Defaults to 0 when the extra is missing.
        type = getIntent().getIntExtra("type",0);

        // A type outside 0 to 2 leaves the title unset and mList empty, and later pulls find
        // nothing and roll current back.
        switch (type){
            case 0:
                mTitleTV.setText("工作通知");
                mList = PushMessageDbUtil.getInstance().getMessagesByTypes("3","4","7","8","9",current);
                break;
            case 1:
                mTitleTV.setText("报警通知");
                mList = PushMessageDbUtil.getInstance().getMessagesByType("2",current);
                break;
            case 2:
                mTitleTV.setText("事件通知");
                mList = PushMessageDbUtil.getInstance().getMessagesByType("1",current);
                break;

        }
        mAdapter = new PushMessageAdapter(mContext,mList);
        mMessageRV.setAdapter(mAdapter);
        mMessageRV.scrollToPosition(0);
    }

    private int type = 0;

    /**
     * Same paging as onRefresh, but the view returns to position 0 after appending.
     */
    @Override
    public void onLoadMore() {
        mSwipeToLoadLayout.setLoadingMore(false);
        current++;
        List<PushMessage> list = new ArrayList<>();
        switch (type){
            case 0:
                list = PushMessageDbUtil.getInstance().getMessagesByTypes("3","4","7","8","9",current);
                break;
            case 1:
                list = PushMessageDbUtil.getInstance().getMessagesByType("2",current);
                break;
            case 2:
                list = PushMessageDbUtil.getInstance().getMessagesByType("1",current);
                break;

        }
        if(list!=null && list.size() > 0){
            mList.addAll(list);
            mAdapter.setList(mList);
            mMessageRV.scrollToPosition(0);
        } else {
            current--;
        }

    }

    /**
     * Only the refresh listener is registered, so the pull-down header drives paging on this
     * screen.
     */
    @Override
    public void onRefresh() {

        mSwipeToLoadLayout.setRefreshing(false);
        current++;
        List<PushMessage> list = new ArrayList<>();
        switch (type){
            case 0:
                list = PushMessageDbUtil.getInstance().getMessagesByTypes("3","4","7","8","9",current);
                break;
            case 1:
                list = PushMessageDbUtil.getInstance().getMessagesByType("2",current);
                break;
            case 2:
                list = PushMessageDbUtil.getInstance().getMessagesByType("1",current);
                break;

        }
        if(list!=null && list.size() > 0){
            mList.addAll(list);
            mAdapter.setList(mList);
            // With 15 rows shown and 15 more loaded, the count is 30 and the view scrolls to
            // position 15, the first newly loaded row.
            mMessageRV.scrollToPosition(mAdapter.getItemCount()-list.size());
        } else {
            current--;
        }
    }



}
