/*
 * Shows an appeal raised against an event so it can be reviewed, and submits the reviewer's
 * opinion. onCreate fills the category and type from the "event_details" parcelable, and the
 * appeal type, sponsor and reason from the "eventCheck" Business; each half is skipped when its
 * extra is absent. Submitting sends an EventCheckRequest with the event id, "0", the trimmed
 * opinion and 0. A non-null result shows a toast, posts a MessageEvent with isLoadData 1 through
 * EventBus, and closes the screen.
 */
package com.normera.openness.android.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.Business;
import com.normera.openness.android.bean.EventBusinessDetail;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.EventCheckRequest;

import org.greenrobot.eventbus.EventBus;

public class EventCheckActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackIV;
    private TextView mReasonTV;
    private EditText mReasonET;
    private Button mCheckBtn;
    private TextView mEventCategoryTV, mEventTypeTV, mEventAppealerTV, mEventAppealTV;
    private EventBusinessDetail eventDetail;
    private Business apprealBusiness;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_check);
        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(this);
        mReasonET = (EditText) findViewById(R.id.check_reason);
        mReasonTV = (TextView) findViewById(R.id.event_reason);
        mCheckBtn = (Button) findViewById(R.id.check_button);
        mCheckBtn.setOnClickListener(this);
        mEventCategoryTV = (TextView) findViewById(R.id.event_category);
        mEventTypeTV = (TextView) findViewById(R.id.event_type);
        mEventAppealTV = (TextView) findViewById(R.id.event_appeal);
        mEventAppealerTV = (TextView) findViewById(R.id.event_appealer);
        eventDetail = getIntent().getParcelableExtra("event_details");
        apprealBusiness = getIntent().getParcelableExtra("eventCheck");
        if (eventDetail != null) {
            mEventCategoryTV.setText(eventDetail.getEventCategoryName());
            mEventTypeTV.setText(eventDetail.getEventTypeName());
        }
        if (apprealBusiness != null) {
            // Complaint type "1" is shown as a delay appeal; any other value, null included, is
            // shown as an event-revocation appeal, because "1".equals accepts null.
            if ("1".equals(apprealBusiness.getComplaintType())) {
                mEventAppealTV.setText("延迟申诉");
            } else {
                mEventAppealTV.setText("事件撤销申诉");
            }
            mEventAppealerTV.setText(apprealBusiness.getSponsorName());
            mReasonTV.setText(apprealBusiness.getOpinion());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.check_button:
                // The opinion is trimmed before its length is checked, so surrounding spaces don't
                // count; 50 characters pass, 51 are refused, and an empty opinion is allowed.
                String content = mReasonET.getText().toString().trim();
                if (content.length() > 50) {
                    NormeraAppState.getInstance().showToast("审核意见的字数请控制在50个以内");
                    return;
                }
                // The event id is turned into a String by concatenation before it is passed in.
                EventCheckRequest request = new EventCheckRequest(eventDetail.getId() + "", "0",
                        content, 0, new HttpOnNextListener() {
                    @Override
                    public void onNext(Object result) {
                        if (result != null){
                            NormeraAppState.getInstance().showToast("事件审核完成");
                            MessageEvent messageEvent = new MessageEvent();
                            messageEvent.setIsLoadData(1);
                            EventBus.getDefault().post(messageEvent);
                            finish();
                        }
                    }
                },this);
                httpManager.doHttpDeal(request);
                break;
        }
    }
}
