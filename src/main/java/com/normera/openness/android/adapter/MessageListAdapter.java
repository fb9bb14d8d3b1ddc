/*
 * Feeds a RecyclerView with three fixed notification rows followed by one row per channel group.
 * Positions 0 to 2 are the work, alarm and event rows, and each position n from 3 on shows
 * mGroupList[n - 3]. getItemViewType, onCreateViewHolder and onBindViewHolder all derive the row
 * kind from the position, so the holder casts line up. The fixed rows preview a stored push
 * message and open MessageListActivity with their type. Group rows show the group's stored message
 * and the selection kept in the "group" shared preference, and they open MessageDetailActivity
 * when tapped.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.activity.MessageDetailActivity;
import com.normera.openness.android.activity.MessageListActivity;
import com.normera.openness.android.db.ChannelGroup;
import com.normera.openness.android.db.ChannelMessage;
import com.normera.openness.android.db.GroupDbUtil;
import com.normera.openness.android.db.MessageDbUtil;
import com.normera.openness.android.db.PushMessage;
import com.normera.openness.android.db.PushMessageDbUtil;
import com.normera.openness.android.utils.SPUtils;

import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ChannelGroup> mGroupList;
    /**
     * View-type codes. WORK, ALARM and EVENT also serve as the "type" extra handed to
     * MessageListActivity, while MESSAGE (4) marks every group row.
     */
    private int ITEM_TYPE_WORK = 0x00;
    private int ITEM_TYPE_ALARM = 0x01;
    private int ITEM_TYPE_EVENT = 0x02;
    private int ITEM_TYPE_TASK = 0x03;
    private int ITEM_TYPE_MESSAGE = 0x04;

    public MessageListAdapter(Context context, List<ChannelGroup> groupList) {
        mContext = context;
        mGroupList = groupList;
    }

    /**
     * Swaps in a new group list and rebinds every row; a null list leaves only the three fixed
     * rows.
     */
    public void setList(List<ChannelGroup> groupList) {
        mGroupList = groupList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 4 rows get the group layout; every other type, which means fixed rows 0 to 2, gets
        // the notification layout.
        if (viewType == ITEM_TYPE_MESSAGE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_group_list, null);
            holder = new GroupListVH(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_message_list, null);
            holder = new MessageListVH(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int i) {
        // Switches on the position, not the view type. This works because getItemViewType maps
        // positions 0, 1 and 2 to types 0, 1 and 2 and everything else to the group type, so each
        // cast lands on the holder onCreateViewHolder built for that row.
        switch (i) {
            case 0:
                final MessageListVH workHolder = (MessageListVH) vh;
                // The preview is whatever PushMessageDbUtil returns for push types 3, 4, 7, 8 and
                // 9; when it returns null, the tips and time text keep their previous content.
                PushMessage work = PushMessageDbUtil.getInstance().getMessageByTypes("3", "4", "7", "8", "9");
                workHolder.mIconIV.setImageResource(R.drawable.message_work_icon);
                workHolder.mTitleTV.setText("工作通知");
                if (work != null) {
                    workHolder.mTipsTV.setText(work.getMsgContext());
                    workHolder.mTimeTV.setText(work.getCreateTime());
                }
                workHolder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, MessageListActivity.class);
                        // The row's type constant, 0 here, tells MessageListActivity which
                        // category to list.
                        intent.putExtra("type", ITEM_TYPE_WORK);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 1:
                final MessageListVH alarmHolder = (MessageListVH) vh;
                // The alarm preview uses push type 2 only, and the click passes type 1.
                PushMessage alarm = PushMessageDbUtil.getInstance().getMessageByType("2");
                alarmHolder.mIconIV.setImageResource(R.drawable.message_alarm_icon);
                alarmHolder.mTitleTV.setText("报警通知");
                if (alarm != null) {
                    alarmHolder.mTipsTV.setText(alarm.getMsgContext());
                    alarmHolder.mTimeTV.setText(alarm.getCreateTime());
                }
                alarmHolder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, MessageListActivity.class);
                        intent.putExtra("type", ITEM_TYPE_ALARM);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 2:
                final MessageListVH eventHolder = (MessageListVH) vh;
                // The event preview uses push type 1 only, and the click passes type 2.
                PushMessage event = PushMessageDbUtil.getInstance().getMessageByType("1");
                eventHolder.mIconIV.setImageResource(R.drawable.message_event_icon);
                eventHolder.mTitleTV.setText("事件通知");
                if (event != null) {
                    eventHolder.mTipsTV.setText(event.getMsgContext());
                    eventHolder.mTimeTV.setText(event.getCreateTime());
                }
                eventHolder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, MessageListActivity.class);
                        intent.putExtra("type", ITEM_TYPE_EVENT);
                        mContext.startActivity(intent);
                    }
                });
                break;
            default:
                final GroupListVH groupListVH = (GroupListVH) vh;
                // Group rows start after the three fixed rows, so position 3 reads group 0 and
                // position 7 reads group 4.
                final ChannelGroup group = mGroupList.get(i - 3);
                if (group != null) {
                    String name = group.getGroupName().trim();
                    if (!TextUtils.isEmpty(name)) {
                        // The icon is a TextView holding the first character of the trimmed name;
                        // for example, " Pumps " becomes "Pumps" and the icon shows "P".
                        groupListVH.mIconIV.setText(name.substring(0, 1));
                        groupListVH.mTitleTV.setText(name);
                    }
                    ChannelMessage message = MessageDbUtil.getInstance().getMessageByGroup(group.getGroupId());
                    if (message != null) {
                        // Message type "1" is shown as a fixed voice-message label instead of its
                        // content.
                        if ("1".equals(message.getMsgType())) {
                            groupListVH.mTipsTV.setText("[语音消息]");
                        } else {
                            groupListVH.mTipsTV.setText(message.getMsgContext());
                        }
                        // Uses the creation time and falls back to the send time only when the
                        // creation time is null or empty.
                        if (!TextUtils.isEmpty(message.getCreateTime())) {
                            groupListVH.mTimeTV.setText(message.getCreateTime());
                        } else {
                            groupListVH.mTimeTV.setText(message.getSendTime());
                        }
                    } else {
                        groupListVH.mTipsTV.setText("暂无消息");
                        groupListVH.mTimeTV.setText("");
                    }
                    // The "group" preference holds the id of the group last tapped in this list,
                    // written by the click handler below; only that row shows the speak-on icon.
                    String groupId = SPUtils.getString(mContext, "group", "");
                    if (groupId.equals(group.getGroupId())) {
                        groupListVH.mSpeakIV.setImageResource(R.drawable.group_speak_on);
                    } else {
                        groupListVH.mSpeakIV.setImageResource(R.drawable.group_speak_off);
                    }
                    if ("1".equals(group.getAutoPlay())) {
                        groupListVH.mListenIV.setImageResource(R.drawable.group_listen_on);
                    } else {
                        groupListVH.mListenIV.setImageResource(R.drawable.group_listen_off);
                    }
                    // A groupMonitor value of "-1" shows the group_read marker; tapping the row
                    // resets the value to "0".
                    if ("-1".equals(group.getGroupMonitor())) {
                        groupListVH.mReadIV.setVisibility(View.VISIBLE);
                    } else {
                        groupListVH.mReadIV.setVisibility(View.GONE);
                    }
                    groupListVH.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The previously selected id must be read before the preference is
                            // overwritten below; otherwise the old row could not be found and
                            // redrawn.
                            String monitor = SPUtils.getString(mContext, "group", "");
                            group.setGroupMonitor("0");
                            // Persisting "0" keeps the marker hidden when this row is rebound
                            // later.
                            GroupDbUtil.getInstance().updateGroup(group);
                            groupListVH.mReadIV.setVisibility(View.GONE);
                            SPUtils.put(mContext, "group", group.getGroupId());
                            // When a different group was selected before, its row is rebound so
                            // its speak icon turns off. indexOf relies on ChannelGroup equality
                            // between the freshly loaded object and the list entry, and adding 3
                            // skips the fixed rows.
                            if (!group.getGroupId().equals(monitor)) {
                                ChannelGroup cg = GroupDbUtil.getInstance().getGroupById(monitor);
                                int index = mGroupList.indexOf(cg);
                                notifyItemChanged(index + 3);
                            }
                            // This row is updated in place rather than through notifyItemChanged.
                            groupListVH.mSpeakIV.setImageResource(R.drawable.group_speak_on);
                            Intent intent = new Intent(mContext, MessageDetailActivity.class);
                            // Putting the group object into the intent requires ChannelGroup to be
                            // Serializable or Parcelable.
                            intent.putExtra("group", group);
                            mContext.startActivity(intent);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Three fixed rows plus one per group; a null list still yields the three fixed rows.
        return mGroupList != null ? mGroupList.size() + 3 : 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past 2 keeps this default group type.
        int type = ITEM_TYPE_MESSAGE;
        switch (position) {
            case 0:
                type = ITEM_TYPE_WORK;
                break;
            case 1:
                type = ITEM_TYPE_ALARM;
                break;
            case 2:
                type = ITEM_TYPE_EVENT;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Holds the views of a group row. mIconIV is a TextView showing the name's initial, and
     * mReadIV is a plain View toggled by groupMonitor.
     */
    class GroupListVH extends RecyclerView.ViewHolder {

        private View contentView;
        private TextView mIconIV;
        private TextView mTitleTV;
        private TextView mTipsTV;
        private TextView mTimeTV;
        private ImageView mListenIV;
        private ImageView mSpeakIV;
        private View mReadIV;

        public GroupListVH(View itemView) {
            super(itemView);
            contentView = itemView;
            mIconIV = contentView.findViewById(R.id.group_icon);
            mTitleTV = contentView.findViewById(R.id.group_title);
            mTipsTV = contentView.findViewById(R.id.group_tips);
            mTimeTV = contentView.findViewById(R.id.group_time);
            mListenIV = contentView.findViewById(R.id.group_listen);
            mSpeakIV = contentView.findViewById(R.id.group_speak);
            mReadIV = contentView.findViewById(R.id.group_read);
        }
    }

    /**
     * Holds the views of a fixed notification row; contentView is the whole item and carries the
     * click listener.
     */
    class MessageListVH extends RecyclerView.ViewHolder {

        private View contentView;
        private ImageView mIconIV;
        private TextView mTitleTV;
        private TextView mTipsTV;
        private TextView mTimeTV;

        public MessageListVH(View itemView) {
            super(itemView);
            contentView = itemView;
            mIconIV = contentView.findViewById(R.id.message_icon);
            mTitleTV = contentView.findViewById(R.id.message_title);
            mTipsTV = contentView.findViewById(R.id.message_tips);
            mTimeTV = contentView.findViewById(R.id.message_time);
        }
    }

}
