/*
 * Reports an event upward. onCreate shows the type name and number of the EventBusinessDetail
 * passed as "event_details". The submit button sends an EventUpRequest with the event id and the
 * trimmed reason through httpManager; an empty reason is refused with a toast before any request
 * is built. On a non-null reply it shows a success toast, posts a MessageEvent with isLoadData 1
 * on the default EventBus so subscribers reload, and finishes.
 */
package com.normera.openness.android.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.EventBusinessDetail;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.EventUpRequest;
import org.greenrobot.eventbus.EventBus;

/**事件上报*/
public class EventSuperductActivity extends BaseActivity implements View.OnClickListener {

    // 事件发生类型
    @BindView(R.id.event_type)
    public TextView typeTv;
    // 事件code
    @BindView(R.id.event_code)
    public TextView typeCode;
    // 上报理由
    @BindView(R.id.superducat_reson)
    public EditText reson;

    /**事件详情*/
    private EventBusinessDetail eventDetail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_superduct);
        // Binding has to follow setContentView so the annotated views exist; until then the fields
        // are null.
        ButterKnife.bind(this);
        eventDetail = getIntent().getParcelableExtra("event_details");
        if (eventDetail != null) {
            typeTv.setText(eventDetail.getEventTypeName());
            typeCode.setText(eventDetail.getEventNumber());
        }
    }

    /**
     * ButterKnife sends clicks on both ids to this method, so no setOnClickListener calls are
     * needed.
     */
    @OnClick({R.id.superducat_button, R.id.back_icon})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.superducat_button:
                // Input made only of spaces trims to empty and is refused below.
                String resonString = reson.getText().toString().trim();
                if (TextUtils.isEmpty(resonString)) {
                    Toast.makeText(this, "请输入事件上报理由", Toast.LENGTH_SHORT).show();
                    return;
                }
                EventUpRequest request = new EventUpRequest(this, eventDetail.getId() + "", resonString, new HttpOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        // On a null reply nothing happens and the page stays open.
                        if (o != null) {
                            NormeraAppState.getInstance().showToast("事件上报成功");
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
