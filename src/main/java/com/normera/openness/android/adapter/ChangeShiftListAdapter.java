/*
 * Shows a RecyclerView list of shift changes. Each row names the original employee, lists the
 * change dates joined by an enumeration comma, and shows the operation date. Tapping a row starts
 * the details screen with the change code passed under the id extra.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.activity.ChangeShiftDetailsActivity;
import com.normera.openness.android.bean.ChangeShift;

import java.util.List;

public class ChangeShiftListAdapter extends RecyclerView.Adapter<ChangeShiftListAdapter.ViewHolder> {

    private Context mContext;

    private List<ChangeShift> mList;

    public ChangeShiftListAdapter(Context context, List<ChangeShift> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the RecyclerView does not apply the root layout
        // parameters from the item XML.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_change_shift_list, null, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ChangeShift shift = mList.get(position);
        holder.nameTV.setText(shift.getOriginalEmployeeName() + "的请假调班");
        List<String> list = shift.getChangeShiftDateList();
        // Example: dates a, b and c produce the prefix followed by a、b、c, and a null or empty list
        // leaves only the prefix.
        StringBuilder sb = new StringBuilder("调班日期：");
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                String date = list.get(i);
                sb.append(date);
                if (i < list.size() - 1) {
                    sb.append("、");
                }
            }
        }
        holder.replaceTV.setText(sb.toString());
        holder.dateTV.setText("操作日期：" + shift.getCreateDate());
        // A listener is set on every bind and captures this position's shift, replacing the one
        // from any earlier binding of the recycled holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ChangeShiftDetailsActivity.class);
                intent.putExtra("id", shift.getChangeShiftCode());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports no rows, so onBindViewHolder is not reached.
        return mList != null ? mList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameTV;

        TextView replaceTV;

        TextView dateTV;

        /**
         * This field hides the base class's itemView of the same name; both refer to the inflated
         * row.
         */
        View itemView;

        public ViewHolder(View view) {
            super(view);
            itemView = view;
            nameTV = (TextView) view.findViewById(R.id.person_name);
            replaceTV = (TextView) view.findViewById(R.id.person_replace_date);
            dateTV = (TextView) view.findViewById(R.id.person_date);
        }
    }
}
