/*
 * Shows supervision records in three tabs: unverified, verified correct and verified wrong. Each
 * tab is a paged query whose status and comment arguments pick it, with pull to refresh, load more
 * and a swipe delete offered on the first tab. All loads go through querySuperviseOrder, and each
 * non-null reply updates the count label of the tab it belongs to. Only the reply matching
 * viewType fills the list and sets pages. The fields viewType, current and pages are shared by tab
 * clicks, refresh, load more, delete and the EventBus handler, and each of these sets current
 * before querying because the request reads it when it is built.
 */
package com.normera.openness.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.normera.openness.android.R;
import com.normera.openness.android.adapter.SuperviseOrderAdapter;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.bean.SuperviseBean;
import com.normera.openness.android.bean.SupervisePageBean;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.DelSuperviseRequest;
import com.normera.openness.android.request.QuerySuperviseRequest;
import com.normera.openness.android.view.FullyLinearLayoutManager;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SupervisorActivity extends BaseActivity implements View.OnClickListener,
        OnLoadMoreListener, OnRefreshListener {

    public SwipeToLoadLayout mSwipeToLoadLayout;
    public SwipeRecyclerView mRecyclerView;
    public SuperviseOrderAdapter mOrderAdapter;

    /**
     * Selected tab: 0 lists status "0", 1 lists status "1" with comment "1", 2 lists status "1"
     * with comment "2". It also decides which reply fills the list and whether the swipe menu gets
     * a delete item.
     */
    private int viewType = 0; // 默认查询待核实类型
    /**
     * Page that the next query asks for, starting at 1. Load more raises it, while tab switches,
     * refresh, delete and the reload event set it back to 1 so the reply replaces the list instead
     * of appending.
     */
    private int current = 1; // 当前页码
    /**
     * Written only by the query response for the shown tab.
     */
    private int pages = 1; // 总页数
    private int pageSize = 20; // 每页条数
    /**
     * Total of whichever reply arrived last, whatever tab it was for; it is only read to fill a
     * count label inside that same reply.
     */
    private int total = 0;
    /**
     * Backing list of the adapter; a first-page reply swaps in the reply's own list object and
     * later pages are appended to it.
     */
    private List<SuperviseBean> mOrderList = new ArrayList<>();

    /**
     * Each tab has a clickable layout, a label whose text carries the tab's count and an
     * underline; onClick recolors all three pairs.
     */
    private RelativeLayout mCheckLayout;
    private TextView mCheckTV;
    private View mCheckView;
    private RelativeLayout mCorrectLayout;
    private TextView mCorrectTV;
    private View mCorrectView;
    private RelativeLayout mErrorLayout;
    private TextView mErrorTV;
    private View mErrorView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_supervisor);
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCheckLayout = (RelativeLayout) findViewById(R.id.hand_no_layout);
        mCheckLayout.setOnClickListener(this);
        mCorrectLayout = (RelativeLayout) findViewById(R.id.handing_layout);
        mCorrectLayout.setOnClickListener(this);
        mErrorLayout = (RelativeLayout) findViewById(R.id.hand_yes_layout);
        mErrorLayout.setOnClickListener(this);
        mCheckTV = (TextView) findViewById(R.id.hand_no);
        mCorrectTV = (TextView) findViewById(R.id.handing);
        mErrorTV = (TextView) findViewById(R.id.hand_yes);
        mCheckView = findViewById(R.id.hand_no_line);
        mCorrectView = findViewById(R.id.handing_line);
        mErrorView = findViewById(R.id.hand_yes_line);

        mRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipe_target);
        mSwipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The creator reads viewType when the library asks for an item's menu, so a delete entry
        // is only offered while the first tab is shown.
        mRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                if (viewType == 0) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                    deleteItem.setText("删除")
                            .setTextSize(16)
                            .setTextColor(Color.WHITE)
                            .setBackgroundColor(Color.RED).
                            setWidth(200).
                            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    rightMenu.addMenuItem(deleteItem);
                }
            }
        });
        mRecyclerView.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, final int adapterPosition) {
                menuBridge.closeMenu();
                SuperviseBean order = mOrderAdapter.getItem(adapterPosition);
                // Only records with an empty comment can be deleted; any other record just shows a
                // toast and no request is sent.
                if (TextUtils.isEmpty(order.getComment())) {
                    DelSuperviseRequest request = new DelSuperviseRequest(order.getId(),
                            new HttpOnNextListener() {

                                @Override
                                public void onNext(Object result) {
                                    // On success the unverified list is reloaded from page 1,
                                    // which also refreshes that tab's count label.
                                    if (result != null) {
                                        Toast.makeText(mContext, "记录删除成功", Toast.LENGTH_SHORT).show();
                                        // 重新加载数据
                                        current = 1;
                                        querySuperviseOrder("0", "");
                                    }
                                }
                            }, SupervisorActivity.this);
                    httpManager.doHttpDeal(request);
                } else {
                    Toast.makeText(mContext, "当前投递记录不可删除", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mOrderAdapter = new SuperviseOrderAdapter(mContext, mOrderList);
        mRecyclerView.setAdapter(mOrderAdapter);

        mSwipeToLoadLayout.setRefreshHeaderView(LayoutInflater.from(mContext)
                .inflate(R.layout.layout_twitter_header, mSwipeToLoadLayout, false));
        mSwipeToLoadLayout.setLoadMoreFooterView(LayoutInflater.from(mContext)
                .inflate(R.layout.layout_classic_footer, mSwipeToLoadLayout, false));
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        mSwipeToLoadLayout.setOnRefreshListener(this);

        // One query per tab so all three count labels are filled at start; with viewType 0, only
        // the first reply fills the list and sets pages.
        querySuperviseOrder("0", "");
        querySuperviseOrder("1", "1");
        querySuperviseOrder("1", "2");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The chosen tab's label and underline get the first color and the other two tabs get
            // the second; then the tab is reloaded from page 1 and the list scrolled to the top.
            case R.id.hand_no_layout:
                mCheckTV.setTextColor(0xff0E1823);
                mCheckView.setBackgroundColor(0xff0E1823);
                mCorrectTV.setTextColor(0xffBBBDC2);
                mCorrectView.setBackgroundColor(0xffBBBDC2);
                mErrorTV.setTextColor(0xffBBBDC2);
                mErrorView.setBackgroundColor(0xffBBBDC2);
                // viewType must change before the reply returns, because onNext compares it with
                // status and comment to decide that this reply fills the list.
                viewType = 0;
                current = 1;
                querySuperviseOrder("0", "");
                mRecyclerView.scrollToPosition(0);
                break;
            case R.id.handing_layout:
                mCorrectTV.setTextColor(0xff0E1823);
                mCorrectView.setBackgroundColor(0xff0E1823);
                mCheckTV.setTextColor(0xffBBBDC2);
                mCheckView.setBackgroundColor(0xffBBBDC2);
                mErrorTV.setTextColor(0xffBBBDC2);
                mErrorView.setBackgroundColor(0xffBBBDC2);
                viewType = 1;
                current = 1;
                querySuperviseOrder("1", "1");
                mRecyclerView.scrollToPosition(0);
                break;
            case R.id.hand_yes_layout:
                mErrorTV.setTextColor(0xff0E1823);
                mErrorView.setBackgroundColor(0xff0E1823);
                mCheckTV.setTextColor(0xffBBBDC2);
                mCheckView.setBackgroundColor(0xffBBBDC2);
                mCorrectTV.setTextColor(0xffBBBDC2);
                mCorrectView.setBackgroundColor(0xffBBBDC2);
                viewType = 2;
                current = 1;
                querySuperviseOrder("1", "2");
                mRecyclerView.scrollToPosition(0);
                break;
            default:
                break;
        }
    }

    /**
     * 查询核实记录
     *
     * @param status 核实状态：0 时未核实；1时已核实
     * @param comment 核实结果：1为正确，2为错误
     */
    private void querySuperviseOrder(final String status, final String comment) {
        // pageNo keeps the page this request asked for, so onError can tell whether current has
        // moved on since it was sent.
        final int pageNo = current;
        // current is read here when the request is built, so every caller sets it first.
        QuerySuperviseRequest request = new QuerySuperviseRequest(current, pageSize, comment, status,
                new HttpOnNextListener<SupervisePageBean>() {

                    @Override
                    public void onError(Throwable e) {
                        // A page that failed is asked for again on the next load more.
                        if (pageNo > 1 && current == pageNo) {
                            current = pageNo - 1;
                        }
                    }

                    @Override
                    public void onNext(SupervisePageBean page) {
                        if (page != null) {
                            total = page.getTotal();
                            // Only the reply for the shown tab sets pages. For example, with
                            // viewType 1 the ("1","2") reply updates just the wrong-count label
                            // and leaves pages and the list alone.
                            if (viewType == 0 ? "0".equals(status)
                                    : viewType == 1 ? "1".equals(comment) : "2".equals(comment)) {
                                pages = page.getPages();
                            }
                            List<SuperviseBean> list = page.getRecords();
                            if (viewType == 0) {
                                if ("0".equals(status)) {
                                    mCheckTV.setText(String.format(getString(R.string.supervise_check), "" + total));
                                    // Replace or append is chosen by current at reply time: 1
                                    // replaces the list with this page, anything higher appends
                                    // this page to what is shown.
                                    if (current == 1) {
                                        mOrderList = list;
                                        mOrderAdapter.setOrderList(mOrderList);
                                        mOrderAdapter.notifyDataSetChanged();
                                    } else {
                                        mOrderList.addAll(list);
                                        mOrderAdapter.setOrderList(mOrderList);
                                        mOrderAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // Replies for the tabs not shown only update their own count
                                    // label.
                                    if ("1".equals(comment)) {
                                        mCorrectTV.setText(String.format(getString(R.string.supervise_correct), "" + total));
                                    } else {
                                        mErrorTV.setText(String.format(getString(R.string.supervise_error), "" + total));
                                    }
                                }
                            } else if (viewType == 1) {
                                if ("1".equals(comment)) {
                                    mCorrectTV.setText(String.format(getString(R.string.supervise_correct), "" + total));
                                    if (current == 1) {
                                        mOrderList = list;
                                        mOrderAdapter.setOrderList(mOrderList);
                                        mOrderAdapter.notifyDataSetChanged();
                                    } else {
                                        mOrderList.addAll(list);
                                        mOrderAdapter.setOrderList(mOrderList);
                                        mOrderAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if ("0".equals(status)) {
                                        mCheckTV.setText(String.format(getString(R.string.supervise_check), "" + total));
                                    } else {
                                        mErrorTV.setText(String.format(getString(R.string.supervise_error), "" + total));
                                    }
                                }
                            } else {
                                if ("2".equals(comment)) {
                                    mErrorTV.setText(String.format(getString(R.string.supervise_error), "" + total));
                                    if (current == 1) {
                                        mOrderList = list;
                                        mOrderAdapter.setOrderList(mOrderList);
                                        mOrderAdapter.notifyDataSetChanged();
                                    } else {
                                        mOrderList.addAll(list);
                                        mOrderAdapter.setOrderList(mOrderList);
                                        mOrderAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if ("1".equals(comment)) {
                                        mCorrectTV.setText(String.format(getString(R.string.supervise_correct), "" + total));
                                    } else {
                                        mCheckTV.setText(String.format(getString(R.string.supervise_check), "" + total));
                                    }
                                }
                            }
                        }
                    }
                }, this);
        httpManager.doHttpDeal(request);
    }


    @Override
    public void onLoadMore() {
        // 加载更多
        mSwipeToLoadLayout.setLoadingMore(false);
        // A next page is asked for only while current is below pages. For example, with pages 3,
        // current 3 does nothing, while current 2 becomes 3 and queries the shown tab.
        if (current < pages) {
            current += 1;
            if (viewType == 0) {
                querySuperviseOrder("0", "");
            } else if (viewType == 1) {
                querySuperviseOrder("1", "1");
            } else {
                querySuperviseOrder("1", "2");
            }
        }
    }

    @Override
    public void onRefresh() {
        // 重新加载数据
        current = 1;
        if (viewType == 0) {
            querySuperviseOrder("0", "");
        } else if (viewType == 1) {
            querySuperviseOrder("1", "1");
        } else {
            querySuperviseOrder("1", "2");
        }
        // Refreshing is stopped right after the query is sent, not when its reply comes back.
        mSwipeToLoadLayout.setRefreshing(false);
    }

    /**
     * 接收EventBus事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadAgain(MessageEvent event) {
        // An event with id "100" resets to page 1 and queries all three tabs, so every count label
        // is updated and the shown tab's list is replaced.
        if ("100".equals(event.getId())) {
            current = 1;
            querySuperviseOrder("0", "");
            querySuperviseOrder("1", "1");
            querySuperviseOrder("1", "2");
        }
    }
}
