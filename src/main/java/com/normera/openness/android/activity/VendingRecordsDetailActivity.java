/*
 * Shows the operation details of one vending record passed in the intent under "record". The title
 * uses the record's creation date. The machine code and that date are sent in one request, and the
 * reply's list gets a new adapter.
 */
package com.normera.openness.android.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.adapter.VendingRecordsDetailAdapter;
import com.normera.openness.android.bean.VendingRecord;
import com.normera.openness.android.bean.VendingRecordsDetail;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.GetVendingRecordDetailRequest;
import com.normera.openness.android.view.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class VendingRecordsDetailActivity extends BaseActivity {

    private RecyclerView mRecordsRV;
    private List<VendingRecordsDetail> mList = new ArrayList<>();

    private TextView mTitleTV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vending_records_detail);
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleTV = (TextView) findViewById(R.id.title_text);
        // The extra must be present and be a VendingRecord, since the title and request read from
        // it right away.
        VendingRecord record = (VendingRecord) getIntent().getSerializableExtra("record");
        mTitleTV.setText(record.getCreateDate() + "操作记录");

        mRecordsRV = (RecyclerView) findViewById(R.id.vending_records);
        FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(mContext);
        mRecordsRV.setLayoutManager(mLayoutManager);

        // The same creation date shown in the title is the date sent with the detail request.
        startRequest(record.getVmCode(), record.getCreateDate());
    }

    private void startRequest(String code, String date) {
        GetVendingRecordDetailRequest request = new GetVendingRecordDetailRequest(code, date,
                new HttpOnNextListener<List<VendingRecordsDetail>>() {

                    @Override
                    public void onNext(List<VendingRecordsDetail> list) {
                        // A null reply leaves the list without an adapter, so nothing is shown.
                        if (list != null) {
                            VendingRecordsDetailAdapter adapter = new VendingRecordsDetailAdapter(mContext, list);
                            mRecordsRV.setAdapter(adapter);
                        }
                    }
                }, this);
        httpManager.doHttpDeal(request);
    }

}
