/*
 * Details screen for one channel group. It reads the group from the local database and fetches its
 * server info to show name, notice and member count. A speak switch stores this group's id as the
 * single selected group in shared preferences, and a listen switch saves an autoPlay flag in the
 * database; each change posts a MessageEvent with isLoadData 5. Managers can edit the notice, and
 * their bottom button deletes the channel; other members can only quit it. Leaving the group, or
 * finding it gone locally, finishes the screen and posts a MessageEvent with close type 0.
 */
package com.normera.openness.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.normera.openness.android.R;
import com.normera.openness.android.bean.GroupInfo;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.db.ChannelGroup;
import com.normera.openness.android.db.GroupDbUtil;
import com.normera.openness.android.net.BaseResultEntity;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.EditeGroupRequest;
import com.normera.openness.android.request.GetGroupInfoRequest;
import com.normera.openness.android.request.OutGroupRequest;
import com.normera.openness.android.utils.SPUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GrouplDetailsActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.swith_speak)
    public Switch swithSpeak;
    @BindView(R.id.swith_listen)
    public Switch swithListen;

    @BindView(R.id.out_channel_btn)
    public Button btn;
    @BindView(R.id.channel_title)
    public TextView channelTitle;
    @BindView(R.id.channel_number)
    public TextView channelNumber;
    @BindView(R.id.channel_desc)
    public EditText channelDesc;
    @BindView(R.id.confirm_iv)
    public TextView confirm_iv;
    private String groupId;
    private ChannelGroup channelGroup;
    /**
     * Value stored under "group" in preferences; only one id is kept there at a time, so the speak
     * switch is on exactly when it equals this groupId.
     */
    private String groupListenId;
    /**
     * Request code used when opening the member list screen.
     */
    private  static final int GROUP_MEMBER=122;

    /**
     * First server record for the group; null until the response arrives, so the member list and
     * exit buttons do nothing before then.
     */
    private GroupInfo groupInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_details);

        ButterKnife.bind(this);

        // The groupId extra must be present, since equals is called on it below.
        groupId=getIntent().getStringExtra("groupId");
        groupListenId = (String) SPUtils.get(mContext, "group","");
        if(groupId.equals(groupListenId)){
            swithSpeak.setChecked(true);
        }else{
            swithSpeak.setChecked(false);
        }
        // A missing local row means the user is no longer in the group. The screen closes, shows a
        // toast and posts a close event for subscribers instead of loading data.
        channelGroup= GroupDbUtil.getInstance().getGroupById(groupId);
        if(channelGroup!=null){
            // Only "1" turns auto play on; any other value, including null, shows it off.
            if("1".equals(channelGroup.getAutoPlay())){
                swithListen.setChecked(true);
            }else{
                swithListen.setChecked(false);
            }
            // Runs only when the local row exists, because the response callback writes the member
            // count into channelGroup.
            initData();
        }else{
            finish();
            Toast.makeText(this,"你已经被移除群",Toast.LENGTH_SHORT).show();
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.setCloseType(0);
            EventBus.getDefault().post(messageEvent);
        }

    }

    private void initData(){
        GetGroupInfoRequest getGroupInfoRequest = new GetGroupInfoRequest(this, groupId, "", new HttpOnNextListener<List<GroupInfo>>() {
            @Override
            public void onNext(List<GroupInfo> groupInfo) {
                // Only the first element is used; a null or empty list leaves the screen unfilled
                // and the exit buttons inactive.
                if(groupInfo!=null && !groupInfo.isEmpty()){
                    GrouplDetailsActivity.this.groupInfo=groupInfo.get(0);
                    initView(groupInfo.get(0));

                    // Copies the server member count into the local row; the count string must be
                    // a decimal integer, or parseInt throws NumberFormatException.
                    channelGroup.setGroupNumbers(Integer.parseInt(GrouplDetailsActivity.this.groupInfo.getGroupNumbers()));
                    GroupDbUtil.getInstance().updateGroup(channelGroup);

                    // A manager gets an editable notice with a visible confirm button, and the
                    // bottom button deletes. Anyone else gets a non-focusable, read-only notice;
                    // INVISIBLE keeps the confirm button's space in the layout.
                    if("1".equals(GrouplDetailsActivity.this.groupInfo.getIsManager())){
                        confirm_iv.setVisibility(View.VISIBLE);
                        btn.setText("解散频道");
                    }else{
                        channelDesc.setFocusable(false);
                        channelDesc.setFocusableInTouchMode(false);
                        confirm_iv.setVisibility(View.INVISIBLE);
                        btn.setText("退出频道");
                    }
                }
            }
        },this);
        httpManager.doHttpDeal(getGroupInfoRequest);
    }

    /**
     * Listeners are attached here, after onCreate has already set both switch states, so that
     * initial setChecked calls do not write preferences or post events.
     */
    private void initView(GroupInfo groupInfo){
        channelTitle.setText(groupInfo.getGroupName());
        channelDesc.setText(groupInfo.getGroupNotice());
        channelNumber.setText(groupInfo.getGroupNumbers()+"人");
        swithSpeak.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    // Storing this id replaces any other group chosen before; unchecking clears
                    // the value to an empty string.
                    SPUtils.put(mContext, "group",groupId);
                }else{
                    SPUtils.put(mContext, "group", "");
                }
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setIsLoadData(5);
                EventBus.getDefault().post(messageEvent);
            }
        });
        swithListen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    // The flag is written through to the database immediately on each toggle.
                    channelGroup.setAutoPlay("1");
                    GroupDbUtil.getInstance().updateGroup(channelGroup);
                }else {
                    channelGroup.setAutoPlay("0");
                    GroupDbUtil.getInstance().updateGroup(channelGroup);
                }
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setIsLoadData(5);
                EventBus.getDefault().post(messageEvent);
            }
        });
    }
    @OnClick({ R.id.back_icon, R.id.channel_member_more,R.id.out_channel_btn,R.id.confirm_iv})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.channel_member_more:
                if(groupInfo!=null){
                    Intent intent = new Intent(this, GroupMembersActivity.class);
                    intent.putExtra("groupId",groupId);
                    if("1".equals(groupInfo.getIsManager())){
                        intent.putExtra("isManager",true);
                    }else {
                        intent.putExtra("isManager",false);
                    }
                    startActivityForResult(intent,GROUP_MEMBER);
                }
                break;
            case R.id.confirm_iv:
                // The limit counts Java chars (UTF-16 units) of the notice; the title is sent back
                // unchanged from the header.
                if(channelDesc.getText().toString().length()>60){
                    Toast.makeText(this,"群备注最长为60个文字",Toast.LENGTH_SHORT).show();
                }else
                    editGroupInfo(groupId,channelTitle.getText().toString(),channelDesc.getText().toString());
                break;
            case R.id.out_channel_btn:
                if(groupInfo!=null){
                    if("1".equals(groupInfo.getIsManager())){
                        showVersionDialog(true);
                    }else{
                        showVersionDialog(false);
                    }
                }
                break;
        }
    }

    /**
     * Builds the confirm dialog; back and outside touches are disabled, so only the two buttons
     * close it. The admin variant shows both tip lines, while the member variant hides outTip and
     * puts its question in tipMore. Both confirm buttons call the same leave request.
     */
    private void showVersionDialog(boolean admin){
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_out_channel, null);
        TextView titleTip = (TextView) view.findViewById(R.id.out_title_tip);
        TextView outTip= (TextView) view.findViewById(R.id.out_tip);
        TextView outTipMore= (TextView) view.findViewById(R.id.tip_more);
        ImageView tipIcon= (ImageView) view.findViewById(R.id.tip_icon);
        Button del_btn = (Button) view.findViewById(R.id.del_btn);
        Button cancle = (Button) view.findViewById(R.id.del_no);
        if(admin){
            titleTip.setText("删除频道？");
            outTip.setText("确定删除当前频道？");
            outTipMore.setText("删除后其它人也将无法使用该频道");
            del_btn.setText("确认删除");
            cancle.setText("不删除");
            outTipMore.setVisibility(View.VISIBLE);
            tipIcon.setImageResource(R.drawable.channel_del);
        }else{
            titleTip.setText("退出频道？");
            outTipMore.setText("确定退出当前频道？");
            del_btn.setText("确认退出");
            cancle.setText("不退出");
            outTip.setVisibility(View.GONE);
            tipIcon.setImageResource(R.drawable.out_channel_tip);
        }
        del_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed right after sending, without waiting for the response.
                logoutGroup(groupId);
                dialog.dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Any non-null response counts as success: the screen finishes, a toast shows and a close
     * event with type 0 is posted so subscribed screens can react.
     */
    private void logoutGroup(final String groupId){
        OutGroupRequest outGroupRequest = new OutGroupRequest(this, groupId, new HttpOnNextListener<BaseResultEntity>() {
            @Override
            public void onNext(BaseResultEntity baseResultEntity) {
                if(baseResultEntity!=null){
                    finish();
                    Toast.makeText(GrouplDetailsActivity.this,"退出群成功",Toast.LENGTH_SHORT).show();
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setCloseType(0);
                    EventBus.getDefault().post(messageEvent);
                }
            }
        },this);
        httpManager.doHttpDeal(outGroupRequest);
    }

    /**
     * On success only a toast is shown; no local field or database row is updated.
     */
    private void editGroupInfo(String groupId,String groupName,String groupNotice){
        EditeGroupRequest editeGroupRequest = new EditeGroupRequest(this, groupId, groupName, groupNotice, new HttpOnNextListener<BaseResultEntity>() {
            @Override
            public void onNext(BaseResultEntity baseResultEntity) {
                if (baseResultEntity!=null){
                    Toast.makeText(GrouplDetailsActivity.this,"修改群信息成功",Toast.LENGTH_SHORT).show();
                }
            }
        },this);
        httpManager.doHttpDeal(editeGroupRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result updates the count. A missing
        // memberSize extra shows 0, and memberSize 8 shows "8人".
        if(resultCode==RESULT_OK){
            int memberSize= data.getIntExtra("memberSize",0);
            if(channelNumber!=null){
                channelNumber.setText(memberSize+"人");
            }
        }
    }
}
