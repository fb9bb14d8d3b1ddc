/*
 * Lets the user pick a replacement employee for a shift. The employee id, date, time id and a
 * previously selected EmployeeBean arrive as intent extras. The candidates are fetched with
 * GetReplacePersonRequest and shown in a RecyclerView through ReplaceShiftPersonAdapter. Each edit
 * of the search box filters the fetched list by name substring. Confirming returns the adapter's
 * current employee as the "employee" extra with RESULT_OK.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.adapter.ReplaceShiftPersonAdapter;
import com.normera.openness.android.bean.EmployeeBean;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.GetReplacePersonRequest;

import java.util.ArrayList;
import java.util.List;

public class ReplaceShiftPersonActivity extends BaseActivity {

    private ImageView mBackIV;
    private RecyclerView mPersonRV;
    private TextView mListTV;
    private EditText mSearchET;
    private ReplaceShiftPersonAdapter mAdapter;
    /**
     * Full candidate list from the server, replaced as a whole on each reply. Searching builds a
     * new list, so this one is never filtered.
     */
    private List<EmployeeBean> mPersonList = new ArrayList<EmployeeBean>();
    private String emplyeeid;
    private String date;
    private String timeid;
    /**
     * Read from the "selected" extra and handed to the adapter with every list it receives.
     */
    private EmployeeBean selectPerson;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_shift);
        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPersonRV = (RecyclerView) findViewById(R.id.person_list);
        mListTV = (TextView) findViewById(R.id.confirm_text);
        mListTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current choice is kept by the adapter, not by this activity; with nothing
                // chosen a toast is shown and the screen stays open.
                EmployeeBean employeeBean = mAdapter.getCurrentEmployee();
                if (null != employeeBean) {
                    Intent intent = new Intent();
                    intent.putExtra("employee", employeeBean);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    NormeraAppState.getInstance().showToast("未选择替班人员");
                }
            }
        });
        mSearchET = (EditText) findViewById(R.id.person_search);
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String nameStr = mSearchET.getText().toString().trim();
                if (null != mPersonList) {
                    List<EmployeeBean> list = new ArrayList<EmployeeBean>();
                    for (EmployeeBean employeeBean : mPersonList) {
                        // A case-sensitive substring match. An empty query matches every name, so
                        // clearing the box brings back the full list.
                        if (employeeBean.getEmployeeName().contains(nameStr)) {
                            list.add(employeeBean);
                        }
                    }
                    mAdapter.setList(list, selectPerson);
                }
            }
        });
        // The adapter starts with the empty list and is filled when the response arrives.
        mAdapter = new ReplaceShiftPersonAdapter(mContext, mPersonList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // Rows get full width and their own height.
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mPersonRV.setLayoutManager(layoutManager);
        mPersonRV.setAdapter(mAdapter);
        // The extras are read before startRequest, which sends them.
        emplyeeid = getIntent().getStringExtra("employee");
        date = getIntent().getStringExtra("date");
        timeid = getIntent().getStringExtra("timeid");
        selectPerson = (EmployeeBean) getIntent().getSerializableExtra("selected");
        startRequest();
    }

    private void startRequest() {
        GetReplacePersonRequest request = new GetReplacePersonRequest(emplyeeid, date, timeid,
                new HttpOnNextListener<List<EmployeeBean>>() {
                    @Override
                    public void onNext(List<EmployeeBean> result) {
                        if (result != null) {
                            // The new list is shown unfiltered, whatever the search box holds at
                            // that moment.
                            mPersonList = result;
                            mAdapter.setList(mPersonList, selectPerson);
                        }
                    }
                }, this
        );
        httpManager.doHttpDeal(request);
    }

}
