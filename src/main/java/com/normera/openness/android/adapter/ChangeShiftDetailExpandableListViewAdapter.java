/*
 * Group rows show each ChangeShiftDetailTime's date; the children of group i come from mItemList
 * at index i, and each child shows an ApplyTime's work hours and the replacing employee. Both
 * kinds of row reuse convertView, with a holder kept in its tag. On every bind the selection text
 * and arrow images are blanked or hidden, and children are not selectable.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.bean.ApplyTime;
import com.normera.openness.android.bean.ChangeShiftDetail;

import java.util.List;

/**
 * 调班详情：分组是交班日期，子项是该日期的班次时间及替班人。只读显示，没有选择箭头。
 * mItemList.get(i) 是 mGroupList.get(i) 的子项列表。
 */
public class ChangeShiftDetailExpandableListViewAdapter extends BaseExpandableListAdapter {

    private Context mContext = null;
    private List<ChangeShiftDetail.ChangeShiftDetailTime> mGroupList = null;
    /**
     * getChildrenCount calls get(groupPosition) on this list, so it needs an entry for every group
     * index; a null entry counts as no children.
     */
    private List<List<ApplyTime>> mItemList = null;

    public ChangeShiftDetailExpandableListViewAdapter(Context context, List<ChangeShiftDetail.ChangeShiftDetailTime> mGroupList, List<List<ApplyTime>> mItemList) {
        this.mContext = context;
        this.mGroupList = mGroupList;
        this.mItemList = mItemList;
    }

    @Override
    public int getGroupCount() {
        return null == mGroupList ? 0 : mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null outer list and a null inner list both give zero children.
        if (null == mItemList || null == mItemList.get(groupPosition)) {
            return 0;
        }
        return mItemList.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        // Returns the date string, not the group object.
        return mGroupList.get(groupPosition).getDate();
    }

    @Override
    public ApplyTime getChild(int groupPosition, int childPosition) {
        return mItemList.get(groupPosition).get(childPosition);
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
            // Inflated without a parent; the holder stored in the tag lets recycled rows skip the
            // findViewById calls.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expend_change_shift_group, null);
            holder = new GroupHolder();
            holder.group_title = (TextView) convertView.findViewById(R.id.group_title);
            holder.group_select = (TextView) convertView.findViewById(R.id.group_select);
            holder.group_image = (ImageView) convertView.findViewById(R.id.group_select_image);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.group_title.setText(mGroupList.get(groupPosition).getDate());
        // 详情只读，不显示"请选择"和箭头
        holder.group_select.setText("");
        // INVISIBLE rather than GONE keeps the arrow's space in the layout.
        holder.group_image.setVisibility(View.INVISIBLE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expend_change_shift_item, null);
            holder = new ItemHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.itemname_tv);
            holder.item_select = (TextView) convertView.findViewById(R.id.item_select);
            holder.item_image = (ImageView) convertView.findViewById(R.id.item_select_image);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        ApplyTime applyTime = mItemList.get(groupPosition).get(childPosition);
        // 跨天时下班时间属于次日
        if (applyTime.getAcrossDay() == 1) {
            holder.nameTv.setText(applyTime.getInWorkTime() + "-" + applyTime.getOffWorkTime() + "(次日)");
        } else {
            holder.nameTv.setText(applyTime.getInWorkTime() + "-" + applyTime.getOffWorkTime());
        }
        // 替班人员姓名，没有时留空
        if (!TextUtils.isEmpty(applyTime.getReplaceShiftEmployeeName())) {
            holder.item_select.setText(applyTime.getReplaceShiftEmployeeName() + "替班");
        } else {
            holder.item_select.setText("");
        }
        // The color is set on every bind, overriding whatever the layout gives item_select.
        holder.item_select.setTextColor(0xff0e1823);
        holder.item_image.setVisibility(View.INVISIBLE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable, so ExpandableListView does not deliver child clicks.
        return false;
    }

    class GroupHolder {
        public TextView group_title;
        public TextView group_select;
        public ImageView group_image;
    }

    class ItemHolder {
        public TextView nameTv;
        public TextView item_select;
        public ImageView item_image;
    }
}
