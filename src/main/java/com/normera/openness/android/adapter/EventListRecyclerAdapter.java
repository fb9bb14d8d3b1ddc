/*
 * Fills a RecyclerView with event rows, one per EventBusinessDetail, and wires each row's buttons
 * to screens for that event. The owner supplies the logged-in user at construction. It then
 * supplies the list and a mode through setEventDetails and, optionally, the current location
 * through setmLocation; onBindViewHolder reads all three each time a row is shown. The mode and
 * the user's ids and roles decide which action buttons are visible. Taps on the row, on the detail
 * button and, when no location is known, on the address go back to the owner through
 * OnItemClickListener.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.bumptech.glide.Glide;
import com.normera.openness.android.R;
import com.normera.openness.android.activity.EventAppointActivity;
import com.normera.openness.android.activity.EventHandleActivity;
import com.normera.openness.android.activity.EventNavigationActivity;
import com.normera.openness.android.activity.EventOvertActivity;
import com.normera.openness.android.activity.EventRedeployActivity;
import com.normera.openness.android.activity.EventSuperductActivity;
import com.normera.openness.android.bean.EventBusinessDetail;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.db.Contact;
import com.normera.openness.android.utils.AppUtil;

import java.util.List;

public class EventListRecyclerAdapter extends RecyclerView.Adapter<EventListRecyclerAdapter.MyViewHoler>{

    private final Context mContext;
    //事件列表Bean
    private List<EventBusinessDetail> eventDetails;
    /**
     * Receives the bind-time position and event for row taps, detail-button taps and the address
     * fallback; it is called without a null check, so it must be non-null.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Sent as the handle_type extra when the handle button opens EventHandleActivity.
     */
    private static final int EVENT_APPOINT = 1 ;
    private static final int EVENT_OVER =2 ;
    private static final int EVENT_HANDLE =3 ;
    private static final int EVENT_REDEP =4 ;
    private static final int EVENT_SUP =5 ;
    /**
     * Its employee id, admin flag and responsibility list pick the buttons for each row, so
     * getUserInfo must return a value during binding.
     */
    private final User loginUser;//用户信息
    /**
     * Last location passed to setmLocation; while it is null, tapping an address acts like a row
     * tap instead of opening navigation.
     */
    private AMapLocation mLocation;
    /**
     * Display mode from setEventDetails: modes 0 and 3 have their own button rules, and every
     * other value shows only the detail button.
     */
    private int viewType;
    public EventListRecyclerAdapter(Context context , OnItemClickListener onItemClickListener, User loginUser){
        this.mContext  = context;
        this.onItemClickListener = onItemClickListener;
        this.loginUser = loginUser;
    }

    /**
     * Stores the given list reference and the mode together. Nothing here notifies the
     * RecyclerView, so the caller must trigger a refresh after calling this.
     */
    public void setEventDetails(List<EventBusinessDetail> eventDetails, int viewType) {
        this.eventDetails = eventDetails;
        this.viewType  = viewType;
    }

    public void setmLocation(AMapLocation mLocation) {
        this.mLocation = mLocation;
    }

    @Override
    public MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the viewType argument is; the button rules read
        // the field, not this parameter. The view is inflated without a parent, and the holder's
        // constructor binds its fields.
        View view  = LayoutInflater.from(mContext).inflate(R.layout.recycler_event_list,null);
        return new MyViewHoler(view);
    }

    @Override
    public void onBindViewHolder(EventListRecyclerAdapter.MyViewHoler holder, final int position) {
        // position is captured as final, so every listener set below reports the position this row
        // had when it was bound.
        final EventBusinessDetail eventDetail = eventDetails.get(position);
        holder.eventTitle.setText(eventDetail.getEventTypeName());
        String adress = eventDetail.getEventAddress() ;
        int imag = R.drawable.event_location;
        // The address is HTML-escaped and each % is doubled so that String.format keeps it
        // literal; then an img tag with a %1$s slot is appended. A null address becomes the text
        // null through String.valueOf. For the address 50% St the string is 50%% St <img
        // src='%1$s'>, and after formatting it is 50% St followed by an img whose src is the
        // drawable id in decimal.
        String html = TextUtils.htmlEncode(String.valueOf(adress)).replace("%", "%%") +" <img src='%1$s'>";
        html = String.format(html, imag);
        holder.eventLocation.setText(Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // The src holds the resource id written by the format call, so it parses back to
                // that id. Bounds are set to the drawable's intrinsic size, which the image span
                // uses to size the icon.
                int id = Integer.parseInt(source);
                Drawable drawable = mContext.getDrawable(id);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        }, null));
        holder.eventLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a known location, the tap opens navigation only when the event has a
                // non-empty report latitude; otherwise nothing happens. A non-numeric latitude or
                // longitude makes parseDouble throw. Without a location, the tap is passed to the
                // listener like a row tap.
                if(mLocation != null && eventDetail != null){
                    Intent intent  = new Intent(mContext,EventNavigationActivity.class);
                    LatLonPoint mStartPoint = new LatLonPoint(mLocation.getLatitude(),mLocation.getLongitude());
                    if(!TextUtils.isEmpty(eventDetail.getReportLat())){
                        LatLonPoint mEndPoint = new LatLonPoint(Double.parseDouble(eventDetail.getReportLat()), Double.parseDouble(eventDetail.getReportLng()));
                        intent.putExtra("mStartPoint",mStartPoint);
                        intent.putExtra("mEndPoint",mEndPoint);
                        mContext.startActivity(intent);
                    }
                }else{
                    onItemClickListener.onItemClick(position,eventDetail);
                }
            }
        });
        // The report_person string resource is used as a format pattern that receives the employee
        // name.
        holder.eventReportPerson.setText(String.format(mContext.getResources().getString(R.string.report_person), eventDetail.getEmployeeName()));
        String gridName;
        // A null grid name is shown as a single space instead of the text null that String.format
        // would print.
        if(eventDetail.getGridName() == null){
            gridName = " ";
        }else {
            gridName = eventDetail.getGridName();
        }

        holder.eventGridName.setText(String.format(mContext.getResources().getString(R.string.gird_name), gridName));
        holder.eventReportPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a contact from the reporter's phone, id and name with an empty company,
                // and passes it with the context to AppUtil.phoneAndSaveContact.
                Contact contact  = new Contact();
                contact.setPhone(eventDetail.getEmployeePhoneNumber());
                contact.setEmployeeId(eventDetail.getReportPerson());
                contact.setName(eventDetail.getEmployeeName());
                contact.setCompany("");
                AppUtil.phoneAndSaveContact(contact,mContext);
            }
        });

        holder.eventTime.setText(eventDetail.getReportDate());
        holder.eventCode.setText(eventDetail.getEventNumber());

        // Only the first photo is loaded, with its path appended to a fixed base address. Both
        // branches use base_image_error as placeholder and error image, so a row without photos
        // still shows that image.
        if(eventDetail.getPhotoSrcList() !=null && eventDetail.getPhotoSrcList().size()>0){
            Glide.with(mContext).load("http://www.event-images.example:22002/"+eventDetail.getPhotoSrcList().get(0)).placeholder(R.drawable.base_image_error).error(R.drawable.base_image_error).into(holder.eventImage);
        }else{
            Glide.with(mContext).load("").placeholder(R.drawable.base_image_error).error(R.drawable.base_image_error).into(holder.eventImage);
        }

        // Mode 0 compares the user's employee id with the duty officer and the receiver. Officer
        // and receiver shows eventHandle and eventDown; officer only shows eventDown and
        // eventOver; receiver only shows eventHandle; neither shows eventDetail. For example, a
        // user who is the receiver but not the duty officer sees only the handle button. Each
        // branch sets all seven buttons, so a recycled row keeps nothing from its previous event.
        if(viewType == 0 ){
            if(loginUser.getUserInfo().getEmployeeId().equals(eventDetail.getDutyOfficer())){
                if(loginUser.getUserInfo().getEmployeeId().equals(eventDetail.getReceiver())){
                    holder.eventHandle.setVisibility(View.VISIBLE);
                    holder.eventDown.setVisibility(View.VISIBLE);
                    holder.eventDetail.setVisibility(View.GONE);
                    holder.eventOver.setVisibility(View.GONE);
                    holder.eventAssitanHandle.setVisibility(View.GONE);
                    holder.eventChange.setVisibility(View.GONE);
                    holder.eventUp.setVisibility(View.GONE);
                }else{
                    holder.eventHandle.setVisibility(View.GONE);
                    holder.eventDown.setVisibility(View.VISIBLE);
                    holder.eventDetail.setVisibility(View.GONE);
                    holder.eventOver.setVisibility(View.VISIBLE);
                    holder.eventAssitanHandle.setVisibility(View.GONE);
                    holder.eventChange.setVisibility(View.GONE);
                    holder.eventUp.setVisibility(View.GONE);
                }

            }else{
                if(loginUser.getUserInfo().getEmployeeId().equals(eventDetail.getReceiver())){
                    holder.eventHandle.setVisibility(View.VISIBLE);
                    holder.eventDown.setVisibility(View.GONE);
                    holder.eventDetail.setVisibility(View.GONE);
                    holder.eventOver.setVisibility(View.GONE);
                    holder.eventAssitanHandle.setVisibility(View.GONE);
                    holder.eventChange.setVisibility(View.GONE);
                    holder.eventUp.setVisibility(View.GONE);
                }else{
                    holder.eventHandle.setVisibility(View.GONE);
                    holder.eventDown.setVisibility(View.GONE);
                    holder.eventDetail.setVisibility(View.VISIBLE);
                    holder.eventOver.setVisibility(View.GONE);
                    holder.eventAssitanHandle.setVisibility(View.GONE);
                    holder.eventChange.setVisibility(View.GONE);
                    holder.eventUp.setVisibility(View.GONE);
                }
            }
        }else if(viewType == 3 ){
            if(loginUser.getUserInfo().getIsTopOrgAdmin() == 1){
                holder.eventOver.setVisibility(View.VISIBLE);
                holder.eventDetail.setVisibility(View.GONE);
            }else{
                if(loginUser.getUserInfo().getResponsibilityList() != null && loginUser.getUserInfo().getResponsibilityList().contains("3")){
                    holder.eventOver.setVisibility(View.GONE);
                    holder.eventDetail.setVisibility(View.VISIBLE);
                }
            }

            holder.eventDown.setVisibility(View.GONE);
            holder.eventHandle.setVisibility(View.GONE);
            holder.eventChange.setVisibility(View.GONE);
            holder.eventUp.setVisibility(View.GONE);
            holder.eventAssitanHandle.setVisibility(View.GONE);

        } else{
            // Any mode other than 0 or 3 shows only the detail button.
            holder.eventDetail.setVisibility(View.VISIBLE);
            holder.eventDown.setVisibility(View.GONE);
            holder.eventOver.setVisibility(View.GONE);
            holder.eventHandle.setVisibility(View.GONE);
            holder.eventChange.setVisibility(View.GONE);
            holder.eventUp.setVisibility(View.GONE);
            holder.eventAssitanHandle.setVisibility(View.GONE);

        }

        // Listeners are reattached on every bind, so a recycled holder acts on the event it now
        // shows.
        holder.eventDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(position,eventDetail);
            }
        });

        holder.eventDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each action screen receives the whole event under event_details, so
                // EventBusinessDetail must be a type that Intent extras accept, such as
                // Serializable or Parcelable.
                Intent  intent = new Intent(mContext, EventAppointActivity.class);
                intent.putExtra("event_details",eventDetail);
                mContext.startActivity(intent);
            }
        });

        holder.eventOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent  = new Intent(mContext,EventOvertActivity.class);
                intent.putExtra("event_details",eventDetail);
                mContext.startActivity(intent);
            }
        });

        holder.eventHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent  = new Intent(mContext,EventHandleActivity.class);
                intent.putExtra("event_details",eventDetail);
                // handle_type 1 (EVENT_APPOINT) is the only handle type this adapter sends.
                intent.putExtra("handle_type",EVENT_APPOINT);
                mContext.startActivity(intent);
            }
        });

        holder.eventChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent  = new Intent(mContext,EventRedeployActivity.class);
                intent.putExtra("event_details",eventDetail);
                mContext.startActivity(intent);
            }
        });

        holder.eventUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent  intent  = new Intent(mContext, EventSuperductActivity.class);
                intent.putExtra("event_details",eventDetail);
                mContext.startActivity(intent);
            }
        });


        holder.eventAssitanHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Tapping the row outside any child that has its own listener reports the same position
        // and event as the detail button.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(position,eventDetail);
            }
        });

        //显示事件状态
        String status = eventDetail.getEventState();

        // The state must be non-null because equals is called on it. Codes 1 to 7 and 9 map to
        // fixed labels: 1 pending, 2 handled, 3 timed out, 4 handled after timeout, 5 unhandled, 6
        // revoked, 7 under review, 9 under re-review. Any other code sets no text or colour here.
        if(status.equals("1")){
            holder.eventStatus.setText("待处理");
            // Colours are ARGB ints with full alpha. States 2, 4 and 6 share one colour, and
            // states 5, 7 and 9 share another.
            holder.eventStatus.setTextColor(0xff2d5bff);
        }else if(status.equals("2")){
            holder.eventStatus.setText("已处理");
            holder.eventStatus.setTextColor(0xffbbbdc2);
        }else if(status.equals("3")){
            holder.eventStatus.setText("已超时");
            holder.eventStatus.setTextColor(0xffe20442);
        }else if(status.equals("4")){
            holder.eventStatus.setText("超时处理");
            holder.eventStatus.setTextColor(0xffbbbdc2);
        }else if(status.equals("5")){
            holder.eventStatus.setText("未处理");
            holder.eventStatus.setTextColor(0xffe35c26);
        }else if(status.equals("6")){
            holder.eventStatus.setText("已撤销");
            holder.eventStatus.setTextColor(0xffbbbdc2);
        }else if(status.equals("7")){
            holder.eventStatus.setText("审核中");
            holder.eventStatus.setTextColor(0xffe35c26);
        }else if(status.equals("9")){
            holder.eventStatus.setText("复核中");
            holder.eventStatus.setTextColor(0xffe35c26);
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 until setEventDetails supplies a list, so onBindViewHolder is never asked to
        // read a null list.
        return eventDetails !=null ? eventDetails.size() : 0;
    }

    /**定义ViewHoler*/
    class MyViewHoler extends RecyclerView.ViewHolder{
        /**
         * Each annotated field is filled with the view that has that id in the inflated row.
         */
        @BindView(R.id.event_title)
        public TextView eventTitle;
        @BindView(R.id.event_image)
        public ImageView eventImage;
        @BindView(R.id.event_location)
        public TextView eventLocation;
        @BindView(R.id.event_reportPerson)
        public TextView eventReportPerson;
        @BindView(R.id.event_gridName)
        public TextView eventGridName;
        @BindView(R.id.event_time)
        public TextView eventTime;
        @BindView(R.id.event_code)
        public TextView eventCode;
        @BindView(R.id.event_detail)
        public TextView eventDetail;
        @BindView(R.id.event_status)
        public TextView eventStatus;
        @BindView(R.id.event_down)
        public LinearLayout eventDown;
        @BindView(R.id.event_over)
        public LinearLayout eventOver;
        @BindView(R.id.event_handle)
        public LinearLayout eventHandle;
        @BindView(R.id.event_change)
        public LinearLayout eventChange;
        @BindView(R.id.event_up)
        public LinearLayout eventUp;
        @BindView(R.id.event_assitant_handle)
        public LinearLayout eventAssitanHandle;
        @BindView(R.id.event_down_again)
        public TextView eventDownTv;
        @BindView(R.id.event_handle_tv)
        public TextView eventHandleTv;
        @BindView(R.id.event_item)
        public LinearLayout eventItem;

        public MyViewHoler(View itemView) {
            super(itemView);
            // Binding in the constructor fills every annotated field before onBindViewHolder runs;
            // a missing id throws here.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Gets the adapter position captured at bind time and that row's event.
     */
    public interface OnItemClickListener  {
        void onItemClick(int potion, EventBusinessDetail eventDetail);
    }

}
