/*
 * Shows a count of application records, passed in through the "count" extra, and raises it after a
 * successful upload. The apply button opens ApplyUploadActivity for a result with request code 0.
 * onActivityResult adds one to the count when that screen returns RESULT_OK. Tapping the layout
 * opens ApplyListActivity with type "0", and the back icon closes the screen.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normera.openness.android.R;

/**
 * 申请记录
 */

public class PersonApplyActivity extends BaseActivity implements View.OnClickListener {

    private Button mApplyBtn;
    private ImageView mBackIV;
    private RelativeLayout mApplyLayout;

    private TextView mCountTV;
    /**
     * Local running count: it starts from the extra, only grows here, and is not reloaded from the
     * list screen.
     */
    private int count = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_apply);

        mApplyBtn = (Button) findViewById(R.id.apply_button);
        mApplyBtn.setOnClickListener(this);

        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(this);

        mApplyLayout = (RelativeLayout) findViewById(R.id.person_apply_layout);
        mApplyLayout.setOnClickListener(this);

        mCountTV = (TextView) findViewById(R.id.person_apply_text);
        // A missing extra gives 0.
        count = getIntent().getIntExtra("count", 0);
        // Concatenating with "" turns the int into text; passing the bare int to setText would
        // make Android read it as a string resource id.
        mCountTV.setText("" + count);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.apply_button:
                Intent intent = new Intent(mContext, ApplyUploadActivity.class);
                // Request code 0 is the value onActivityResult checks below.
                startActivityForResult(intent, 0);
                break;
            case R.id.back_icon:
                finish();
                break;
            case R.id.person_apply_layout:
                Intent listIntent = new Intent(mContext, ApplyListActivity.class);
                listIntent.putExtra("type", "0");
                startActivity(listIntent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed, so a cancelled upload or a different request leaves the count as
        // it is. For example, a count of 3 from the extra becomes 4 after one successful upload.
        if(requestCode == 0 && resultCode == RESULT_OK) {
            count++;
            mCountTV.setText("" + count);
        }
    }
}
