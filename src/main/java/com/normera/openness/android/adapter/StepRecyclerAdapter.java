/*
 * Shows a step-count ranking: each row displays a 1-based rank, an employee's name and a recorded
 * step count, taken from a list of StepRankBean. The holder's ButterKnife bind call fills its text
 * views, and onBindViewHolder then writes into them.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.normera.openness.android.R;
import com.normera.openness.android.bean.EventBusinessDetail;
import com.normera.openness.android.bean.StepRankBean;

import java.util.List;

public class StepRecyclerAdapter extends RecyclerView.Adapter<StepRecyclerAdapter.MyViewHoler> {
    private final Context mContext;
    private int viewType;
    private OnItemClickListener onItemClickListener;
    private List<StepRankBean> stepRankBeans;

    public StepRecyclerAdapter(Context context, OnItemClickListener listener, List<StepRankBean> stepRankBeans) {
        mContext = context;
        this.onItemClickListener = listener;
        this.stepRankBeans = stepRankBeans;
    }

    @Override
    public MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_step_list, null);
        return new MyViewHoler(view);
    }

    @Override
    public void onBindViewHolder(MyViewHoler holder, final int position) {
        // The addition happens before the concatenation, so position 4 shows "5" and the first row
        // reads 1.
        holder.rank.setText(position + 1 + "");
        holder.name.setText(stepRankBeans.get(position).getEmployeeName());
        // Appending "" turns the step value into a String before it reaches setText.
        holder.step.setText(stepRankBeans.get(position).getRecordStep() + "");
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are requested and get is never reached.
        return stepRankBeans != null ? stepRankBeans.size() : 0;
    }

    class MyViewHoler extends RecyclerView.ViewHolder {
        @BindView(R.id.rank)
        public TextView rank;
        @BindView(R.id.step)
        public TextView step;
        @BindView(R.id.user_name)
        public TextView name;

        public MyViewHoler(View itemView) {
            super(itemView);
            // Fills the three annotated fields through the matching ViewBinding class; they stay
            // null until this line runs.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, EventBusinessDetail eventBusinessDetail);
    }
}
