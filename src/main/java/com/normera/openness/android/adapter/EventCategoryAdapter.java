/*
 * Shows event categories as a single-choice list and reports the chosen one through
 * getCurrentCategory. The selection is held in three fields that work together: code, the chosen
 * event type code; currentIV, the check icon last marked; and currentCategory. Binding marks any
 * row whose code matches, and a click unmarks the previous icon before marking the tapped one.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.bean.EventCategory;

import java.util.List;

public class EventCategoryAdapter extends RecyclerView.Adapter<EventCategoryAdapter.MyHolder>{
    private List<EventCategory> categoryList;
    private Context mContext;
    private EventCategory currentCategory;
    /**
     * Starts as the constructor's preselected code and is updated on each click, so rows rebound
     * after scrolling show the latest choice.
     */
    private String code;
    /**
     * Holds the last checked icon so the next click can reset it to check_no.
     */
    private ImageView currentIV;

    public EventCategoryAdapter(Context context, List<EventCategory> categories,String code) {
        this.mContext = context;
        this.categoryList = categories;
        this.code = code;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_event_category,null);
       return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, int position) {
        final EventCategory category = categoryList.get(position);
        holder.nameTV.setText(category.getEventTypeName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old icon is cleared before the new one is marked, so only one row shows
                // check_yes at a time.
                if (currentIV!=null){
                    currentIV.setImageResource(R.drawable.check_no);
                    currentCategory = null;
                }
                holder.selectIV.setImageResource(R.drawable.check_yes);
                currentIV = holder.selectIV;
                currentCategory = category;
                code = category.getEventTypeCode();
            }
        });

        // Calls equals on the category's own code, so that code must be non-null. A null or
        // unmatched code leaves every row unchecked.
        if(category.getEventTypeCode().equals(code)){
            holder.selectIV.setImageResource(R.drawable.check_yes);
            currentCategory=category;
            currentIV = holder.selectIV;
        }else {
            holder.selectIV.setImageResource(R.drawable.check_no);
        }
    }

    /**
     * Returns null until a row whose code matches has been bound or a row has been clicked.
     */
    public EventCategory getCurrentCategory(){
        return currentCategory;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return categoryList!=null?categoryList.size():0;
    }

    class MyHolder extends RecyclerView.ViewHolder{
        ImageView selectIV;
        TextView nameTV;

        public MyHolder(View itemView) {
            super(itemView);
            nameTV = (TextView) itemView.findViewById(R.id.category_name);
            selectIV = (ImageView) itemView.findViewById(R.id.category_selected);
        }
    }
}
