/*
 * Shows shift-change slots as an expandable list. Each group is a date from an ApplyDetail, and
 * its children are the ApplyTime slots stored at the same index of the parallel nested list.
 * setChildItem writes one slot and setGroupItem writes every unassigned slot of a date; both
 * change the shared lists in place and redraw. A group header shows a prompt and an arrow until
 * every slot in it is flagged as having a substitute. A child row shows its time range and either
 * the chosen substitute or the prompt.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.bean.ApplyDetail;
import com.normera.openness.android.bean.ApplyTime;
import com.normera.openness.android.bean.EmployeeBean;

import java.util.List;

public class ChangeShiftExpandableListViewAdapter extends BaseExpandableListAdapter {

    private Context mContext = null;
    private List<ApplyDetail> mGroupList = null;
    /**
     * Parallel to mGroupList: entry i holds the slots for group i, so both lists must keep the
     * same order and length.
     */
    private List<List<ApplyTime>> mItemList = null;

    public ChangeShiftExpandableListViewAdapter(Context context, List<ApplyDetail> mGroupList, List<List<ApplyTime>> mItemList) {
        this.mContext = context;
        this.mGroupList = mGroupList;
        this.mItemList = mItemList;
    }

    /**
     * Replaces one slot in place, so the inner list must support set, and the change is seen by
     * anyone else holding these lists.
     */
    public void setChildItem(ApplyTime applyTime,int groupPosition, int childPosition) {
        List<ApplyTime> list = mItemList.get(groupPosition);
        list.set(childPosition,applyTime);
        notifyDataSetChanged();
    }

    /**
     * Only slots whose isHaveSubstitute is 0 receive the substitute; slots with any other value
     * keep what they had.
     */
    public void setGroupItem(EmployeeBean substituteInfo,int groupPosition) {
        List<ApplyTime> list = mItemList.get(groupPosition);
        if (null != list) {
            for (int i=0;i<list.size();i++) {
                ApplyTime time = list.get(i);
                if (time.getIsHaveSubstitute() == 0) {
                    time.setSubstituteInfo(substituteInfo);
                    list.set(i, time);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return null == mGroupList ? 0 : mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only the outer list is null-checked, so every group needs a non-null inner list.
        return null == mItemList ? 0 : mItemList.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return mGroupList.get(groupPosition).getDate();
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // The child value is only the slot's in-work time; the row view shows the full range.
        return mItemList.get(groupPosition).get(childPosition).getInWorkTime();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expend_change_shift_group,null);
            holder = new GroupHolder();
            holder.group_title = (TextView) convertView.findViewById(R.id.group_title);
            holder.line = convertView.findViewById(R.id.line);
            holder.group_select = (TextView) convertView.findViewById(R.id.group_select);
            holder.group_image = (ImageView) convertView.findViewById(R.id.group_select_image);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        String name = mGroupList.get(groupPosition).getDate();
        holder.group_title.setText(name);
        // Counts the slots flagged 1, and the header drops the prompt and hides the arrow only
        // when all of them are flagged. Example: 3 slots with 2 flagged show the prompt, and an
        // empty list gives 0 == 0 and hides it.
        List<ApplyTime> list = mItemList.get(groupPosition);
        if (null != list) {
            int count = 0;
            for (ApplyTime applyTime : list) {
                if (applyTime.getIsHaveSubstitute() == 1) {
                    count += 1;
                }
            }
            if (count != list.size()) {
                holder.group_select.setText("请选择");
                // The prompt text uses 0xffa1a4b4 in both row types, and a chosen name uses
                // 0xff0e1823.
                holder.group_select.setTextColor(0xffa1a4b4);
                holder.group_image.setVisibility(View.VISIBLE);
            } else {
                holder.group_select.setText("");
                holder.group_image.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.group_select.setText("请选择");
            holder.group_select.setTextColor(0xffa1a4b4);
            holder.group_image.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expend_change_shift_item,null);
            holder = new ItemHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.itemname_tv);
            holder.item = (RelativeLayout) convertView.findViewById(R.id.item);
            holder.item_select = (TextView) convertView.findViewById(R.id.item_select);
            holder.item_image = (ImageView) convertView.findViewById(R.id.item_select_image);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        ApplyTime applyTime = mItemList.get(groupPosition).get(childPosition);
        // An acrossDay of 1 appends the next-day marker to the range, for example 22:00-06:00(次日).
        if (applyTime.getAcrossDay() == 1) {
            String time = applyTime.getInWorkTime()+"-"+applyTime.getOffWorkTime()+"(次日)";
            holder.nameTv.setText(time);
        } else {
            String time = applyTime.getInWorkTime()+"-"+applyTime.getOffWorkTime();
            holder.nameTv.setText(time);
        }
        // A flag of 1 shows the substitute's name with the arrow hidden, and expects
        // getSubstituteInfo to be non-null. Any other flag shows the name with the arrow still
        // visible if a substitute is set, as setGroupItem does, or the prompt if none is set.
        if (applyTime.getIsHaveSubstitute() == 1) {
            holder.item_select.setText(applyTime.getSubstituteInfo().getEmployeeName()+"替班");
            holder.item_select.setTextColor(0xff0e1823);
            holder.item_image.setVisibility(View.INVISIBLE);
        } else {
            if (null != applyTime.getSubstituteInfo()) {
                holder.item_select.setText(applyTime.getSubstituteInfo().getEmployeeName()+"替班");
                holder.item_select.setTextColor(0xff0e1823);
                holder.item_image.setVisibility(View.VISIBLE);
            } else {
                holder.item_select.setText("请选择");
                holder.item_select.setTextColor(0xffa1a4b4);
                holder.item_image.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Holders are cached in each row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    class GroupHolder {
        public TextView group_title;
        public View line;
        public TextView group_select;
        public ImageView group_image;
    }

    class ItemHolder {
        public TextView nameTv;
        public RelativeLayout item;
        public TextView item_select;
        public ImageView item_image;
    }
}
