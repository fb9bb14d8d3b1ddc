/*
 * Loads one leave application by the id passed in the intent, fills the detail screen from the
 * first record returned, and lets the viewer act on it. onCreate binds the views and calls
 * startRequest, whose callback hands the record to initData. initData sets the status text and
 * icon, chooses which action bar to show, writes the state back to the matching stored push
 * message, and builds the duration text and the image strip through addImageView. The cancel
 * button opens showDialog, whose confirm button runs cancelRequest; the agree and refuse buttons
 * open ApplyOpinionActivity for a result. A successful cancel or approval posts a MessageEvent
 * with load flag 100, sets RESULT_OK and closes, so the caller can reload its list.
 */
package com.normera.openness.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.ApplyBean;
import com.normera.openness.android.bean.ApplyPageBean;
import com.normera.openness.android.bean.LeaveDetailsBean;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.bean.TimeListBean;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.db.PushMessage;
import com.normera.openness.android.db.PushMessageDbUtil;
import com.normera.openness.android.net.BaseResultEntity;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.CancelApplyRequest;
import com.normera.openness.android.request.GetApplyListRequest;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.view.AutoNewLineLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ApplyDetailActivity extends BaseActivity implements View.OnClickListener{

    private ImageView mBackIV;
    private TextView mCodeTV,mTypeTV,mApprovalTV,mUserTV,mTimeTV,mStatusTV,mStartTV,mEndTV,mDurationTV,mRemarkTV,mOpinionTV,mOpinionTitleTV;
    private ImageView mStatusIV;
    private Button mCancelBtn,mRefuseBtn,mAgreeBtn;
    private RelativeLayout mCancelLayout;
    private LinearLayout mApprovalLayout;
    private AutoNewLineLayout mImageLayout;
    /**
     * Application code from the "id" extra, used as the query filter, the push message key and the
     * cancel target, and forwarded to the opinion screen.
     */
    private String id = "";
    /**
     * Leave type labels from R.array.apply_type, indexed by the leave type minus one in initData.
     */
    private String[] types;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_detail);
        // A missing extra makes getStringExtra return null, which replaces the empty default.
        id = getIntent().getStringExtra("id");
        mCodeTV = (TextView) findViewById(R.id.apply_code_text);
        mTypeTV = (TextView) findViewById(R.id.apply_type_text);
        mApprovalTV = (TextView) findViewById(R.id.apply_user_text);
        mUserTV = (TextView) findViewById(R.id.user_name);
        mTimeTV = (TextView) findViewById(R.id.apply_time);
        mStatusTV = (TextView) findViewById(R.id.apply_status);
        mStatusIV = (ImageView) findViewById(R.id.apply_status_image);
        mStartTV = (TextView) findViewById(R.id.apply_start_text);
        mEndTV = (TextView) findViewById(R.id.apply_end_text);
        mDurationTV = (TextView) findViewById(R.id.apply_duration_text);
        mRemarkTV = (TextView) findViewById(R.id.apply_remark_text);
        mCancelLayout = (RelativeLayout) findViewById(R.id.apply_cancel_layout);
        mApprovalLayout = (LinearLayout)findViewById(R.id.apply_opinion_layout);
        types = getResources().getStringArray(R.array.apply_type);
        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(this);
        mCancelBtn = (Button) findViewById(R.id.apply_cancel_button);
        mCancelBtn.setOnClickListener(this);
        mRefuseBtn = (Button) findViewById(R.id.apply_refuse_button);
        mRefuseBtn.setOnClickListener(this);
        mAgreeBtn = (Button) findViewById(R.id.apply_agree_button);
        mAgreeBtn.setOnClickListener(this);
        mImageLayout = (AutoNewLineLayout)findViewById(R.id.apply_upload_image);
        mOpinionTitleTV = (TextView) findViewById(R.id.apply_opinion_title);
        mOpinionTV = (TextView) findViewById(R.id.apply_opinion_text);
        // The views must be bound before this call because the response callback writes into them.
        startRequest();

    }

    /**
     * 请求详情接口
     */
    private void startRequest(){
        // Asks for page 1 with page size 1, with id as the fifth argument and empty strings for
        // the other text filters, so the list request acts as a single-record lookup.
        GetApplyListRequest request=new GetApplyListRequest(1,1,"","",id,"", new HttpOnNextListener<ApplyPageBean>() {
            private ApplyBean bean;
            @Override
            public void onNext(ApplyPageBean result) {
                // An empty or missing record list leaves the screen unfilled; only the first
                // record is used.
                if(result!=null && result.getRecords()!=null && !result.getRecords().isEmpty()){
                    ApplyBean bean = result.getRecords().get(0);
                    initData(bean);
                }
            }
        },this);
        httpManager.doHttpDeal(request);
    }

    /**
     * 初始化界面
     * @param bean
     */
    private void initData(ApplyBean bean){
        if(bean!=null){
            mCodeTV.setText(bean.getAskCode());
            // Leave type is a one-based numeric string, so "1" maps to types[0] and "3" to
            // types[2].
            int index = Integer.parseInt(bean.getLeaveType())-1;
            mTypeTV.setText(types[index]);
            mUserTV.setText(bean.getEmployeeName());
            mTimeTV.setText(bean.getCreateDate());
            mApprovalTV.setText(bean.getApprovalName());
            String status = bean.getState();
            // State "1" is pending: the approval bar shows when the logged-in user's employee id
            // equals the application's approver, otherwise the cancel bar shows so the applicant
            // can withdraw.
            if("1".equals(status)){
                // Reads the logged-in user stored under the "login_user" key.
                User user = SPUtils.getObject(mContext, "login_user",User.class);
                if(user!=null && user.getUserInfo()!=null && user.getUserInfo().getEmployeeId().equals(bean.getApprovalBy())){
                    mCancelLayout.setVisibility(View.GONE);
                    mApprovalLayout.setVisibility(View.VISIBLE);
                } else {
                    mCancelLayout.setVisibility(View.VISIBLE);
                    mApprovalLayout.setVisibility(View.GONE);
                }
                mStatusTV.setText("等待审批");
                mStatusIV.setImageResource(R.drawable.apply_status_ing);
            } else if("2".equals(status)){
                mStatusTV.setText("审批通过");
                mStatusIV.setImageResource(R.drawable.apply_status_pass);
                mCancelLayout.setVisibility(View.GONE);
                mApprovalLayout.setVisibility(View.GONE);
            } else if("3".equals(status)){
                mStatusTV.setText("审批拒绝");
                mStatusIV.setImageResource(R.drawable.apply_status_refuse);
                mCancelLayout.setVisibility(View.GONE);
                mApprovalLayout.setVisibility(View.GONE);
            } else {
                mStatusTV.setText("撤销申请");
                mStatusIV.setImageResource(R.drawable.apply_status_cancel);
                mCancelLayout.setVisibility(View.GONE);
                mApprovalLayout.setVisibility(View.GONE);
            }
            // Finds the stored push message of type "4" for this id and copies the server's state
            // into it, so the stored message matches what this screen shows.
            PushMessage message =  PushMessageDbUtil.getInstance().getMessageByType("4",id);
            if(message!=null){
                message.setState(status);
                PushMessageDbUtil.getInstance().updateMessage(message);
            }
            // An exception while setting the dates or building the duration text is caught here,
            // leaving the remaining fields to be filled below.
            try {
                String start = bean.getBeginDateStr();
                String end = bean.getEndDateStr();
                mStartTV.setText(start);
                mEndTV.setText(end);
                String timetext = "";
                // Each day with at least one time slot becomes one line: e.g. slots 09:00-12:00
                // and 22:00-06:00 across days give "date ( 09:00-12:00  22:00-06:00(次日) )"
                // followed by a newline.
                for (LeaveDetailsBean leaveDetailsBean : bean.getAskForLeaveDetails()) {
                    // Days with no time slots are skipped entirely, including their date.
                    if(leaveDetailsBean.getTimeList().size()==0) continue;
                    timetext+=leaveDetailsBean.getLeaveDateStr();
                    for (int i=0;i<leaveDetailsBean.getTimeList().size();i++) {
                        TimeListBean timeListBean = leaveDetailsBean.getTimeList().get(i);
                        if(i==0){
                            timetext+=" (";
                        }
                        // acrossDay 1 marks a slot whose end falls on the next day, so it is
                        // tagged with 次日.
                        if(timeListBean.getAcrossDay()==1){
                            timetext += " " + timeListBean.getInWorkTime()+"-"+timeListBean.getOffWorkTime()+"(次日) ";
                        } else {
                            timetext += " " + timeListBean.getInWorkTime()+"-"+timeListBean.getOffWorkTime()+" ";
                        }
                        if(i==leaveDetailsBean.getTimeList().size()-1){
                            timetext+=")\n";
                        }
                    }
                }
                mDurationTV.setText(timetext);
            } catch (Exception e){

            }
            mRemarkTV.setText(bean.getLeaveReason());

            // Each photo file name is prefixed with the image server base address and added as a
            // thumbnail; the whole name list is passed to every thumbnail for the full-screen
            // viewer.
            ArrayList<String> list = (ArrayList<String>) bean.getPhotoSrc();
            if(list!=null && list.size()>0){
                for (String filename : list)
                    addImageView("http://images.example:22002/"+filename,list);
            }
            // With no approval opinion both the opinion title and text are hidden; otherwise only
            // the text is filled and the layout's visibility is kept.
            if(TextUtils.isEmpty(bean.getApprovalOpinion())){
                mOpinionTitleTV.setVisibility(View.GONE);
                mOpinionTV.setVisibility(View.GONE);
            } else {
                mOpinionTV.setText(bean.getApprovalOpinion());
            }
        }
    }

    /**
     * 多图控件添加ImageView
     * @param uri
     */
    private void addImageView(String uri, final ArrayList<String> files){
        // Inflates one image item without a parent so it can be added to mImageLayout below.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_image,null);
        ImageView imageView = (ImageView) view.findViewById(R.id.main_image);
        // Loads the uri into the thumbnail through the app-wide getGlide helper.
        NormeraAppState.getInstance().getGlide(uri, 0.1f,imageView);
        imageView.setTag(uri);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, ImageActivity.class);
                intent.putExtra("imageuri",files);
                // The position is read at click time from the item's place in mImageLayout, which
                // matches its file's index in files because items are added in list order.
                int index = mImageLayout.indexOfChild(view);
                // ImageActivity receives the full list under "imageuri" and the tapped index under
                // "current".
                intent.putExtra("current", index);
                startActivity(intent);
            }
        });
        ImageView deleteImage = (ImageView) view.findViewById(R.id.delete_image);
        // The delete icon is hidden because this screen only displays images.
        deleteImage.setVisibility(View.GONE);
        mImageLayout.addView(view);
    }

    /**
     * Shows a centred confirmation dialog asking whether to cancel the application; only its two
     * buttons close it.
     */
    private void showDialog(){
        final Dialog dialog=new Dialog(mContext,R.style.dialog_bottom_full);
        View view= LayoutInflater.from(mContext).inflate(R.layout.dialog_loginout,null);
        TextView messageTV= (TextView) view.findViewById(R.id.dialog_message_text);
        messageTV.setText("确定要撤销此次申请吗?");
        TextView cancelTV= (TextView) view.findViewById(R.id.dialog_cancel_text);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView okTv= (TextView) view.findViewById(R.id.dialog_ok_text);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the cancel request starts, so a second tap cannot
                // reach this button.
                dialog.dismiss();
                cancelRequest();
            }
        });
        dialog.setContentView(view);
        // Back key and touches outside the dialog do not close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * 撤销申请
     */
    private void cancelRequest(){
        // Asks the server to cancel this application; any non-null result counts as success.
        CancelApplyRequest request=new CancelApplyRequest(id, new HttpOnNextListener<BaseResultEntity>() {
            @Override
            public void onNext(BaseResultEntity result) {
                if(result!=null){
                    NormeraAppState.getInstance().showToast("撤销成功");
                    MessageEvent messageEvent = new MessageEvent();
                    // Load flag 100 tells EventBus subscribers to reload, and RESULT_OK lets
                    // ApplyListActivity refresh when it opened this screen with request code 0.
                    messageEvent.setIsLoadData(100);
                    EventBus.getDefault().post(messageEvent);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        },this);
        httpManager.doHttpDeal(request);
    }

    @Override
    public void onClick(View view) {
        // Refuse sends type "3" and agree sends type "2", the same codes as the state values, both
        // with request code 0 so onActivityResult can pick up the outcome.
        switch (view.getId()){
            case R.id.back_icon:
                finish();
                break;
            case R.id.apply_cancel_button:
                showDialog();
                break;
            case R.id.apply_refuse_button:
                Intent intentrefuse = new Intent(mContext,ApplyOpinionActivity.class);
                intentrefuse.putExtra("type","3");
                intentrefuse.putExtra("id",id);
                startActivityForResult(intentrefuse, 0);
                break;
            case R.id.apply_agree_button:
                Intent intentAgree = new Intent(mContext,ApplyOpinionActivity.class);
                intentAgree.putExtra("type","2");
                intentAgree.putExtra("id",id);
                startActivityForResult(intentAgree, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed opinion (RESULT_OK on request 0) closes this screen; backing out of the
        // opinion screen keeps it open.
        if(requestCode == 0 && resultCode == RESULT_OK){
            //审批完成后刷新列表数据
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.setIsLoadData(100);
            EventBus.getDefault().post(messageEvent);
            setResult(RESULT_OK);
            finish();
        }
    }
}
