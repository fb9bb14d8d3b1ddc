/*
 * Lets the user choose an event category. onCreate queries the categories for the logged-in user's
 * post id and, when the reply arrives, fills the list with an EventCategoryAdapter given the
 * "code" extra. The confirm button takes the adapter's current category and returns it as the
 * "category" extra with RESULT_OK. If the reply hasn't arrived yet, or nothing is chosen, confirm
 * only shows a toast.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.adapter.EventCategoryAdapter;
import com.normera.openness.android.bean.EventCategory;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.QueryEventCategoryRequest;

import java.util.List;

/**
 * 选择事件类型：列出当前岗位可上报的事件类别，单选后以 "category" 返回。
 */
public class EventTypeActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    /**
     * Stays null until the category query replies, which is why confirm checks it.
     */
    private EventCategoryAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_type);
        findViewById(R.id.back_icon).setOnClickListener(this);
        findViewById(R.id.type_confirm_button).setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.event_type_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Declared final so the reply callback can hand it to the adapter along with the
        // categories.
        final String code = getIntent().getStringExtra("code");
        QueryEventCategoryRequest request = new QueryEventCategoryRequest(user.getUserInfo().getPostId(),
                new HttpOnNextListener<List<EventCategory>>() {
            @Override
            public void onNext(List<EventCategory> categories) {
                mAdapter = new EventCategoryAdapter(mContext, categories, code);
                mRecyclerView.setAdapter(mAdapter);
            }
        }, this);
        httpManager.doHttpDeal(request);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.type_confirm_button:
                // While the query is still pending, mAdapter is null, so pressing confirm before
                // the list loads counts as no choice.
                EventCategory category = mAdapter == null ? null : mAdapter.getCurrentCategory();
                if (category == null) {
                    NormeraAppState.getInstance().showToast("请选择事件类型");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("category", category);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
