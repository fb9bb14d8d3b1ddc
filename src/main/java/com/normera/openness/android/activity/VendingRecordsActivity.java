/*
 * Lists vending records page by page, loading the next page when scrolling stops near the end, and
 * lets the user filter by a machine code and a day picked in a popup. Every load goes through
 * startRequest(int), which tags the request with a new generation so that only the latest reply
 * updates the list, current and total. A first-page reply replaces the list and later ones append
 * to it. Pressing OK in the popup resets to page 1 with the new filter.
 */
package com.normera.openness.android.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.adapter.VendingRecordsAdapter;
import com.normera.openness.android.bean.VendingRecord;
import com.normera.openness.android.bean.VendingRecordPageBean;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.GetVendingRecordsRequest;
import com.normera.openness.android.view.DatePickerDialog;
import com.normera.openness.android.view.FullyLinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VendingRecordsActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView mRecordsRV;
    private VendingRecordsAdapter mAdapter;
    private List<VendingRecord> mList = new ArrayList<>();
    private ImageView mBackIV;
    private TextView mSelectTV;

    /**
     * Filters sent with every request, where null means no filter. date is written by the date
     * picker as soon as a day is picked, before OK is pressed.
     */
    private String vmCode = null;
    private String date = null;
    /**
     * Page of the last applied reply as reported by the server; the next scroll load asks for
     * current + 1.
     */
    private int current = 1;
    private int pagesize = 20;
    /**
     * Holds the page count of the last applied reply, not a record count; scroll loading stops
     * once current reaches it.
     */
    private int total = 0;
    /**
     * Updated on every scroll so the idle check can tell how near the end of the list is.
     */
    private int lastVisibleItem = 0;
    /**
     * Bumped by each request; only the response of the latest one is applied.
     */
    private int requestGeneration = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vending_records);
        mRecordsRV = (RecyclerView) findViewById(R.id.vending_records);
        final FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(mContext);
        mRecordsRV.setLayoutManager(mLayoutManager);
        mAdapter = new VendingRecordsAdapter(mContext, mList);
        mRecordsRV.setAdapter(mAdapter);
        mRecordsRV.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 判断是否滚动到底部
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 3 >= mLayoutManager.getItemCount()) {
                    //加载更多功能的代码
                    if (current < total) {
                        startRequest(current + 1);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
        mBackIV = (ImageView) findViewById(R.id.back_image);
        mBackIV.setOnClickListener(this);
        mSelectTV = (TextView) findViewById(R.id.select_text);
        mSelectTV.setOnClickListener(this);

        startRequest();
    }

    private void startRequest() {
        startRequest(current);
    }

    private void startRequest(final int page) {
        // Each call bumps the generation, so a slower reply to an earlier request, such as one
        // with an older filter, is dropped.
        final int generation = ++requestGeneration;
        GetVendingRecordsRequest request = new GetVendingRecordsRequest(vmCode, date, page, pagesize,
                new HttpOnNextListener<VendingRecordPageBean>() {

                    @Override
                    public void onNext(VendingRecordPageBean vendingRecordPageBean) {
                        if (vendingRecordPageBean != null && generation == requestGeneration) {
                            // Page 1 replaces the list with the reply's records; other pages are
                            // appended to the list in place.
                            if (page == 1) {
                                mList = vendingRecordPageBean.getRecords();
                            } else {
                                mList.addAll(vendingRecordPageBean.getRecords());
                            }
                            // current and total come from the reply, not from the page that was
                            // asked for.
                            current = vendingRecordPageBean.getCurrent();
                            total = vendingRecordPageBean.getPages();
                            mAdapter.setList(mList);
                        }
                    }
                }, this);
        httpManager.doHttpDeal(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                finish();
                break;
            case R.id.select_text:
                showSelectDialog();
                break;
            default:
                break;
        }
    }

    private void showSelectDialog() {

        final PopupWindow mPopWindow = new PopupWindow();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_records_select, null);
        final TextView selectTV = (TextView) view.findViewById(R.id.select_text);
        selectTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartTimeDialog(selectTV);
            }
        });
        if (!TextUtils.isEmpty(date)) {
            selectTV.setText(date);
        }
        final EditText contentET = (EditText) view.findViewById(R.id.select_content);
        contentET.setText(vmCode);
        TextView resetTV = (TextView) view.findViewById(R.id.reset_button);
        resetTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only clears the fields and the filter values; nothing is reloaded until
                // OK.
                vmCode = null;
                contentET.setText("");
                selectTV.setText("请选择日期");
                date = null;
            }
        });
        TextView okTV = (TextView) view.findViewById(R.id.ok_button);
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                String content = contentET.getText().toString();
                // Empty text means no machine code filter.
                if (!TextUtils.isEmpty(content)) {
                    vmCode = content;
                } else {
                    vmCode = null;
                }
                // Back to page 1 so the reply replaces the list instead of appending to it.
                current = 1;
                startRequest();
            }
        });

        mPopWindow.setContentView(view);
        mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的动画
        mPopWindow.setAnimationStyle(R.style.window_anim_style);
        mPopWindow.setOutsideTouchable(true);
        // 设置弹出窗体可点击
        mPopWindow.setTouchable(true);
        mPopWindow.setFocusable(true);
        // A background is set along with outside touch so a tap outside the popup dismisses it.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopWindow.showAsDropDown(mSelectTV, 0, 10);
    }

    private DatePickerDialog timePickerDialog;

    private void showStartTimeDialog(final TextView textView) {
        // Any earlier picker is closed first so only one is open at a time.
        if (timePickerDialog != null) {
            timePickerDialog.dismiss();
            timePickerDialog = null;
        }
        timePickerDialog = new DatePickerDialog(mContext);

        Calendar current = Calendar.getInstance();
        timePickerDialog.setDefaultTime(current.getTimeInMillis());
        timePickerDialog.setOnTimeSelectedListener(new DatePickerDialog.OnTimeSelectedListener() {
            @Override
            public void onSelected(DatePickerDialog dialog, Calendar time, int type) {
                // Stores the day as year-month-day in date at once and shows it in the popup's
                // text.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                date = dateFormat.format(time.getTime());
                if (textView != null) {
                    textView.setText(date);
                }
            }

            @Override
            public void onCancle() {

            }
        });
        timePickerDialog.show();
    }
}
