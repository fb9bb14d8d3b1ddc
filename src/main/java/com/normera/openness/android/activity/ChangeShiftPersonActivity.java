/*
 * Shows the people available for a shift change and filters them by name on the device. onCreate
 * attaches one adapter to the list with an empty list, then requests the people. The response
 * stores the full list in mPersonList and shows it. Each search edit filters that full list, not
 * the previous filtered one, and gives the matches to the same adapter. A tap on the list text
 * opens ChangeShiftListActivity.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.adapter.ChangeShiftPersonAdapter;
import com.normera.openness.android.bean.ChangeShiftPerson;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.GetApplyPersonRequest;

import java.util.ArrayList;
import java.util.List;

public class ChangeShiftPersonActivity extends BaseActivity {

    private ImageView mBackIV;
    private RecyclerView mPersonRV;
    private TextView mListTV;
    private EditText mSearchET;

    private ChangeShiftPersonAdapter mAdapter;
    /**
     * Holds the full, unfiltered list. It starts empty and is replaced by the server result, so a
     * search before the response finds nothing.
     */
    private List<ChangeShiftPerson> mPersonList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_shift_person);

        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mPersonRV = (RecyclerView) findViewById(R.id.person_list);

        mListTV = (TextView) findViewById(R.id.list_text);
        mListTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ChangeShiftListActivity.class);
                startActivity(intent);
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
                String name = mSearchET.getText().toString().trim();
                // Matching uses String.contains, so it is case-sensitive and an empty search
                // matches every person; clearing the field brings back the full list.
                if (mPersonList != null) {
                    List<ChangeShiftPerson> list = new ArrayList<>();
                    for (ChangeShiftPerson person : mPersonList) {
                        if (person.getEmployeeName().contains(name)) {
                            list.add(person);
                        }
                    }
                    // A new list is passed each time, so mPersonList stays intact for the next
                    // search.
                    mAdapter.setList(list);
                }
            }
        });

        // The adapter exists before the request starts, so the response only has to swap its list.
        mAdapter = new ChangeShiftPersonAdapter(mContext, mPersonList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mPersonRV.setLayoutManager(layoutManager);
        mPersonRV.setAdapter(mAdapter);

        startRequest();

    }

    private void startRequest() {
        GetApplyPersonRequest request = new GetApplyPersonRequest(new HttpOnNextListener<List<ChangeShiftPerson>>() {
            @Override
            public void onNext(List<ChangeShiftPerson> result) {
                // A null result leaves the earlier list and the adapter contents unchanged.
                if (result != null) {
                    mPersonList = result;
                    // Text already typed in the search field is not applied here, so the full list
                    // shows until the next edit.
                    mAdapter.setList(mPersonList);
                }
            }
        }, this);
        httpManager.doHttpDeal(request);
    }
}
