/*
 * Shows a compact list of events, one row per EventBusinessDetail with type name, address and
 * report date, and reports taps back to the owner. The owner sets the list with setEventDetails.
 * It receives taps through OnItemClickListener along with the position and event captured when the
 * row was bound.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.normera.openness.android.R;
import com.normera.openness.android.bean.EventBusinessDetail;

import java.util.List;

public class HomeEventRecyclerAdapter extends RecyclerView.Adapter<HomeEventRecyclerAdapter.MyViewHoler>{

    private final Context mContext;
    //事件列表Bean
    private List<EventBusinessDetail> eventDetails;
    private OnItemClickListener onItemClickListener;
    public HomeEventRecyclerAdapter(Context context , OnItemClickListener onItemClickListener){
        this.mContext  = context;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps only the list reference. The caller must notify the RecyclerView after setting it, and
     * until a list is set getItemCount returns 0.
     */
    public void setEventDetails(List<EventBusinessDetail> eventDetails) {
        this.eventDetails = eventDetails;
    }

    @Override
    public HomeEventRecyclerAdapter.MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument is ignored; every row uses recycler_home_event, inflated without a
        // parent.
        View view  = LayoutInflater.from(mContext).inflate(R.layout.recycler_home_event,null);
        return new HomeEventRecyclerAdapter.MyViewHoler(view);
    }

    @Override
    public void onBindViewHolder(HomeEventRecyclerAdapter.MyViewHoler holder, final int position) {
        final EventBusinessDetail eventDetail = eventDetails.get(position);
        // Only the eventItem layout gets a listener. It is reset on every bind, so a recycled row
        // reports its current event.
        holder.eventItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(position,eventDetail);
            }
        });
        holder.eventTitle.setText(eventDetail.getEventTypeName());
        // The address is shown as plain text, with no icon and no navigation on tap.
        holder.eventLocation.setText(eventDetail.getEventAddress());
        holder.eventTime.setText(eventDetail.getReportDate());
    }

    @Override
    public int getItemCount() {
        // Returning zero before any list is set keeps onBindViewHolder from reading a null list.
        return eventDetails !=null ? eventDetails.size() : 0;
    }

    /**定义ViewHoler*/
    class MyViewHoler extends RecyclerView.ViewHolder{
        @BindView(R.id.event_title)
        public TextView eventTitle;
        @BindView(R.id.event_location)
        public TextView eventLocation;
        @BindView(R.id.event_time)
        public TextView eventTime;
        @BindView(R.id.home_event_item)
        public RelativeLayout eventItem;
        public MyViewHoler(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener  {
        void onItemClick(int potion,EventBusinessDetail eventDetail);
    }

}
