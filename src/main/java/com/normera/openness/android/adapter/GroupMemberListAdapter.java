/*
 * Lists a group's current members by name in a RecyclerView. The caller sets the list with
 * setEventDetails and then refreshes. Rows use the shared item_group_member layout with the post
 * label hidden. Each row shows a remove label only when the adapter was built with isManager true,
 * and a click on it hands the row's GroupMemberInfo object, not its position, to
 * OnItemCheckListener.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.bean.GroupMemberInfo;

import java.util.List;

/**
 * 群成员列表：每行显示成员姓名。群管理员(isManager)可见每行的"移除"，点击后把该成员交给 OnItemCheckListener。
 */
public class GroupMemberListAdapter extends RecyclerView.Adapter<GroupMemberListAdapter.MyViewHoler> {

    private final Context mContext;
    private List<GroupMemberInfo> members;
    private OnItemCheckListener onItemCheckListener;
    /**
     * Fixed at construction, so a change in the viewer's manager status needs a new adapter.
     */
    private final boolean isManager;

    public GroupMemberListAdapter(Context context, OnItemCheckListener onItemCheckListener, boolean isManager) {
        this.mContext = context;
        this.onItemCheckListener = onItemCheckListener;
        this.isManager = isManager;
    }

    /**
     * Replaces the list without notifying RecyclerView, so the caller must refresh afterwards.
     */
    public void setEventDetails(List<GroupMemberInfo> members) {
        this.members = members;
    }

    @Override
    public MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_group_member, parent, false);
        return new MyViewHoler(view);
    }

    @Override
    public void onBindViewHolder(MyViewHoler holder, int position) {
        final GroupMemberInfo member = members.get(position);
        holder.nameTV.setText(member.getEmployeeName());
        // This list shows no posts.
        holder.postTV.setVisibility(View.GONE);
        if (isManager) {
            holder.removeTV.setVisibility(View.VISIBLE);
            // The member object is captured instead of the position, so the callback names the
            // member bound to this row even if positions shift before a rebind.
            holder.removeTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemCheckListener != null) {
                        onItemCheckListener.onItemCheck(member);
                    }
                }
            });
        } else {
            holder.removeTV.setVisibility(View.GONE);
            // For non-managers the label is both hidden and left with no click action.
            holder.removeTV.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return members != null ? members.size() : 0;
    }

    /**
     * 移除成员监听
     */
    public interface OnItemCheckListener {
        void onItemCheck(GroupMemberInfo groupMemberInfo);
    }

    class MyViewHoler extends RecyclerView.ViewHolder {
        TextView nameTV;
        TextView postTV;
        TextView removeTV;

        public MyViewHoler(View itemView) {
            super(itemView);
            nameTV = (TextView) itemView.findViewById(R.id.group_member_name);
            postTV = (TextView) itemView.findViewById(R.id.group_member_post);
            removeTV = (TextView) itemView.findViewById(R.id.group_member_remove);
        }
    }
}
