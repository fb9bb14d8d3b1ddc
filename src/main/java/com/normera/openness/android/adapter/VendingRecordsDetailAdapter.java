/*
 * Shows the operation history of a vending record. Each row gives the operation time, the product
 * name after the operation, the aisle number, and quantity lines whose wording and colour depend
 * on the operation type. onBindViewHolder picks one of four branches from getOperationType. Every
 * branch sets the same three views and the text colour, so no value from a recycled holder
 * survives.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.bean.VendingRecordsDetail;

import java.util.List;

public class VendingRecordsDetailAdapter extends RecyclerView.Adapter<VendingRecordsDetailAdapter.MyViewHolder> {
    private Context mContext;
    private List<VendingRecordsDetail> mList;

    public VendingRecordsDetailAdapter(Context context, List<VendingRecordsDetail> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_vending_records_detail, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int i) {
        VendingRecordsDetail detail = mList.get(i);
        if (detail != null) {
            viewHolder.mTimeTV.setText("操作时间：" + detail.getCreateTime());
            viewHolder.mNameTV.setText(detail.getAfterProductName());
            viewHolder.mGoodswayTV.setText(detail.getAisleNo());
            // Types 1 and 2 are shown as restocking, 3 as an exchange and 4 as putting the product
            // on the shelf. Any other value, including 0 or a negative, falls to the
            // taking-off-shelf branch.
            int status = detail.getOperationType();
            if (status == 1 || status == 2) {
                viewHolder.mNumberBeforeTV.setText("补货前商品数量：" + detail.getBeforeGoodsNum());
                // The colour is set again in every branch because branches 4 and later paint this
                // same view in other colours.
                viewHolder.mNumberBeforeTV.setTextColor(0xFF686B76);
                viewHolder.mNumberAfterTV.setText("补货数量：" + detail.getAfterGoodsNum());
                // Cleared in every branch except type 3, the only one that shows the product name
                // from before the operation.
                viewHolder.mGoodsBeforeTV.setText("");
            } else if (status == 3) {
                viewHolder.mNumberBeforeTV.setText("换货前商品数量：" + detail.getBeforeGoodsNum());
                viewHolder.mNumberBeforeTV.setTextColor(0xFF686B76);
                viewHolder.mNumberAfterTV.setText("换货后数量：" + detail.getAfterGoodsNum());
                // For an exchange of 5 units of one product for 8 of another, the rows read old
                // count 5, new count 8 and the previous product name.
                viewHolder.mGoodsBeforeTV.setText("换货前商品名称：" + detail.getBeforeProductName());
            } else if (status == 4) {
                viewHolder.mNumberAfterTV.setText("商品数量：" + detail.getAfterGoodsNum());
                viewHolder.mNumberBeforeTV.setText("商品上架");
                viewHolder.mNumberBeforeTV.setTextColor(0xFF2D5BFF);
                viewHolder.mGoodsBeforeTV.setText("");
            } else {
                // This fallback keeps the layout of branch 4 but uses the off-shelf text and a
                // different colour.
                viewHolder.mNumberAfterTV.setText("商品数量：" + detail.getAfterGoodsNum());
                viewHolder.mNumberBeforeTV.setText("商品下架");
                viewHolder.mNumberBeforeTV.setTextColor(0xFFF24851);
                viewHolder.mGoodsBeforeTV.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mNameTV;
        TextView mGoodswayTV;
        TextView mNumberBeforeTV;
        TextView mNumberAfterTV;
        TextView mGoodsBeforeTV;
        TextView mTimeTV;

        public MyViewHolder(View itemView) {
            super(itemView);
            mNameTV = itemView.findViewById(R.id.vending_goods);
            mGoodswayTV = itemView.findViewById(R.id.vending_goodsway);
            mNumberBeforeTV = itemView.findViewById(R.id.vending_number_before);
            mNumberAfterTV = itemView.findViewById(R.id.vending_number_after);
            mGoodsBeforeTV = itemView.findViewById(R.id.vending_goods_before);
            mTimeTV = itemView.findViewById(R.id.vending_goods_time);
        }
    }
}
