/*
 * Shows the goods lanes of a vending machine, whose code arrives as the "code" extra, in a
 * two-column grid. The list can be narrowed by a filter kind (scene) and a value (sceneVal). Every
 * load goes through startRequest, which sends the machine code with the current scene and sceneVal
 * and replaces the adapter's list on reply. Loads run on create, on pull-to-refresh, on the
 * adapter's success callback and on confirming the filter popup. The popup keeps its choice
 * pending until OK, but reset clears the applied fields at once.
 */
package com.normera.openness.android.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.adapter.ReplenishmentAdapter;
import com.normera.openness.android.bean.VendingGoodsway;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.GetVendingGoodswayRequest;

import java.util.ArrayList;
import java.util.List;

public class ReplenishmentActivity extends BaseActivity implements View.OnClickListener,
        ReplenishmentAdapter.OnSuccessListener, OnLoadMoreListener, OnRefreshListener {

    private ImageView mBackIV;
    private TextView mSelectTV;
    private TextView mCodeTV;
    private RecyclerView mReplenishmentRV;
    private ReplenishmentAdapter adapter;
    private List<VendingGoodsway> mList = new ArrayList<VendingGoodsway>();
    private String vmCode = "";
    private TextView mTipsTV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replenishment);
        mBackIV = (ImageView) findViewById(R.id.back_image);
        mBackIV.setOnClickListener(this);
        mSelectTV = (TextView) findViewById(R.id.select_text);
        mSelectTV.setOnClickListener(this);
        mCodeTV = (TextView) findViewById(R.id.vending_order);
        mTipsTV = (TextView) findViewById(R.id.tips_text);
        mReplenishmentRV = (RecyclerView) findViewById(R.id.swipe_target);
        // Two columns, scrolling vertically.
        GridLayoutManager mLayoutManage = new GridLayoutManager(this, 2);
        mLayoutManage.setOrientation(LinearLayoutManager.VERTICAL);
        mReplenishmentRV.setLayoutManager(mLayoutManage);
        adapter = new ReplenishmentAdapter(mContext, mList, this);
        mReplenishmentRV.setAdapter(adapter);
        vmCode = getIntent().getStringExtra("code");
        mCodeTV.setText(vmCode);
        mSwipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        // Only a refresh header and refresh listener are attached here.
        mSwipeToLoadLayout.setRefreshHeaderView(LayoutInflater.from(mContext).inflate(R.layout.layout_twitter_header, mSwipeToLoadLayout, false));
        mSwipeToLoadLayout.setOnRefreshListener(this);
        startRequest();
    }

    public SwipeToLoadLayout mSwipeToLoadLayout;

    /**
     * scene is a 1-based index, as text, into the replenishment_select array, and "" means no
     * filter. sceneVal is the typed text, which is required only for scene "1".
     */
    private String scene = "";
    private String sceneVal = "";

    private void startRequest() {
        GetVendingGoodswayRequest request = new GetVendingGoodswayRequest(vmCode, scene, sceneVal,
                new HttpOnNextListener<List<VendingGoodsway>>() {
                    @Override
                    public void onNext(List<VendingGoodsway> result) {
                        if (result != null) {
                            mList = result;
                            adapter.setList(mList);
                            // The empty-machine tip shows only without a filter. A filtered empty
                            // result leaves the previous tip text in place.
                            if ((null == mList || mList.size() == 0) && TextUtils.isEmpty(scene)) {
                                mTipsTV.setText("当前售货机没有可用货道");
                            } else if (mList.size() > 0) {
                                mTipsTV.setText("");
                            }
                        }
                    }
                }, this
        );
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
        }
    }

    private void showSelectDialog() {
        final PopupWindow mPopWindow = new PopupWindow();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_replenishment_select, null);
        final String[] ctype = getResources().getStringArray(R.array.replenishment_select);
        final TextView selectTV = (TextView) view.findViewById(R.id.select_text);
        final EditText contentET = (EditText) view.findViewById(R.id.select_content);
        // A one-element array lets the anonymous listeners change the pending choice while the
        // variable stays final. Its value is committed to scene only on OK.
        final String[] pendingScene = {scene};
        if (!TextUtils.isEmpty(scene)) {
            // Turns the stored 1-based scene back into an array index: scene "2" gives index 1,
            // shows ctype[1] and hides the text field, which only index 0 uses.
            int index = Integer.parseInt(scene) - 1;
            selectTV.setText(ctype[index]);
            if (index == 0) {
                contentET.setVisibility(View.VISIBLE);
            } else {
                contentET.setVisibility(View.GONE);
            }
        }
        final Spinner spinner = (Spinner) view.findViewById(R.id.select_spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String value = ctype[position];
                selectTV.setText(value);
                // Stored 1-based, so position 0 becomes "1".
                pendingScene[0] = "" + (position + 1);
                contentET.setText("");
                if (position == 0) {
                    contentET.setVisibility(View.VISIBLE);
                } else {
                    contentET.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        selectTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is rebuilt on each tap of the label, and performClick opens the
                // spinner's dropdown.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.spinner_item, ctype);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                spinner.performClick();
            }
        });
        contentET.setText(sceneVal);
        TextView resetTV = (TextView) view.findViewById(R.id.reset_button);
        resetTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears the applied filter at once but does not reload; the next load, from
                // OK or refresh, runs unfiltered.
                selectTV.setText("请选择");
                contentET.setText("");
                scene = "";
                sceneVal = "";
                pendingScene[0] = "";
            }
        });
        TextView okTV = (TextView) view.findViewById(R.id.ok_button);
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typedVal = contentET.getText().toString().trim();
                // Only scene "1" needs a value; any other scene, or no scene, is accepted with an
                // empty value.
                if ("1".equals(pendingScene[0]) && TextUtils.isEmpty(typedVal)){
                    NormeraAppState.getInstance().showToast("请输入你要搜索的货道号");
                }else {
                    // The pending choice is committed only here, then the popup closes and the
                    // list reloads.
                    scene = pendingScene[0];
                    sceneVal = typedVal;
                    mPopWindow.dismiss();
                    startRequest();
                }
            }
        });
        mPopWindow.setContentView(view);
        mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setAnimationStyle(R.style.window_anim_style);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setTouchable(true);
        // Focus lets the EditText inside the popup take typing, and outside touches are enabled
        // together with a transparent background drawable.
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Anchored below mSelectTV, 10 pixels down.
        mPopWindow.showAsDropDown(mSelectTV, 0, 10);
    }

    @Override
    public void onSuccess() {
        // The adapter reports a successful action, and the list is reloaded to show the change.
        startRequest();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        startRequest();
        // The refresh indicator stops right after the request is sent, not when the reply arrives.
        mSwipeToLoadLayout.setRefreshing(false);
    }
}
