/*
 * Shows a list of event-history records as RecyclerView rows, each with who acted, a label for the
 * kind of action, a receiver name or opinion text, the creation time and any photos.
 * setBusinessList supplies the records, and onBindViewHolder chooses the label and secondary text
 * from the record's operation-state string. Taps on the two names build a Contact and hand it to
 * AppUtil.phoneAndSaveContact. addImageView fills the row's image layout with thumbnails that open
 * ImageActivity at the tapped index. The single context passed in is shared for inflation, image
 * loading and starting activities.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.normera.openness.android.R;
import com.normera.openness.android.activity.ImageActivity;
import com.normera.openness.android.bean.Business;
import com.normera.openness.android.db.Contact;
import com.normera.openness.android.utils.AppUtil;
import com.normera.openness.android.utils.DateTimeUtil;
import com.normera.openness.android.view.AutoNewLineLayout;

import java.util.ArrayList;
import java.util.List;

public class EventDetalisRecyclerAdapter extends RecyclerView.Adapter<EventDetalisRecyclerAdapter.MyViewHoler> {

    private OnItemClickListener onItemClickListener;

    /**
     * Starts empty so getItemCount returns 0 before any data arrives; setBusinessList may later
     * replace it with null, which getItemCount also counts as zero.
     */
    private List<Business> businessList = new ArrayList<>();


    private final Context mContext;

    public EventDetalisRecyclerAdapter(Context context, OnItemClickListener l) {
        mContext = context;
        this.onItemClickListener = l;
    }

    /**
     * Stores the caller's list by reference without copying and without notifying observers, so
     * the caller must refresh the adapter for a change to appear.
     */
    public void setBusinessList(List<Business> businessList) {
        this.businessList = businessList;
    }


    @Override
    public MyViewHoler onCreateViewHolder(final ViewGroup parent, final int position) {
        // attachToRoot is false so RecyclerView attaches the row itself, while the parent still
        // supplies layout params.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_event_details, parent, false);
        return new MyViewHoler(view);
    }

    @Override
    public void onBindViewHolder(MyViewHoler holder, int position) {

        // position indexes the list last given to setBusinessList, so that list must not shrink
        // without the adapter being told.
        final Business eventDetail = businessList.get(position);

        // Rows are reused, so text and the receiver tap handler from a previous bind are cleared.
        holder.sponsorName.setText("");
        holder.receiverName.setText("");
        holder.receiverName.setOnClickListener(null);


        // The state is compared with equals, so a null state throws; "1" to "13" each pick one
        // label, and any other value sets no label, leaving tip with whatever an earlier bind
        // wrote. For example, state "3" with receiver name "A" shows "[A]" in the receiver slot.
        if (eventDetail.getOperationState().equals("1")) {

            // A null or empty sponsor name keeps the cleared text, so the bracketed form appears
            // only when a name exists.
            if (!TextUtils.isEmpty(eventDetail.getSponsorName())) {
                holder.sponsorName.setText("[" + eventDetail.getSponsorName() + "]");
            }

            holder.tip.setText("上报事件 接收人");

            if (!TextUtils.isEmpty(eventDetail.getReceiverName())) {
                holder.receiverName.setText("[" + eventDetail.getReceiverName() + "]");

                // The listener captures this row's record, so a tap calls with the receiver's
                // phone, id and name and an empty company; a later bind of the same holder
                // replaces it.
                holder.receiverName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Contact contact = new Contact();
                        contact.setPhone(eventDetail.getReceiverPhone());
                        contact.setEmployeeId(eventDetail.getReceiverId());
                        contact.setName(eventDetail.getReceiverName());
                        contact.setCompany("");

                        AppUtil.phoneAndSaveContact(contact, mContext.getApplicationContext());
                    }
                });
            }

        } else if (eventDetail.getOperationState().equals("2")) {


            if (!TextUtils.isEmpty(eventDetail.getSponsorName())) {
                holder.sponsorName.setText("[" + eventDetail.getSponsorName() + "]");
            }

            holder.tip.setText("上转事件给");

            if (!TextUtils.isEmpty(eventDetail.getReceiverName())) {
                holder.receiverName.setText("[" + eventDetail.getReceiverName() + "]");

                holder.receiverName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Contact contact = new Contact();
                        contact.setPhone(eventDetail.getReceiverPhone());
                        contact.setEmployeeId(eventDetail.getReceiverId());
                        contact.setName(eventDetail.getReceiverName());
                        contact.setCompany("");

                        AppUtil.phoneAndSaveContact(contact, mContext.getApplicationContext());
                    }
                });
            }
        } else if (eventDetail.getOperationState().equals("3")) {


            if (!TextUtils.isEmpty(eventDetail.getSponsorName())) {
                holder.sponsorName.setText("[" + eventDetail.getSponsorName() + "]");
            }

            holder.tip.setText("转派事件给");

            if (!TextUtils.isEmpty(eventDetail.getReceiverName())) {
                holder.receiverName.setText("[" + eventDetail.getReceiverName() + "]");

                holder.receiverName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Contact contact = new Contact();
                        contact.setPhone(eventDetail.getReceiverPhone());
                        contact.setEmployeeId(eventDetail.getReceiverId());
                        contact.setName(eventDetail.getReceiverName());
                        contact.setCompany("");

                        AppUtil.phoneAndSaveContact(contact, mContext.getApplicationContext());
                    }
                });
            }
        } else if (eventDetail.getOperationState().equals("4")) {


            if (!TextUtils.isEmpty(eventDetail.getSponsorName())) {
                holder.sponsorName.setText("[" + eventDetail.getSponsorName() + "]");
            }

            holder.tip.setText("指派事件给");

            if (!TextUtils.isEmpty(eventDetail.getReceiverName())) {
                holder.receiverName.setText("[" + eventDetail.getReceiverName() + "]");

                holder.receiverName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Contact contact = new Contact();
                        contact.setPhone(eventDetail.getReceiverPhone());
                        contact.setEmployeeId(eventDetail.getReceiverId());
                        contact.setName(eventDetail.getReceiverName());
                        contact.setCompany("");

                        AppUtil.phoneAndSaveContact(contact, mContext.getApplicationContext());
                    }
                });
            }
        } else if (eventDetail.getOperationState().equals("5")) {

            if (!TextUtils.isEmpty(eventDetail.getSponsorName())) {
                holder.sponsorName.setText("[" + eventDetail.getSponsorName() + "]");
            }

            holder.tip.setText("协助处理事件");

            if (!TextUtils.isEmpty(eventDetail.getOpinion())) {
                holder.receiverName.setText("[" + eventDetail.getOpinion() + "]");
            }
        } else if (eventDetail.getOperationState().equals("6")) {

            if (!TextUtils.isEmpty(eventDetail.getSponsorName())) {
                holder.sponsorName.setText("[" + eventDetail.getSponsorName() + "]");
            }

            holder.tip.setText("关闭事件");

            if (!TextUtils.isEmpty(eventDetail.getOpinion())) {
                holder.receiverName.setText("[" + eventDetail.getOpinion() + "]");
            }
        } else if (eventDetail.getOperationState().equals("7")) {


            if (!TextUtils.isEmpty(eventDetail.getSponsorName())) {
                holder.sponsorName.setText("[" + eventDetail.getSponsorName() + "]");
            }

            // State "7" sets only the label; the receiver slot stays empty from the reset.
            holder.tip.setText("完成事件");

        } else if (eventDetail.getOperationState().equals("8")) {

            if (!TextUtils.isEmpty(eventDetail.getSponsorName())) {
                holder.sponsorName.setText("[" + eventDetail.getSponsorName() + "]");
            }

            // "1".equals avoids an exception on a null complaint type; type "1" picks the first
            // label and any other value, null included, picks the second.
            if ("1".equals(eventDetail.getComplaintType())) {
                holder.tip.setText("提出延时申诉");
            } else {
                holder.tip.setText("提出事件撤销申诉");
            }

            if (!TextUtils.isEmpty(eventDetail.getOpinion())) {
                holder.receiverName.setText("[" + eventDetail.getOpinion() + "]");
            }

        } else if (eventDetail.getOperationState().equals("9")) {
            if (!TextUtils.isEmpty(eventDetail.getSponsorName())) {
                holder.sponsorName.setText("[" + eventDetail.getSponsorName() + "]");
            }

            holder.tip.setText("审核通过");

            // The extension value is converted by DateTimeUtil.getHour and shown after a fixed
            // prefix inside brackets.
            if (!TextUtils.isEmpty(eventDetail.getExtendMinute())) {
                holder.receiverName.setText("[延时时限:" + DateTimeUtil.getHour(eventDetail.getExtendMinute()) + "]");
            }
        } else if (eventDetail.getOperationState().equals("10")) {

            if (!TextUtils.isEmpty(eventDetail.getSponsorName())) {
                holder.sponsorName.setText("[" + eventDetail.getSponsorName() + "]");
            }

            holder.tip.setText("审核不通过");

            if (!TextUtils.isEmpty(eventDetail.getOpinion())) {
                holder.receiverName.setText("[" + eventDetail.getOpinion() + "]");
            }
        } else if (eventDetail.getOperationState().equals("11")) {

            if (!TextUtils.isEmpty(eventDetail.getSponsorName())) {
                holder.sponsorName.setText("[" + eventDetail.getSponsorName() + "]");
            }

            // State "11" follows the receiver-with-contact pattern of states "1" to "4".
            holder.tip.setText("提交事件复核给");

            if (!TextUtils.isEmpty(eventDetail.getReceiverName())) {
                holder.receiverName.setText("[" + eventDetail.getReceiverName() + "]");

                holder.receiverName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Contact contact = new Contact();
                        contact.setPhone(eventDetail.getReceiverPhone());
                        contact.setEmployeeId(eventDetail.getReceiverId());
                        contact.setName(eventDetail.getReceiverName());
                        contact.setCompany("");

                        AppUtil.phoneAndSaveContact(contact, mContext.getApplicationContext());
                    }
                });
            }
        } else if (eventDetail.getOperationState().equals("12")) {
            if (!TextUtils.isEmpty(eventDetail.getSponsorName())) {
                holder.sponsorName.setText("[" + eventDetail.getSponsorName() + "]");
            }

            // State "12" sets only the label, like state "7".
            holder.tip.setText("事件复核通过");

        } else if (eventDetail.getOperationState().equals("13")) {

            if (!TextUtils.isEmpty(eventDetail.getSponsorName())) {
                holder.sponsorName.setText("[" + eventDetail.getSponsorName() + "]");
            }

            holder.tip.setText("事件复核不通过");

            if (!TextUtils.isEmpty(eventDetail.getOpinion())) {
                holder.receiverName.setText("[" + eventDetail.getOpinion() + "]");
            }
        }

        // A null or empty photo list sets GONE so the layout takes no space; otherwise the layout
        // is shown and rebuilt from the current paths.
        if (eventDetail.getPhotoSrc() != null && eventDetail.getPhotoSrc().size() > 0) {
            holder.mImageLayout.setVisibility(View.VISIBLE);
            addImageView(holder, eventDetail.getPhotoSrc());
        } else {
            holder.mImageLayout.setVisibility(View.GONE);
        }


        // The creation date string is shown exactly as stored, without formatting.
        holder.eventTime.setText(eventDetail.getCreateDate());

        // This handler is set for every state after the branch, so it always replaces the previous
        // row's handler, even when the sponsor name was empty.
        holder.sponsorName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Contact contact = new Contact();
                contact.setPhone(eventDetail.getSponsorPhone());
                contact.setEmployeeId(eventDetail.getSponsorId());
                contact.setName(eventDetail.getSponsorName());
                contact.setCompany("");

                AppUtil.phoneAndSaveContact(contact, mContext.getApplicationContext());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Treats a null list as having no rows.
        return businessList != null ? businessList.size() : 0;
    }

    /**
     * Its annotated fields are filled through the generated binding class, so they must stay
     * non-private.
     */
    class MyViewHoler extends RecyclerView.ViewHolder {

        @BindView(R.id.sponsorName)
        public TextView sponsorName;

        @BindView(R.id.tip)
        public TextView tip;

        @BindView(R.id.receiverName)
        public TextView receiverName;

        @BindView(R.id.event_time)
        public TextView eventTime;


        @BindView(R.id.event_upload_image)
        public AutoNewLineLayout mImageLayout;

        public MyViewHoler(View itemView) {
            super(itemView);
            // Binding happens once per holder at creation, so a missing view id fails here rather
            // than during onBindViewHolder.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Clears the layout first because holders are reused; without it, images from earlier rows
     * would pile up. Each path gets its own inflated item view.
     */
    private void addImageView(MyViewHoler holder, final ArrayList<String> url) {
        holder.mImageLayout.removeAllViews();
        for (int index = 0; index < url.size(); index++) {
            String image_url = url.get(index);
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_image, null);

            final ImageView imageView = (ImageView) view.findViewById(R.id.main_image);
            // Each relative path is appended to a fixed server prefix; a tenth-size thumbnail
            // loads first, and one drawable serves as both placeholder and error image.
            Glide.with(mContext).load("http://files.example:22002/" + image_url).placeholder(R.drawable.base_image_error).error(R.drawable.base_image_error).thumbnail(.1f).into(imageView);

            imageView.setTag(image_url);
            // The loop index is copied into a final local for the anonymous listener; tapping the
            // third image passes current 2.
            final int current = index;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImageActivity.class);
                    // The whole path list goes along, still without the server prefix, so the
                    // viewer can offer every image and start at the tapped one.
                    intent.putExtra("imageuri", url);
                    intent.putExtra("current", current);
                    mContext.startActivity(intent);
                }
            });

            holder.mImageLayout.addView(view);
        }


    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
