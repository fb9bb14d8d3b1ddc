/*
 * Drives an ExpandableListView of time ranges grouped by date. Each group is one ApplyClassBean,
 * and its children are the ClassBean ranges at the same index of the nested list. sendClassBeans
 * holds, per group, the ids of the ranges the user has ticked, so all three lists must line up by
 * group position. Tapping a child row toggles its id in that group's time ids and flips the
 * checkbox. getSendClassBeans then hands back the same list, now carrying those changes.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.bean.ApplyClassBean;
import com.normera.openness.android.bean.ClassBean;
import com.normera.openness.android.bean.SendClassBean;

import java.util.List;

public class ApplyClassesExpandableListViewAdapter extends BaseExpandableListAdapter {

    private Context mContext = null;

    private List<ApplyClassBean> mGroupList = null;
    private List<List<ClassBean>> mItemList = null;
    private List<SendClassBean> sendClassBeans = null;


    public ApplyClassesExpandableListViewAdapter(Context context, List<ApplyClassBean> groupList,
                                                 List<List<ClassBean>> itemList, List<SendClassBean> sendClassBeans) {
        this.mContext = context;
        this.mGroupList = groupList;
        this.mItemList = itemList;
        this.sendClassBeans = sendClassBeans;
    }

    @Override
    public int getGroupCount() {
        return mGroupList == null ? 0 : mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null outer list gives no children; otherwise mItemList needs an entry for every group
        // position.
        return mItemList == null ? 0 : mItemList.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return mGroupList.get(groupPosition).getShiftName();
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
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

        GroupHolder groupHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expend_apply_group, null);
            groupHolder = new GroupHolder();
            groupHolder.group_title = (TextView) convertView.findViewById(R.id.group_title);
            groupHolder.line = convertView.findViewById(R.id.line);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        String title;
        // A group with no shift name shows the date plus the no-schedule note and reveals the
        // divider line. Otherwise it shows the shift name in parentheses, e.g. date "D" and shift
        // "Day" give "D (Day)". Setting visibility in both branches keeps a recycled group view
        // correct.
        if (TextUtils.isEmpty(mGroupList.get(groupPosition).getShiftName())) {
            title = mGroupList.get(groupPosition).getDate() + " (今日暂无排班)";
            groupHolder.line.setVisibility(View.VISIBLE);
        } else {
            title = mGroupList.get(groupPosition).getDate() + " (" + mGroupList.get(groupPosition).getShiftName() + ")";
            groupHolder.line.setVisibility(View.GONE);
        }

        groupHolder.group_title.setText(title);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ItemHolder itemHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expend_apply_item, null);

            itemHolder = new ItemHolder();
            itemHolder.nameTv = (TextView) convertView.findViewById(R.id.itemname_tv);
            itemHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            itemHolder.item = (RelativeLayout) convertView.findViewById(R.id.item);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }

        // An acrossDay of 1 marks a range that ends on the next day, and the label gets the
        // next-day suffix.
        int acrossDay = mItemList.get(groupPosition).get(childPosition).getAcrossDay();
        String infoList = mItemList.get(groupPosition).get(childPosition).getInWorkTime() + "-" + mItemList.get(groupPosition).get(childPosition).getOffWorkTime();
        // Ids are compared as strings (id + ""), so timeIds must hold their string forms. The
        // checked state is rebuilt from timeIds on every bind instead of trusting the recycled
        // checkbox.
        if (sendClassBeans.get(groupPosition).getTimeIds().contains(mItemList.get(groupPosition).get(childPosition).getId() + "")) {
            itemHolder.checkbox.setChecked(true);
        } else {
            itemHolder.checkbox.setChecked(false);
        }
        final ItemHolder finalItemHolder = itemHolder;
        // The listener sits on the row layout, not on the checkbox. It updates timeIds first and
        // then flips the box, so the data and the box stay in agreement. Since the positions are
        // captured, each bind installs a new listener for the row it now shows.
        itemHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalItemHolder.checkbox.isChecked()) {
                    sendClassBeans.get(groupPosition).getTimeIds().remove(mItemList.get(groupPosition).get(childPosition).getId() + "");
                } else {
                    sendClassBeans.get(groupPosition).getTimeIds().add(mItemList.get(groupPosition).get(childPosition).getId() + "");
                }
                finalItemHolder.checkbox.setChecked(!finalItemHolder.checkbox.isChecked());

            }
        });
        if (acrossDay == 1) {
            itemHolder.nameTv.setText(infoList + "(次日)");
        } else {
            itemHolder.nameTv.setText(infoList);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder {
        public TextView group_title;
        public View line;
    }

    class ItemHolder {
        public TextView nameTv;
        public CheckBox checkbox;
        public RelativeLayout item;
    }

    /**
     * Returns the same list instance given to the constructor, including every toggle the user has
     * made.
     */
    public List<SendClassBean> getSendClassBeans() {
        return sendClassBeans;
    }
}
