/*
 * Rejects an event after review. onCreate shows the category and type from the "event_details"
 * extra, and the sponsor name and opinion from the "eventReview" Business extra; each part is
 * filled in only when its extra is present. The check button trims the typed reason and requires
 * it to be 1 to 50 characters. It then sends an EventReviewRequest with the event id, result "0"
 * and the reason. A non-null reply shows a toast, posts a MessageEvent with isLoadData 1 on the
 * default EventBus so listeners reload, and closes the page.
 */
package com.normera.openness.android.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.Business;
import com.normera.openness.android.bean.EventBusinessDetail;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.EventReviewRequest;

import org.greenrobot.eventbus.EventBus;

/**
 * 复核不通过：显示事件与处理情况，填写理由后驳回。
 */
public class EventReviewActivity extends BaseActivity implements View.OnClickListener {
    private EditText mReasonET;
    private EventBusinessDetail eventDetail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_review);
        findViewById(R.id.back_icon).setOnClickListener(this);
        mReasonET = (EditText) findViewById(R.id.check_reason);
        Button checkBtn = (Button) findViewById(R.id.check_button);
        checkBtn.setOnClickListener(this);
        eventDetail = getIntent().getParcelableExtra("event_details");
        // This extra is optional; without it the handler and opinion views keep their layout
        // defaults.
        Business reviewBusiness = getIntent().getParcelableExtra("eventReview");
        if (eventDetail != null) {
            ((TextView) findViewById(R.id.event_category)).setText(eventDetail.getEventCategoryName());
            ((TextView) findViewById(R.id.event_type)).setText(eventDetail.getEventTypeName());
        }
        if (reviewBusiness != null) {
            // 处理人和处理说明
            ((TextView) findViewById(R.id.event_appealer)).setText(reviewBusiness.getSponsorName());
            ((TextView) findViewById(R.id.event_reason)).setText(reviewBusiness.getOpinion());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.check_button:
                String content = mReasonET.getText().toString().trim();
                // Length is counted after trimming, so spaces around the text don't count toward
                // the limit; for example, a 51-character reason is refused with a toast and
                // nothing is sent.
                if (content.length() == 0) {
                    NormeraAppState.getInstance().showToast("请输入驳回理由");
                    return;
                }
                if (content.length() > 50) {
                    NormeraAppState.getInstance().showToast("复核意见的字数请控制在50个以内");
                    return;
                }
                // 驳回：结果 "0"（通过时详情页发 "1"）
                EventReviewRequest request = new EventReviewRequest(eventDetail.getId() + "", "0", content,
                        new HttpOnNextListener() {
                    @Override
                    public void onNext(Object result) {
                        // On a null reply nothing happens and the page stays open.
                        if (result != null) {
                            NormeraAppState.getInstance().showToast("事件复核完成");
                            MessageEvent messageEvent = new MessageEvent();
                            messageEvent.setIsLoadData(1);
                            EventBus.getDefault().post(messageEvent);
                            finish();
                        }
                    }
                }, this);
                httpManager.doHttpDeal(request);
                break;
        }
    }
}
