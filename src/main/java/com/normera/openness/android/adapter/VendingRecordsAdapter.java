/*
 * Lists vending-machine records as rows with a machine code, an address and a creation date.
 * Tapping a row opens VendingRecordsDetailActivity with that VendingRecord as the "record" extra.
 * setList replaces the list and redraws the rows, and getItemCount treats a null list as empty.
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
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.activity.VendingRecordsDetailActivity;
import com.normera.openness.android.bean.VendingRecord;

import java.util.List;

public class VendingRecordsAdapter extends RecyclerView.Adapter<VendingRecordsAdapter.ViewHolder> {
    private Context mContext;
    private List<VendingRecord> mList;

    public VendingRecordsAdapter(Context context, List<VendingRecord> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView and leaves attaching the row to the RecyclerView itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_vending_records, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        final VendingRecord record = mList.get(i);
        // Only non-null records write text and set a click handler.
        if (record != null) {
            viewHolder.mOrderTV.setText("售货机编号：" + record.getVmCode());
            // An empty or missing address still writes the bare label, so a recycled row never
            // keeps another record's address.
            if (!TextUtils.isEmpty(record.getVmAddress())) {
                viewHolder.mAddressTV.setText("地址：" + record.getVmAddress());
            } else {
                viewHolder.mAddressTV.setText("地址：");
            }
            viewHolder.mDateTV.setText("日期：" + record.getCreateDate());
            // A new listener replaces the previous one on each bind, so the captured record always
            // matches the row's current text.
            viewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, VendingRecordsDetailActivity.class);
                    intent.putExtra("record", record);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }


    public void setList(List<VendingRecord> list) {
        this.mList = list;
        // Makes the RecyclerView read the count again and rebind every visible row.
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView mOrderTV;
        TextView mAddressTV;
        TextView mDateTV;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            mOrderTV = view.findViewById(R.id.vending_order);
            mAddressTV = view.findViewById(R.id.vending_address);
            mDateTV = view.findViewById(R.id.vending_date);
        }
    }
}
