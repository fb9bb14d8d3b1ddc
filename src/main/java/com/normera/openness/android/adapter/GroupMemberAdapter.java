/*
 * Shows the members picked for a new group in a RecyclerView, one row each with name, post and a
 * remove label. The list comes in through setEventDetails and stays owned by the caller; this
 * adapter does not change it. Clicking remove only reports the row position to
 * OnItemCheckListener, so the caller must drop that member from its own list and refresh the
 * adapter itself.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.bean.OrganizationUser;
import com.normera.openness.android.bean.User;

import java.util.List;

/**
 * 新建群组时已选成员列表：每行显示姓名、岗位和"移除"，点击移除把该行位置交给 OnItemCheckListener。
 */
public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.MyViewHoler> {

    private final Context mContext;
    private List<OrganizationUser> members;
    private OnItemCheckListener onItemCheckListener;
    private final User loginUser;//用户信息

    public GroupMemberAdapter(Context context, OnItemCheckListener onItemCheckListener, User loginUser) {
        this.mContext = context;
        this.onItemCheckListener = onItemCheckListener;
        this.loginUser = loginUser;
    }

    /**
     * Replaces the list without notifying RecyclerView.
     */
    public void setEventDetails(List<OrganizationUser> members) {
        this.members = members;
    }

    @Override
    public MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_group_member, parent, false);
        return new MyViewHoler(view);
    }

    @Override
    public void onBindViewHolder(MyViewHoler holder, final int position) {
        OrganizationUser member = members.get(position);
        holder.nameTV.setText(member.getEmployeeName());
        // item_group_member is also inflated by GroupMemberListAdapter, which hides these labels.
        // Setting both visible here keeps this list's rows complete on every bind.
        holder.postTV.setVisibility(View.VISIBLE);
        holder.postTV.setText(member.getPostName());
        holder.removeTV.setVisibility(View.VISIBLE);
        // The listener captures the position from bind time. After the caller removes a member it
        // has to refresh, so the remaining rows rebind with their new positions. Example: remove
        // position 0 of three rows without a refresh, and the former second row still reports
        // position 1.
        holder.removeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemCheckListener != null) {
                    onItemCheckListener.onItemCheck(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return members != null ? members.size() : 0;
    }

    /**
     * 移除成员监听
     */
    public interface OnItemCheckListener {
        /**
         * @param position 要移除的成员在列表中的位置
         */
        void onItemCheck(int position);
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
