/*
 * Collects an approval opinion and submits it as agree (type "2") or refuse (type "3") for the
 * application id passed in. The type extra chooses the title, hint and button text, and the button
 * trims the text and sends SubmitApplyOpinionRequest. On a non-null response the stored push
 * message of type "4" for this id takes the decision code as its state, a toast is shown, and
 * RESULT_OK closes the screen so ApplyDetailActivity can finish and refresh its caller.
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
import com.normera.openness.android.db.PushMessage;
import com.normera.openness.android.db.PushMessageDbUtil;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.SubmitApplyOpinionRequest;

/**
 * 类功能说明:审批意见提交Activity (同意申请,拒绝申请)
 */

public class ApplyOpinionActivity extends BaseActivity {

    private TextView mTitleTV;
    private EditText mOpinionET;
    private Button mOpinionBtn;
    private ImageView mBackIV;
    /**
     * Same codes as the application state, so the value is written straight into the push message
     * on success.
     */
    private String type = "";//2:同意,3:拒绝
    private String id = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_opinion);
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        mTitleTV = (TextView) findViewById(R.id.title_text);
        mOpinionET = (EditText) findViewById(R.id.apply_opinion_edit);
        mOpinionBtn = (Button) findViewById(R.id.apply_opinion_button);
        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mOpinionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The opinion may be empty; the request is sent with whatever text remains after
                // trimming.
                String opinion = mOpinionET.getText().toString().trim();
                SubmitApplyOpinionRequest request=new SubmitApplyOpinionRequest(type,opinion,id, new HttpOnNextListener() {
                    @Override
                    public void onNext(Object result) {
                        // Any non-null result counts as success.
                        if(result!=null){
                            PushMessage message = PushMessageDbUtil.getInstance().getMessageByType("4",id);
                            if(message!=null){
                                message.setState(type);
                                PushMessageDbUtil.getInstance().updateMessage(message);
                            }
                            NormeraAppState.getInstance().showToast("审批完成");
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                },ApplyOpinionActivity.this);
                httpManager.doHttpDeal(request);
            }
        });
        // Any type other than "2" is presented as a refusal.
        if("2".equals(type)){
            mTitleTV.setText("同意申请");
            mOpinionET.setHint("请输入同意理由");
            mOpinionBtn.setText("确认同意");
        } else {
            mTitleTV.setText("拒绝申请");
            mOpinionET.setHint("请输入拒绝理由");
            mOpinionBtn.setText("确认拒绝");
        }
    }
}
