/*
 * Closes an event: it shows the type and number of the event passed in the intent, takes a reason,
 * and sends an end request for that event. When the request succeeds, a modal dialog appears whose
 * button tells subscribers to reload and then closes the screen. onCreate binds the views and
 * loads the event, onClick checks the input and sends the request, and showSuccessDialog finishes
 * the flow.
 */
package com.normera.openness.android.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.normera.openness.android.R;
import com.normera.openness.android.bean.EventBusinessDetail;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.EventOverRequest;
import com.normera.openness.android.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;

/**事件结束*/
public class EventOvertActivity extends BaseActivity implements View.OnClickListener{

    // 事件发生类型
    @BindView(R.id.event_type)
    public TextView typeTv;
    // 事件code
    @BindView(R.id.event_code)
    public TextView typeCode;
    // 结束理由
    @BindView(R.id.superducat_reson)
    public EditText reson;

    /**事件详情*/
    private EventBusinessDetail eventDetail;
    private User loginUser;

    /**
     * The event arrives as the Parcelable extra event_details; without it the labels stay empty
     * and submitting does nothing.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_over);
        ButterKnife.bind(this);
        loginUser = SPUtils.getObject(this,"login_user",User.class);
        //获取上一个页面的数据
        eventDetail = getIntent().getParcelableExtra("event_details");

        if (eventDetail != null){
            typeTv.setText(eventDetail.getEventTypeName());
            typeCode.setText(eventDetail.getEventNumber());
        }
    }

    /**
     * ButterKnife routes both the submit button and the back icon here.
     */
    @OnClick({R.id.superducat_button,R.id.back_icon})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_icon:
                finish();
                break;
            case R.id.superducat_button:
                // The reason is trimmed, so whitespace alone counts as empty and only shows a
                // toast.
                String resonString = reson.getText().toString().trim();
                if (TextUtils.isEmpty(resonString)){
                    Toast.makeText(this,"请输入事件结束理由",Toast.LENGTH_SHORT).show();
                }else if (eventDetail != null){

                    // Sends the event id as text together with the reason; any non-null reply is
                    // treated as success.
                    EventOverRequest request = new EventOverRequest(this, eventDetail.getId() + "", resonString, new HttpOnNextListener() {
                        @Override
                        public void onNext(Object o) {
                            if (o != null){
                                showSuccessDialog("事件结束成功");
                            }
                        }
                    }, this);
                    httpManager.doHttpDeal(request);
                }
                break;
        }
    }

    /**
     * The dialog ignores back presses and outside touches, so its OK button is the way out; that
     * button posts a MessageEvent with isLoadData 1 on the default EventBus before finishing this
     * activity.
     */
    private void showSuccessDialog(String tipString){
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View v = LayoutInflater.from(mContext).inflate(R.layout.event_handle_success, null);
        TextView ok = (TextView) v.findViewById(R.id.attendance_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setIsLoadData(1);
                EventBus.getDefault().post(messageEvent);
                EventOvertActivity.this.finish();
            }
        });
        TextView tip = (TextView) v.findViewById(R.id.tip);
        tip.setText(tipString);
        dialog.setContentView(v);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
