/*
 * Drives a RecyclerView for picking employees, either several at once or exactly one, depending on
 * isMore. Two pieces of state work together: each EmployeeBean's isSelected flag decides the tick
 * shown, and checkedEmployeeBeans holds the picked beans that are reported. A row click updates
 * both, redraws every row, then passes the checked list object itself to OnItemCheckListener.
 * setEventDetails has to be called before rows are bound, since onBindViewHolder reads
 * employeeBeans directly.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.bean.EmployeeBean;
import com.normera.openness.android.bean.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选择人员列表（事件处理人、协助人、审批人）。isMore 为 true 时可多选，否则单选。
 * 每次点击后把当前选中的人员列表交给 OnItemCheckListener。
 */
public class SelectHandlerRecyclerAdapter extends RecyclerView.Adapter<SelectHandlerRecyclerAdapter.MyViewHoler> {

    private final Context mContext;
    private List<EmployeeBean> employeeBeans;
    /**
     * Starts as an empty list. setEventDetails swaps in the caller's list, which every click then
     * edits in place.
     */
    private List<EmployeeBean> checkedEmployeeBeans = new ArrayList<>();
    private boolean isMore;
    private OnItemCheckListener onItemCheckListener;
    private final User loginUser;//用户信息

    public SelectHandlerRecyclerAdapter(Context context, OnItemCheckListener onItemCheckListener, User loginUser) {
        this.mContext = context;
        this.onItemCheckListener = onItemCheckListener;
        this.loginUser = loginUser;
    }

    /**
     * Replaces the lists without notifying RecyclerView, so the caller must refresh afterwards.
     * Rows are shown ticked by EmployeeBean.isSelected; checkedEmployeeBeans is changed in place
     * on every click.
     */
    public void setEventDetails(List<EmployeeBean> employeeBeans, boolean isMore, List<EmployeeBean> checkedEmployeeBeans) {
        this.employeeBeans = employeeBeans;
        this.isMore = isMore;
        // A null checked list is replaced with a fresh empty one, so the click handlers can always
        // add to it and remove from it. In that case the caller only sees the list through the
        // callback.
        this.checkedEmployeeBeans = checkedEmployeeBeans != null ? checkedEmployeeBeans : new ArrayList<EmployeeBean>();
    }

    @Override
    public MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_handler, parent, false);
        return new MyViewHoler(view);
    }

    @Override
    public void onBindViewHolder(MyViewHoler holder, int position) {
        final EmployeeBean bean = employeeBeans.get(position);
        holder.nameTV.setText(bean.getEmployeeName());
        if (!TextUtils.isEmpty(bean.getPhone())) {
            // A phone number is shown in parentheses after the name, for example "(12345)". An
            // empty or null phone clears the text so a recycled row drops an earlier number.
            holder.phoneTV.setText("(" + bean.getPhone() + ")");
        } else {
            holder.phoneTV.setText("");
        }
        // The tick comes from the bean flag, not from checkedEmployeeBeans, so the two have to
        // stay in step. The click handlers below change both together.
        holder.checkIV.setImageResource(bean.isSelected() ? R.drawable.check_yes : R.drawable.check_no);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMore) {
                    // 多选：切换该人员的选中状态
                    if (bean.isSelected()) {
                        // Deselect: clear the flag and drop every checked entry with the same
                        // employeeId. Example: with A checked, clicking A gives A unticked and an
                        // empty checked list.
                        bean.setSelected(false);
                        removeChecked(bean);
                    } else {
                        bean.setSelected(true);
                        // Removing by employeeId before adding keeps one entry per employee, even
                        // when the initial checked list held a different bean object with the same
                        // id. Example: with A' checked (same id as A), clicking A leaves checked
                        // as [A].
                        removeChecked(bean);
                        checkedEmployeeBeans.add(bean);
                    }
                } else {
                    // 单选：只保留该人员
                    for (EmployeeBean item : employeeBeans) {
                        // All rows are unticked first so only the clicked one stays ticked. With A
                        // ticked, clicking B gives A off, B on and checked [B]. Clicking the row
                        // already ticked keeps it ticked.
                        item.setSelected(false);
                    }
                    bean.setSelected(true);
                    checkedEmployeeBeans.clear();
                    checkedEmployeeBeans.add(bean);
                }
                // Every row is rebound because in single mode the ticks on other rows change too.
                notifyDataSetChanged();
                if (onItemCheckListener != null) {
                    // The listener receives the adapter's own list, so later clicks keep changing
                    // the list it was given.
                    onItemCheckListener.onItemCheck(checkedEmployeeBeans);
                }
            }
        });
    }

    /**
     * 按 employeeId 从选中列表中移除
     */
    private void removeChecked(EmployeeBean bean) {
        for (Iterator<EmployeeBean> iterator = checkedEmployeeBeans.iterator(); iterator.hasNext(); ) {
            EmployeeBean item = iterator.next();
            // Matches by id rather than by object identity, so copies of one employee count as
            // one. Each checked bean's employeeId must be non-null here.
            if (item.getEmployeeId().equals(bean.getEmployeeId())) {
                iterator.remove();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until setEventDetails supplies a list.
        return employeeBeans != null ? employeeBeans.size() : 0;
    }

    /**
     * 选中人员变化监听
     */
    public interface OnItemCheckListener {
        void onItemCheck(List<EmployeeBean> checkedEmployeeBeans);
    }

    class MyViewHoler extends RecyclerView.ViewHolder {
        TextView nameTV;
        TextView phoneTV;
        ImageView checkIV;

        public MyViewHoler(View itemView) {
            super(itemView);
            nameTV = (TextView) itemView.findViewById(R.id.select_handler_name);
            phoneTV = (TextView) itemView.findViewById(R.id.select_handler_phone);
            checkIV = (ImageView) itemView.findViewById(R.id.select_handler_check);
        }
    }
}
