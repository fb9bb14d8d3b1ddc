/*
 * Shows attendance records grouped per employee in an expandable list, with one group row per
 * entry of mGroupList and its child rows taken from the entry of mItemList at the same position.
 * Both lists must therefore stay parallel. Group rows show the name, the post and a count. Child
 * rows format one record's date and times according to type. Views are reused through holder
 * objects kept in each view's tag.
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
import com.normera.openness.android.bean.AttendanceUnderMonth;
import com.normera.openness.android.utils.DateTimeUtil;

import java.util.List;

public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
	/**
	 * 上下文
	 */
	private Context mContext = null;
	/**
	 * 组列表
	 */
	private List<AttendanceUnderMonth.AttendanceMap> mGroupList = null;
	/**
	 * 子列表
	 */
	private List<List<AttendanceUnderMonth.AttendanceMap.InfoList>> mItemList = null;

	/**
	 * Selects how rows are rendered: 0 and 1 show the shift, 2 late arrival, 3 early leave and 4
	 * punch time, while 5 only changes the group count unit to "天". Any other value leaves the
	 * child text as it was.
	 */
	private int type;
	/**
	 * Read only when type is 5, where the value "day" forces the group count to "1天".
	 */
	private String date;

	/**
	 * Keeps references to the given lists without copying them, so later changes made by the
	 * caller are what the adapter reads.
	 */
	public MyExpandableListViewAdapter(Context context, List<AttendanceUnderMonth.AttendanceMap> groupList,
									   List<List<AttendanceUnderMonth.AttendanceMap.InfoList>> itemList, int type,String date) {
		mContext = context;
		this.mGroupList = groupList;
		this.mItemList = itemList;
		this.type = type;
		this.date = date;
	}

	// 组元素的数量
	public int getGroupCount() {
		// A null group list yields zero groups, so the list can be shown before any data arrives.
		return (mGroupList == null) ? 0 : mGroupList.size();
	}

	public List<AttendanceUnderMonth.AttendanceMap> getGroupList() {
		return mGroupList;
	}

	public List<List<AttendanceUnderMonth.AttendanceMap.InfoList>> getItemList() {
		return mItemList;
	}

	// 子元素数量
	public int getChildrenCount(int groupPosition) {
		// Guards only against a null item list; a non-null item list with fewer entries than the
		// group list throws for the missing positions.
		return (mItemList == null) ? 0 : mItemList.get(groupPosition).size();
	}

	// 该组元素所关联的数据
	public AttendanceUnderMonth.AttendanceMap getGroup(int groupPosition) {
		return mGroupList.get(groupPosition);
	}

	// 组元素所关联的特定子元素所关联的数据
	public AttendanceUnderMonth.AttendanceMap.InfoList getChild(int groupPosition, int childPosition) {
		return mItemList.get(groupPosition).get(childPosition);
	}

	// 返回组元素的id
	public long getGroupId(int groupPosition) {
		// Ids are simply positions, so they change whenever the lists are reordered.
		return groupPosition;
	}

	// 返回子元素的id
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	// true:组元素和子元素的id在整个treeview中是唯一的
	public boolean hasStableIds() {
		return true;
	}

	// 确定组元素的视图样式
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder groupHolder = null;
		// A null convertView means no recycled row is available, so the row is inflated once and
		// its subviews are cached in a holder stored as the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.expendlist_group, null);
			groupHolder = new GroupHolder();
			// 实例化组文字对象
			groupHolder.groupNameTv = (TextView) convertView.findViewById(R.id.groupname_tv);
			// 实例化组图标对象
			groupHolder.groupImg = (ImageView) convertView.findViewById(R.id.group_img);

			groupHolder.attenceSize = (TextView) convertView.findViewById(R.id.attence_size);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		//employeeName:姓名\postName:职位
		groupHolder.groupNameTv.setText(mGroupList.get(groupPosition).getEmployeeName()
		+"("+mGroupList.get(groupPosition).getPostName()+")");

		//count 次数
		if(type == 5){
			// For example, a count of 3 shows "3天" when type is 5 and date is anything but "day",
			// and "3次" for every other type.
			if("day".equals(date)){
				groupHolder.attenceSize.setText("1天");
			}else {
				groupHolder.attenceSize.setText(mGroupList.get(groupPosition).getCount()+"天");
			}
		}else{
			groupHolder.attenceSize.setText(mGroupList.get(groupPosition).getCount()+"次");
		}
		return convertView;
	}

	// 确定数据项的视图样式
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.expendlist_item, null);
			itemHolder = new ItemHolder();
			// 显示数据项的文字
			itemHolder.nameTv = (TextView) convertView.findViewById(R.id.itemname_tv);
			//显示迟到或者早退的时间
			itemHolder.timeTv = (TextView) convertView.findViewById(R.id.itemname_tv_time);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}

		// Fetched again rather than through getChild, which behaves the same.
		AttendanceUnderMonth.AttendanceMap.InfoList infoList = mItemList.get(groupPosition).get(childPosition);
		switch (type) {
//			班次
			case 0:
			case 1:
				// A record with a scheduled start shows, for example, "date ( 班次09:00-18:00)";
				// without one, only the date is shown.
				if(!TextUtils.isEmpty(infoList.getWorkInTime()))//说明是有始有班的
				{
					itemHolder.nameTv.setText(infoList.getDate()+" ( "+"班次"+infoList.getWorkInTime()+"-"+infoList.getWorkOffTime()+")");
				}else {
					itemHolder.nameTv.setText(infoList.getDate());
				}
				itemHolder.timeTv.setVisibility(View.GONE);
				break;
//			迟到
			case 2:
				//上班时间与打卡时间来比较
				String lateTime = DateTimeUtil.getTimeDifference(infoList.getDate()+" "+infoList.getWorkInClockTime(),
						infoList.getDate()+" "+infoList.getWorkInTime());
				// The difference is computed from two full timestamps, each built by prefixing the
				// record date to the punch time and to the scheduled time.
				itemHolder.timeTv.setText("迟到"+lateTime);
				// Cases 0, 1 and 4 hide this view, so a recycled row needs it made visible again.
				itemHolder.timeTv.setVisibility(View.VISIBLE);//为了避免复用问题
				if(!TextUtils.isEmpty(infoList.getWorkInTime()))//说明是有始有班的
				{
					itemHolder.nameTv.setText(infoList.getDate()+" ( "+"上班时间"+infoList.getWorkInTime()+")");
				}else {
					itemHolder.nameTv.setText(infoList.getDate());
				}
				break;
//			早退
			case 3:
				String earlyTime = DateTimeUtil.getTimeDifference(infoList.getDate()+" "+infoList.getWorkOffClockTime(),
						infoList.getDate()+" "+infoList.getWorkOffTime());
				itemHolder.timeTv.setText("早退"+earlyTime);
				itemHolder.timeTv.setVisibility(View.VISIBLE);//为了避免复用问题
				if(!TextUtils.isEmpty(infoList.getWorkOffTime()))//说明是有始有班的
				{
					itemHolder.nameTv.setText(infoList.getDate()+" ( "+"下班时间"+infoList.getWorkOffTime()+")");
				}else {
					itemHolder.nameTv.setText(infoList.getDate());
				}
				break;
			case 4:
				// Prefers the clock-in punch, falls back to the clock-out punch, and shows the
				// bare date when both are empty.
				if(!TextUtils.isEmpty(infoList.getWorkInClockTime()))//说明是有始有班的
				{
					itemHolder.nameTv.setText(infoList.getDate()+" ( "+"打卡时间"+infoList.getWorkInClockTime()+")");
				}else if (!TextUtils.isEmpty(infoList.getWorkOffClockTime())) {
					itemHolder.nameTv.setText(infoList.getDate()+" ( "+"打卡时间"+infoList.getWorkOffClockTime()+")");
				}else {
					itemHolder.nameTv.setText(infoList.getDate());
				}
				itemHolder.timeTv.setVisibility(View.GONE);
				break;
			// Unknown types set no text, so a recycled row keeps whatever it showed before.
			default:
				break;
		}
		return convertView;
	}

	// 当选择子节点的时候，调用该方法
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches the group row's subviews so that findViewById runs only when a row is inflated.
	 */
	class GroupHolder {
		// 组名称
		public TextView groupNameTv;
		// 组图标
		public ImageView groupImg;

		public TextView attenceSize;
	}

	/**
	 * Caches the child row's subviews; timeTv is shown only for late and early-leave rows.
	 */
	class ItemHolder {
		// 项图标
		public ImageView iconImg;
		// 项名称
		public TextView nameTv;
		// 项时间
		public TextView timeTv;
	}
}
