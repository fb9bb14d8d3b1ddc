/*
 * Shows stored push messages in a RecyclerView and picks each row's layout from the message's
 * sendMsgType code. getItemViewType maps the code to a view type, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder tests the same code again and casts the holder,
 * so these three mappings must change together. Rows take their text from the PushMessage, and
 * most rows get a click listener that opens a detail activity with an id read from the message.
 * Join-group rows instead send a JoinGroupRequest through the shared HttpManager, and on a
 * non-null reply they save the handled state through PushMessageDbUtil and redraw the row.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.activity.AlarmDetailActivity;
import com.normera.openness.android.activity.ApplyDetailActivity;
import com.normera.openness.android.activity.AttendanceActivity;
import com.normera.openness.android.activity.ChangeShiftDetailsActivity;
import com.normera.openness.android.activity.EventDetalisActivity;
import com.normera.openness.android.activity.MessageListActivity;
import com.normera.openness.android.activity.StatisticsUnderActivity;
import com.normera.openness.android.bean.EventBusinessDetail;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.db.PushMessage;
import com.normera.openness.android.db.PushMessageDbUtil;
import com.normera.openness.android.net.HttpManager;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.JoinGroupRequest;
import com.normera.openness.android.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class PushMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows, read resources and start activities. Join-group requests also cast it
     * to MessageListActivity, so the adapter must be built with that activity when such rows can
     * appear.
     */
    private Context mContext;
    /**
     * Held by reference and may be null. When it is null, getItemCount returns 0 and
     * onBindViewHolder returns at once.
     */
    private List<PushMessage> mList;
    /**
     * These are view type ids, not the sendMsgType codes: code "2" maps to ITEM_TYPE_ALARM (1),
     * "1" to ITEM_TYPE_EVENT (2), "3" to ITEM_TYPE_ATTENDANCE (4) and "4" to ITEM_TYPE_APPLY (5).
     * Only codes "0", "7", "8" and "9" keep the same number.
     */
    private int ITEM_TYPE_WORK = 0;//工作消息
    private int ITEM_TYPE_APPLY = 5;//请假消息
    private int ITEM_TYPE_ATTENDANCE = 4;//考勤消息
    private int ITEM_TYPE_ALARM = 1;//报警消息
    private int ITEM_TYPE_EVENT = 2;//事件消息
    private int ITEM_TYPE_TASK = 3;//任务消息
    private int ITEM_TYPE_GROUP = 7;//群公告消息
    private int ITEM_TYPE_SHIFT = 8;//换班申请消息
    private int ITEM_TYPE_REPORT = 9;//巡更上报消息
    /**
     * The shared HttpManager instance. In this class it only sends join-group replies.
     */
    private HttpManager httpManager;

    public PushMessageAdapter(Context context, List<PushMessage> list) {
        this.mContext = context;
        this.mList = list;
        this.httpManager = HttpManager.getInstance();
    }

    /**
     * Keeps the new list itself rather than a copy, then redraws every row, because any row's type
     * or content may have changed.
     */
    public void setList(List<PushMessage> list) {
        mList = list;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        View view = null;

        // Each branch pairs one layout with one holder class. onBindViewHolder casts to that class
        // from the message code, so a type inflated here with a different holder would fail at
        // that cast.
        if (viewType == ITEM_TYPE_ALARM) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_message_alarm, null);
            viewHolder = new AlarmViewHolder(view);
        } else if (viewType == ITEM_TYPE_EVENT) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_message_event, null);
            viewHolder = new EventViewHolder(view);
        } else if (viewType == ITEM_TYPE_APPLY) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_message_apply, null);
            viewHolder = new ApplyViewHolder(view);
        } else if (viewType == ITEM_TYPE_ATTENDANCE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_message_attendance, null);
            viewHolder = new AttendanceViewHolder(view);
        } else if (viewType == ITEM_TYPE_GROUP) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_message_group, null);
            viewHolder = new GroupViewHolder(view);
        } else if (viewType == ITEM_TYPE_SHIFT) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_message_shift, null);
            viewHolder = new ShiftViewHolder(view);
        } else if (viewType == ITEM_TYPE_REPORT) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_message_report, null);
            viewHolder = new ReportViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // With no list there is nothing to bind.
        if (holder == null || mList == null) {
            return;
        }

        final PushMessage message = mList.get(position);

        // The branches test the same codes as getItemViewType, in the same pairing. Code "0" (work
        // message) binds nothing.
        if ("0".equals(message.getSendMsgType())) {
            //工作信息
        } else if ("2".equals(message.getSendMsgType())) {
            //报警消息
            final AlarmViewHolder alarmViewHolder = (AlarmViewHolder) holder;

            // Both visibility states are set because recycled holders keep whatever the last bound
            // message left. Without the GONE branch, a row with no create time could show another
            // message's time.
            if (!TextUtils.isEmpty(message.getCreateTime())) {
                alarmViewHolder.timeTV.setVisibility(View.VISIBLE);
                alarmViewHolder.timeTV.setText(message.getCreateTime());
            } else {
                alarmViewHolder.timeTV.setVisibility(View.GONE);
            }
            alarmViewHolder.dateTV.setText("报警时间：" + message.getAlarmTime());
            alarmViewHolder.contentTV.setText(message.getMsgContext());
            alarmViewHolder.typeTV.setText("报警类型：" + message.getAlarmType());
            alarmViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The logged-in user is read from SPUtils under "login_user" when the row is
                    // tapped, not when it is bound. With no user or no user info, the tap does
                    // nothing.
                    User user = SPUtils.getObject(mContext, "login_user", User.class);
                    if (user == null || user.getUserInfo() == null) {
                        return;
                    }

                    //职责列表包含"3"时才可查看报警详情
                    ArrayList<String> responsibility = user.getUserInfo().getResponsibilityList();
                    // Only users whose responsibility list holds "3" can open alarm details. For
                    // example, ["1","3"] opens the screen, while ["1","2"] or a null list ignores
                    // the tap without any message.
                    if (responsibility == null || !responsibility.contains("3")) {
                        return;
                    }

                    // With no business id there is no alarm to open, so the tap stops here.
                    if (TextUtils.isEmpty(message.getYwId())) {
                        return;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("alarmid", message.getYwId());
                    intent.setClass(mContext, AlarmDetailActivity.class);
                    mContext.startActivity(intent);
                }
            });

        } else if ("1".equals(message.getSendMsgType())) {
            //事件消息
            final EventViewHolder eventViewHolder = (EventViewHolder) holder;

            if (!TextUtils.isEmpty(message.getCreateTime())) {
                eventViewHolder.timeTV.setVisibility(View.VISIBLE);
                eventViewHolder.timeTV.setText(message.getCreateTime());
            } else {
                eventViewHolder.timeTV.setVisibility(View.GONE);
            }
            eventViewHolder.contentTV.setText(message.getMsgContext());
            eventViewHolder.dateTV.setText("上报时间：" + message.getReportTime());
            eventViewHolder.userTV.setText("上报人：" + message.getReportPerson());
            eventViewHolder.addressTV.setText("上报地点：" + message.getReportAddress());
            eventViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent();
                    intent.setClass(mContext, EventDetalisActivity.class);

                    // The event screen receives an EventBusinessDetail with only the event id set,
                    // under the "event_details" extra.
                    EventBusinessDetail eventDetail = new EventBusinessDetail();
                    eventDetail.setEventId(message.getYwId());
                    intent.putExtra("event_details", eventDetail);
                    mContext.startActivity(intent);

                }
            });

        } else if ("3".equals(message.getSendMsgType())) {
            //考勤消息
            final AttendanceViewHolder attendanceViewHolder = (AttendanceViewHolder) holder;
            if (!TextUtils.isEmpty(message.getCreateTime())) {
                attendanceViewHolder.timeTV.setVisibility(View.VISIBLE);
                attendanceViewHolder.timeTV.setText(message.getCreateTime());
            } else {
                attendanceViewHolder.timeTV.setVisibility(View.GONE);
            }
            attendanceViewHolder.contentTV.setText(message.getMsgContext());
            attendanceViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // State "1" opens the day statistics screen for the message's day. Any other
                    // state, null included, opens the general attendance screen.
                    if ("1".equals(message.getState())) {
                        intent.setClass(mContext, StatisticsUnderActivity.class);
                        // Returns before startActivity, so nothing opens when the send date is
                        // empty.
                        if (TextUtils.isEmpty(message.getMsgSendDate())) {
                            return;
                        }
                        String time = message.getMsgSendDate();
                        // Keeps only the text before the last space, so "<day> <clock>" becomes
                        // "<day>". This relies on the send date containing a space.
                        int index = time.lastIndexOf(" ");
                        time = time.substring(0, index);
                        intent.putExtra("day_date", time);
                    } else {
                        intent.setClass(mContext, AttendanceActivity.class);
                    }
                    mContext.startActivity(intent);

                }
            });
        } else if ("4".equals(message.getSendMsgType())) {
            //请假消息
            final ApplyViewHolder applyViewHolder = (ApplyViewHolder) holder;

            if (!TextUtils.isEmpty(message.getCreateTime())) {
                applyViewHolder.timeTV.setVisibility(View.VISIBLE);
                applyViewHolder.timeTV.setText(message.getCreateTime());
            } else {
                applyViewHolder.timeTV.setVisibility(View.GONE);
            }
            applyViewHolder.contentTV.setText(message.getMsgContext());

            //审批状态(1：待审批、2：审批通过、3：审批拒绝、其他：已撤销)
            String status = message.getState();
            // Turns the approval state code into a label: "1" waiting, "2" approved, "3" refused.
            // Any other value, null included, shows the cancelled label.
            if ("1".equals(status)) {
                status = "等待审批";
            } else if ("2".equals(status)) {
                status = "审批通过";
            } else if ("3".equals(status)) {
                status = "审批拒绝";
            } else {
                status = "撤销申请";
            }

            applyViewHolder.statusTV.setText(status);
            applyViewHolder.startTV.setText("开始时间：" + message.getBeginDate());
            applyViewHolder.endTV.setText("结束时间：" + message.getEndDate());

            // leaveType is a 1-based position in R.array.apply_type, so "1" shows types[0] and "3"
            // shows types[2]. It must be numeric text no larger than the array length.
            String[] types = mContext.getResources().getStringArray(R.array.apply_type);
            int index = Integer.parseInt(message.getLeaveType()) - 1;
            applyViewHolder.typeTV.setText("请假类型：" + types[index]);
            applyViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ApplyDetailActivity.class);
                    // The leave record is identified only by the message's business id, passed as
                    // "id".
                    intent.putExtra("id", message.getYwId());
                    mContext.startActivity(intent);
                }
            });
        } else if ("7".equals(message.getSendMsgType())) {
            //入群申请
            final GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            if (!TextUtils.isEmpty(message.getCreateTime())) {
                groupViewHolder.timeTV.setVisibility(View.VISIBLE);
                groupViewHolder.timeTV.setText(message.getCreateTime());
            } else {
                groupViewHolder.timeTV.setVisibility(View.GONE);
            }
            groupViewHolder.titleTV.setText(message.getMsgTitle());
            groupViewHolder.contentTV.setText(message.getMsgContext());

            // Notice state "1" means the join request is still open: the agree and refuse buttons
            // are shown and the notice text is hidden. Any other state shows the stored remark
            // instead.
            if ("1".equals(message.getNoticeState())) {
                groupViewHolder.handleLayout.setVisibility(View.VISIBLE);
                groupViewHolder.noticeTV.setVisibility(View.GONE);
                // Listeners are set again on every bind, so they always refer to the message now
                // shown in this recycled holder.
                groupViewHolder.agreeTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a group id no request is sent.
                        if (!TextUtils.isEmpty(message.getGroupId())) {
                            // Status "1" accepts the request; the refuse button sends "-1". The
                            // remark sent to the server is the same text stored locally on
                            // success.
                            String status = "1";
                            JoinGroupRequest request = new JoinGroupRequest(message.getGroupId(), status
                                    , "已同意加入", new HttpOnNextListener() {
                                @Override
                                public void onNext(Object o) {
                                    // Only a non-null reply counts as success. The message is
                                    // marked handled ("0"), given the remark and saved, so the
                                    // choice survives a reload from the database. Redrawing the
                                    // row then runs the else branch below, which hides the buttons
                                    // and shows the remark.
                                    if (o != null) {
                                        message.setNoticeState("0");
                                        message.setRemarks("已同意加入");
                                        PushMessageDbUtil.getInstance().updateMessage(message);
                                        notifyItemChanged(position);
                                    }
                                }
                            }, (MessageListActivity) mContext);
                            // The row changes only in onNext; if no reply arrives, the buttons
                            // stay visible and can be tapped again.
                            httpManager.doHttpDeal(request);
                        }
                    }
                });

                groupViewHolder.refuseTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(message.getGroupId())) {
                            // Same flow as agree, with status "-1" and the refused remark.
                            String status = "-1";
                            JoinGroupRequest request = new JoinGroupRequest(message.getGroupId(), status
                                    , "已拒绝加入", new HttpOnNextListener() {
                                @Override
                                public void onNext(Object o) {
                                    if (o != null) {
                                        message.setNoticeState("0");
                                        message.setRemarks("已拒绝加入");
                                        PushMessageDbUtil.getInstance().updateMessage(message);
                                        notifyItemChanged(position);
                                    }
                                }
                            }, (MessageListActivity) mContext);
                            httpManager.doHttpDeal(request);
                        }
                    }
                });
            } else {
                // Handled requests show the stored outcome text in place of the buttons.
                groupViewHolder.handleLayout.setVisibility(View.GONE);
                groupViewHolder.noticeTV.setVisibility(View.VISIBLE);
                groupViewHolder.noticeTV.setText(message.getRemarks());
            }


        } else if ("8".equals(message.getSendMsgType())) {
            //交班消息
            final ShiftViewHolder shiftViewHolder = (ShiftViewHolder) holder;

            if (!TextUtils.isEmpty(message.getCreateTime())) {
                shiftViewHolder.timeTV.setVisibility(View.VISIBLE);
                shiftViewHolder.timeTV.setText(message.getCreateTime());
            } else {
                shiftViewHolder.timeTV.setVisibility(View.GONE);
            }
            shiftViewHolder.contentTV.setText(message.getMsgContext());
            shiftViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ChangeShiftDetailsActivity.class);
                    intent.putExtra("id", message.getYwId());
                    mContext.startActivity(intent);

                }
            });
        } else if ("9".equals(message.getSendMsgType())) {
            //巡更上报消息
            final ReportViewHolder viewHolder = (ReportViewHolder) holder;
            // Patrol report rows put the title in typeTV, the content in text1 and the report date
            // in dateTV. No click listener is set, so tapping the row does nothing.
            viewHolder.typeTV.setText(message.getMsgTitle());
            if (!TextUtils.isEmpty(message.getCreateTime())) {
                viewHolder.timeTV.setVisibility(View.VISIBLE);
                viewHolder.timeTV.setText(message.getCreateTime());
            } else {
                viewHolder.timeTV.setVisibility(View.GONE);
            }
            viewHolder.text1.setText(message.getMsgContext());
            viewHolder.dateTV.setText(message.getReportDate());

        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        if (mList != null) {
            // Each code maps to the constant that onCreateViewHolder checks.
            PushMessage message = mList.get(position);
            if ("0".equals(message.getSendMsgType())) {
                //工作信息
                return ITEM_TYPE_WORK;
            } else if ("2".equals(message.getSendMsgType())) {
                //报警消息
                return ITEM_TYPE_ALARM;
            } else if ("1".equals(message.getSendMsgType())) {
                //事件消息
                return ITEM_TYPE_EVENT;
            } else if ("3".equals(message.getSendMsgType())) {
                //考勤消息
                return ITEM_TYPE_ATTENDANCE;
            } else if ("4".equals(message.getSendMsgType())) {
                //请假消息
                return ITEM_TYPE_APPLY;
            } else if ("7".equals(message.getSendMsgType())) {
                //入群申请
                return ITEM_TYPE_GROUP;
            } else if ("8".equals(message.getSendMsgType())) {
                //交班申请
                return ITEM_TYPE_SHIFT;
            } else if ("9".equals(message.getSendMsgType())) {
                //巡更上报消息
                return ITEM_TYPE_REPORT;
            }
        }

        // Unknown codes fall back to the base adapter's type, which RecyclerView.Adapter returns
        // as 0, the same value as ITEM_TYPE_WORK.
        return super.getItemViewType(position);
    }

    /**
     * Each holder looks up its views once, when it is built, so binding only sets text.
     * contentView is the row root and receives the click listener.
     */
    class AlarmViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView contentTV;
        TextView timeTV;
        TextView dateTV;
        TextView typeTV;

        public AlarmViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            contentTV = contentView.findViewById(R.id.message_alarm_content);
            timeTV = contentView.findViewById(R.id.message_alarm_time);
            dateTV = contentView.findViewById(R.id.message_alarm_date);
            typeTV = contentView.findViewById(R.id.message_alarm_type);
        }
    }

    class EventViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView contentTV;
        TextView timeTV;
        TextView dateTV;
        TextView userTV;
        TextView addressTV;

        public EventViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            contentTV = contentView.findViewById(R.id.message_event_content);
            timeTV = contentView.findViewById(R.id.message_event_time);
            dateTV = contentView.findViewById(R.id.message_event_date);
            userTV = contentView.findViewById(R.id.message_event_user);
            addressTV = contentView.findViewById(R.id.message_event_address);
        }
    }

    class ApplyViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView contentTV;
        TextView timeTV;
        TextView endTV;
        TextView startTV;
        TextView statusTV;
        TextView typeTV;

        public ApplyViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            contentTV = contentView.findViewById(R.id.message_apply_content);
            timeTV = contentView.findViewById(R.id.message_apply_time);
            endTV = contentView.findViewById(R.id.message_apply_end);
            startTV = contentView.findViewById(R.id.message_apply_start);
            statusTV = contentView.findViewById(R.id.message_apply_status);
            typeTV = contentView.findViewById(R.id.message_apply_type);
        }
    }

    class AttendanceViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView contentTV;
        TextView timeTV;

        public AttendanceViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            contentTV = contentView.findViewById(R.id.message_attendance_content);
            timeTV = contentView.findViewById(R.id.message_attendance_time);
        }
    }

    /**
     * titleTV comes from the message_group_remark view and shows the message title. handleLayout
     * wraps the agree and refuse buttons so they can be shown or hidden together.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView contentTV;
        TextView timeTV;
        TextView titleTV;
        TextView noticeTV;
        LinearLayout handleLayout;
        TextView agreeTV;
        TextView refuseTV;

        public GroupViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            contentTV = contentView.findViewById(R.id.message_group_content);
            timeTV = contentView.findViewById(R.id.message_group_time);
            titleTV = contentView.findViewById(R.id.message_group_remark);
            noticeTV = contentView.findViewById(R.id.message_group_notice);
            handleLayout = contentView.findViewById(R.id.message_group_handle);
            agreeTV = contentView.findViewById(R.id.message_group_agree);
            refuseTV = contentView.findViewById(R.id.message_group_refuse);
        }
    }

    class ShiftViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView contentTV;
        TextView timeTV;

        public ShiftViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            contentTV = contentView.findViewById(R.id.message_shift_content);
            timeTV = contentView.findViewById(R.id.message_shift_time);
        }
    }

    /**
     * typeTV shows the title, text1 the content and dateTV the report date.
     */
    class ReportViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView timeTV;
        TextView typeTV;
        TextView dateTV;
        TextView text1,text2,text3,text4,text5,text6,text7;

        public ReportViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            timeTV = contentView.findViewById(R.id.message_report_time);
            typeTV = contentView.findViewById(R.id.message_report_type);
            dateTV = contentView.findViewById(R.id.message_report_date);
            text1 = contentView.findViewById(R.id.message_report_text1);
        }
    }



}
