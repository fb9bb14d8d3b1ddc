/*
 * Lists shift-change records, filtered by a search name and by the date and scope codes picked on
 * ChangeShiftSelectActivity. onCreate sets up the views and sends the first request with an empty
 * name and both codes at 0. Later requests come from each search edit and from a confirmed result
 * of the selection screen. Every request is numbered from mRequestSeq, and a response replaces the
 * list adapter only if no newer request has been sent since.
 */
package com.normera.openness.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.adapter.ChangeShiftListAdapter;
import com.normera.openness.android.bean.ChangeShift;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.GetChangeShiftListRequest;

import java.util.List;

public class ChangeShiftListActivity extends BaseActivity {

    private ImageView mBackIV;
    private EditText mSearchET;
    private RecyclerView mPersonRV;
    private TextView mListTV;

    /**
     * These are the current filters sent with each request. date and scope are also passed to the
     * selection screen so it opens with them checked.
     */
    private String name = "";
    private int date = 0;
    private int scope = 0;
    /**
     * Counts the requests sent; each response compares its own number with it.
     */
    private int mRequestSeq = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_shift_list);

        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mPersonRV = (RecyclerView) findViewById(R.id.person_list);

        mListTV = (TextView) findViewById(R.id.select_text);
        mListTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ChangeShiftSelectActivity.class);
                intent.putExtra("date", date);
                intent.putExtra("scope", scope);
                startActivityForResult(intent, 0);
            }
        });

        mSearchET = (EditText) findViewById(R.id.person_search);
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit sends a new request with no delay. Only the response to the latest
                // request replaces the adapter.
                name = mSearchET.getText().toString().trim();
                startRequest();
            }
        });

        // Children that lack their own layout params get full width and content height.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mPersonRV.setLayoutManager(layoutManager);

        startRequest();
    }

    private void startRequest() {
        // For example, typing a then ab sends requests 1 and 2. If the reply to 1 arrives after
        // the reply to 2, its seq 1 no longer equals mRequestSeq 2, so it is dropped and the list
        // keeps the ab results.
        final int seq = ++mRequestSeq;
        // The two codes are sent as decimal strings, so date 3 goes out as "3".
        GetChangeShiftListRequest request = new GetChangeShiftListRequest(name, "" + date, "" + scope, new HttpOnNextListener<List<ChangeShift>>() {
            @Override
            public void onNext(List<ChangeShift> result) {
                if (seq == mRequestSeq && result != null) {
                    ChangeShiftListAdapter adapter = new ChangeShiftListAdapter(mContext, result);
                    mPersonRV.setAdapter(adapter);
                }
            }
        }, this);
        httpManager.doHttpDeal(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the one used to open the selection screen. A back press there
        // returns no OK result, so the old filters stay.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // The selection screen leaves out a key when that filter was cleared to -1, so the
            // default 0 applies in that case.
            date = data.getIntExtra("date", 0);
            scope = data.getIntExtra("scope", 0);
            startRequest();
        }
    }
}
