/*
 * Shows one list row per clock record of an attendance day, and each row has a clock-in half and a
 * clock-off half. The constructor sorts the bean's ClockInfo list in place by order number and
 * sets up a coordinate converter. getCount, getItem and getView then read that same list by
 * position. For each half, getView binds things in a fixed order: a click handler that opens
 * AttendanceLocationActivity, a location label that an asynchronous reverse-geocode may fill
 * later, and a switch on the clock state that sets the time, expected time, status badge, lateness
 * text and field-work views.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.normera.openness.android.R;
import com.normera.openness.android.activity.AttendanceLocationActivity;
import com.normera.openness.android.bean.AttendanceBean;
import com.normera.openness.android.bean.ClassesDetail;
import com.normera.openness.android.bean.ClockInfo;
import com.normera.openness.android.utils.DateTimeUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Keeps no copy of the records. Counts and rows are read straight from the AttendanceBean passed
 * in, so the sorted list inside that bean is the single source for every call.
 */
public class ClassesAdapter extends BaseAdapter {
    private List<ClassesDetail> mList;
    private Context mContext;
    /**
     * May be null. getCount guards against that and then reports no rows, so getView and getItem
     * are not reached for an empty adapter.
     */
    private AttendanceBean attendanceBean;
    /**
     * Created once and reused by every bind of both halves. Each use sets a coordinate and then
     * converts it, so the result always belongs to the coordinate set just before.
     */
    private CoordinateConverter converter;
    /**
     * Parses and formats the shift date as year-month-day. It is used only to move a
     * cross-midnight clock-off expectation to the next day.
     */
    private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * A null bean, a null shift info or a null clock list skips the sort. In each of those cases
     * getCount returns 0, so no row ever shows unsorted data.
     */
    public ClassesAdapter(Context context, AttendanceBean info) {
        mContext = context;
        attendanceBean = info;

        if (info != null && info.getShiftInfo() != null && info.getClockInfoList() != null) {
            // Sorts the bean's own list in place rather than a copy, so the caller's
            // AttendanceBean is reordered too, ascending by order number.
            Collections.sort(info.getClockInfoList(), new Comparator<ClockInfo>() {
                @Override
                public int compare(ClockInfo o1, ClockInfo o2) {
                    // Example: order numbers 2 and 1 give 1, so the entry with 1 comes first.
                    // Equal numbers give 0, and Collections.sort is stable, so tied entries keep
                    // the order they arrived in.
                    return o1.getOrderNo() > o2.getOrderNo() ? 1 : o1.getOrderNo() == o2.getOrderNo() ? 0 : -1;
                }
            });
        }

        //坐标系统转换
        converter = new CoordinateConverter(mContext);
        // CoordType.GPS 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.GPS);
    }

    /**
     * Uses the same three null checks as the constructor's sort guard. Rows therefore exist only
     * for a list that was sorted.
     */
    @Override
    public int getCount() {
        return attendanceBean != null && attendanceBean.getShiftInfo() != null && attendanceBean.getClockInfoList() != null ? attendanceBean.getClockInfoList().size() : 0;
    }

    /**
     * Returns the sorted entry at the given position. The position is expected to be below
     * getCount.
     */
    @Override
    public ClockInfo getItem(int position) {
        return attendanceBean.getClockInfoList() != null ? attendanceBean.getClockInfoList().get(position) : null;
    }

    /**
     * The position itself is the id. Ids follow row order, not the identity of the ClockInfo in
     * that row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one ClockInfo to both halves of the row. Each switch branch sets only the views it
     * names, over the values cleared just before it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Standard view recycling: a row is inflated and its fourteen views are looked up only
        // when there is no recycled view, and the cached holder is reused otherwise.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_statistics_classes, null);
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.classes_actual_time);
            holder.timeTips = (TextView) convertView.findViewById(R.id.classes_time_tips);
            holder.status = (TextView) convertView.findViewById(R.id.classes_status);
            holder.textViewLocation = (TextView) convertView.findViewById(R.id.classes_location_icon);
            holder.lateTip = (TextView) convertView.findViewById(R.id.classes_late_tips);
            holder.out = (TextView) convertView.findViewById(R.id.classes_status_out);
            holder.note = (TextView) convertView.findViewById(R.id.classes_note);
            holder.timeOff = (TextView) convertView.findViewById(R.id.classes_actual_time_off);
            holder.timeTipsOff = (TextView) convertView.findViewById(R.id.classes_time_tips_off);
            holder.statusOff = (TextView) convertView.findViewById(R.id.classes_status_off);
            holder.textViewLocationOff = (TextView) convertView.findViewById(R.id.classes_location_icon_off);
            holder.lateTipOff = (TextView) convertView.findViewById(R.id.classes_late_tips_off);
            holder.outOff = (TextView) convertView.findViewById(R.id.classes_status_out_off);
            holder.noteOff = (TextView) convertView.findViewById(R.id.classes_note_off);
            // The holder is stored on the row view. This is separate from the ClockInfo tags later
            // placed on the two location labels, so the two kinds of tag do not clash.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Safe only because getCount returns more than 0 only when this list is non-null. getView
        // is not called for an empty adapter.
        final ClockInfo clockInfo = attendanceBean.getClockInfoList().get(position);

        // A fresh listener is attached on every bind and captures the current clockInfo. A
        // recycled row therefore opens the entry it now shows, not the one it showed before.
        holder.textViewLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With either clock-in coordinate missing, the click does nothing.
                if (clockInfo.getClockInLat() != null && clockInfo.getClockInLng() != null) {
                    Intent intent = new Intent(mContext, AttendanceLocationActivity.class);
                    intent.putExtra("lat", clockInfo.getClockInLat());
                    intent.putExtra("lng", clockInfo.getClockInLng());
                    intent.putExtra("status", clockInfo.getClockInState());
                    intent.putExtra("time", clockInfo.getActualInWorkTime());
                    intent.putExtra("work", clockInfo.getStipulationInWorkTime());
                    if (clockInfo.getClockInObjLocation() != null) {
                        // Added only when present, so the receiving activity sees the extra as
                        // absent rather than null.
                        intent.putExtra("mGridList", (Serializable) clockInfo.getClockInObjLocation());
                    }
                    // The receiver tells the two halves apart by type: 0 for clock-in here and 1
                    // for clock-off in the second listener. All other extra keys are the same.
                    intent.putExtra("type", 0);
                    mContext.startActivity(intent);
                }
            }
        });

        // Mirrors the clock-in listener but reads the clock-off coordinates, state, actual and
        // expected times and object locations.
        holder.textViewLocationOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clockInfo.getClockOffLat() != null && clockInfo.getClockOffLng() != null) {
                    Intent intent = new Intent(mContext, AttendanceLocationActivity.class);
                    intent.putExtra("lat", clockInfo.getClockOffLat());
                    intent.putExtra("lng", clockInfo.getClockOffLng());
                    intent.putExtra("status", clockInfo.getClockOffState());
                    intent.putExtra("time", clockInfo.getActualOffWorkTime());
                    intent.putExtra("work", clockInfo.getStipulationOffWorkTime());
                    if (clockInfo.getClockOffObjLocation() != null) {
                        intent.putExtra("mGridList", (Serializable) clockInfo.getClockOffObjLocation());
                    }
                    intent.putExtra("type", 1);
                    mContext.startActivity(intent);
                }
            }
        });

        // Location label priority: the named object if there is one, otherwise an address looked
        // up from the coordinates, otherwise the no-location string. The label is tagged with the
        // entry it shows, so a lookup that replies after the row was bound again is dropped.
        holder.textViewLocation.setTag(clockInfo);
        // TextUtils.isEmpty treats null and an empty name alike. Both fall through to the
        // coordinate lookup.
        if (TextUtils.isEmpty(clockInfo.getClockInObjName())) {
            if (clockInfo.getClockInLat() != null && clockInfo.getClockInLng() != null) {
                LatLng latLng = new LatLng(clockInfo.getClockInLat(), clockInfo.getClockInLng());
                // latLng待转换坐标
                converter.coord(latLng);
                // 执行转换操作
                LatLng desLatLng = converter.convert();
                // convert works on the coordinate passed to coord just before, so the two calls
                // must stay in this order. The converted point is in the map SDK's own system,
                // which is why the query below is marked GeocodeSearch.AMAP.
                LatLonPoint latLonPoint = new LatLonPoint(desLatLng.latitude, desLatLng.longitude);
                // Reverse-geocodes around the converted point with a search radius of 500.
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
                // Each bind makes its own GeocodeSearch and listener. Scrolling can therefore have
                // several lookups in flight, and the tag check below keeps only the current one.
                GeocodeSearch geocodeSearch = new GeocodeSearch(mContext);
                // The callback arrives later, so it writes to the holder captured at this bind, and
                // only while that row still shows this entry. An empty address result leaves the
                // text unchanged.
                final ViewHolder finalHolder = holder;
                geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                        // Accepts a null result as well as a result with no address, and both
                        // leave the label as it is.
                        RegeocodeAddress regeocodeAddress = result == null ? null : result.getRegeocodeAddress();
                        // The check compares references. A stale reply is dropped even if the
                        // newly bound ClockInfo has equal fields, because only the same object
                        // passes.
                        if (regeocodeAddress != null && finalHolder.textViewLocation.getTag() == clockInfo) {
                            finalHolder.textViewLocation.setText(regeocodeAddress.getFormatAddress());
                        }
                    }

                    // Only reverse lookups are started, so the forward-geocode callback has
                    // nothing to do.
                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                    }
                });
                // Runs asynchronously. Until the reply arrives, the label stays empty.
                holder.textViewLocation.setText("");
                // The query starts only after the listener is attached and the label is cleared.
                // Without that order, a reply could arrive with no handler, or be overwritten by
                // the clearing.
                geocodeSearch.getFromLocationAsyn(query);
            } else {
                // Neither an object name nor coordinates are present, so the placeholder string is
                // shown and no lookup starts.
                holder.textViewLocation.setText(mContext.getResources().getString(R.string.no_location_date));
            }
        } else {
            // An object name takes priority and no coordinate lookup is made, even when
            // coordinates exist.
            holder.textViewLocation.setText(clockInfo.getClockInObjName());
        }

        // Not every branch below sets the time, the note and the status label's look, so a
        // recycled row is first cleared of the previous entry's values.
        holder.time.setText("");
        holder.note.setText("");
        holder.status.setText("");
        // A background resource of 0 removes any badge drawable. Cases that set only the text then
        // show a plain label.
        holder.status.setBackgroundResource(0);
        //上班打卡状态
        switch (clockInfo.getClockInState()) {
            // default sits first in the source, but Java still matches cases 1 to 7 first. This
            // branch handles only other states, and it changes no visibility, so the status and
            // tip views keep whatever visibility they already had.
            default:
                if (!TextUtils.isEmpty(clockInfo.getActualInWorkTime())) {
                    holder.time.setText(String.format(mContext.getResources().getString(R.string.clock_in_time), clockInfo.getActualInWorkTime()));
                }
                holder.timeTips.setText(String.format(mContext.getResources().getString(R.string.clock_in_time_out), clockInfo.getStipulationInWorkTime()));
                break;
            // State 1: a normal badge. The lateness tip and field-work marker are hidden.
            case 1:
                holder.status.setBackgroundResource(R.drawable.classes_normal);
                holder.status.setText(mContext.getResources().getString(R.string.normal));
                holder.status.setVisibility(View.VISIBLE);
                holder.lateTip.setVisibility(View.GONE);
                // The not-yet-clocked text replaces the normal label only when there is neither an
                // actual clock-off time nor an actual clock-in time.
                if (clockInfo.getActualOffWorkTime() == null && TextUtils.isEmpty(clockInfo.getActualInWorkTime())) {
                    holder.status.setText("暂未打卡");
                } else {
                    holder.time.setText(String.format(mContext.getResources().getString(R.string.clock_in_time), clockInfo.getActualInWorkTime()));
                }
                // The expected-time line is rewritten only for a non-empty expected clock-in time.
                // Otherwise timeTips keeps its text, since it is not cleared above.
                if (!TextUtils.isEmpty(clockInfo.getStipulationInWorkTime())) {
                    holder.timeTips.setText(String.format(mContext.getResources().getString(R.string.clock_in_time_out), clockInfo.getStipulationInWorkTime()));
                }
                holder.out.setVisibility(View.GONE);
                break;
            // State 2: a late badge. The lateness text is shown only when there is an actual
            // clock-in time.
            case 2:
                if (!TextUtils.isEmpty(clockInfo.getActualInWorkTime())) {
                    holder.time.setText(String.format(mContext.getResources().getString(R.string.clock_in_time), clockInfo.getActualInWorkTime()));
                    // An actual time that contains a dash is taken to already carry its date and
                    // is passed as is. A bare time is given the shift date first. Example: actual
                    // 09:15 on shift date D becomes "D 09:15" and is compared with "D 09:00".
                    if (clockInfo.getActualInWorkTime().contains("-")) {
                        // For clock-in, the expected time is built on the shift date itself in
                        // both branches. Only the clock-off side moves a cross-midnight
                        // expectation to the next day.
                        if (clockInfo.getAcrossDay() == 1) {
                            String time = clockInfo.getDate();
                            String times = DateTimeUtil.getTimeDifference(clockInfo.getActualInWorkTime(), time + " " + clockInfo.getStipulationInWorkTime());
                            holder.lateTip.setText("迟到" + times);
                        } else {
                            String times = DateTimeUtil.getTimeDifference(clockInfo.getActualInWorkTime(), clockInfo.getDate() + " " + clockInfo.getStipulationInWorkTime());
                            holder.lateTip.setText("迟到" + times);
                        }
                    } else {
                        String times = DateTimeUtil.getTimeDifference(clockInfo.getDate() + " " + clockInfo.getActualInWorkTime(), clockInfo.getDate() + " " + clockInfo.getStipulationInWorkTime());
                        holder.lateTip.setText("迟到" + times);
                    }

                }
                // The expected clock-in time is shown even when no actual time was recorded.
                holder.timeTips.setText(String.format(mContext.getResources().getString(R.string.clock_in_time_out), clockInfo.getStipulationInWorkTime()));
                holder.status.setText(mContext.getResources().getString(R.string.late));
                holder.status.setBackgroundResource(R.drawable.classes_error);
                holder.status.setVisibility(View.VISIBLE);
                holder.lateTip.setVisibility(View.VISIBLE);
                // Lateness text uses the late colour. Other states hide this view rather than
                // reset its colour.
                holder.lateTip.setTextColor(mContext.getResources().getColor(R.color.late_color));
                holder.out.setVisibility(View.GONE);
                break;
            // State 3: a missing-clock badge. Only the expected time is shown, and the actual-time
            // view stays blank from the clearing above.
            case 3:
                holder.timeTips.setText(String.format(mContext.getResources().getString(R.string.clock_in_time_out), clockInfo.getStipulationInWorkTime()));
                holder.status.setText("缺卡");
                holder.status.setBackgroundResource(R.drawable.classes_no);
                holder.status.setVisibility(View.VISIBLE);
                holder.lateTip.setVisibility(View.GONE);
                holder.out.setVisibility(View.GONE);
                break;
            // State 4: the field-work marker with its note. The status badge and lateness tip are
            // hidden.
            case 4:
                holder.time.setText(String.format(mContext.getResources().getString(R.string.clock_in_time), clockInfo.getActualInWorkTime()));
                holder.timeTips.setText(String.format(mContext.getResources().getString(R.string.clock_in_time_out), clockInfo.getStipulationInWorkTime()));
                holder.out.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.GONE);
                holder.lateTip.setVisibility(View.GONE);
                // The note comes from the clock-in note and was cleared earlier, so other states
                // show none.
                holder.note.setText(clockInfo.getClockInNote());
                break;
            // State 5: late and field-work together, so the lateness tip, marker, note and status
            // text are all shown. No badge drawable is set here, so the status keeps the cleared
            // background.
            case 5:
                holder.timeTips.setText(String.format(mContext.getResources().getString(R.string.clock_in_time_out), clockInfo.getStipulationInWorkTime()));
                if (!TextUtils.isEmpty(clockInfo.getActualInWorkTime())) {
                    holder.time.setText(String.format(mContext.getResources().getString(R.string.clock_in_time), clockInfo.getActualInWorkTime()));
                    if (clockInfo.getActualInWorkTime().contains("-")) {
                        //跨天情况下
                        if (clockInfo.getAcrossDay() == 1) {
                            String time = clockInfo.getDate();
                            String times = DateTimeUtil.getTimeDifference(clockInfo.getActualInWorkTime(), time + " " + clockInfo.getStipulationInWorkTime());
                            holder.lateTip.setText("迟到" + times);
                        } else {
                            String times = DateTimeUtil.getTimeDifference(clockInfo.getActualInWorkTime(), clockInfo.getDate() + " " + clockInfo.getStipulationInWorkTime());
                            holder.lateTip.setText("迟到" + times);
                        }
                    } else {
                        String times = DateTimeUtil.getTimeDifference(clockInfo.getDate() + " " + clockInfo.getActualInWorkTime(), clockInfo.getDate() + " " + clockInfo.getStipulationInWorkTime());
                        holder.lateTip.setText("迟到" + times);
                    }
                }
                // The tip is shown even when the actual time is empty, and in that case it keeps
                // its previous text, since lateTip is not cleared above.
                holder.lateTip.setVisibility(View.VISIBLE);
                holder.lateTip.setTextColor(mContext.getResources().getColor(R.color.late_color));
                holder.out.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText("迟到");
                holder.note.setText(clockInfo.getClockInNote());
                break;
            // State 6: a leave label with the expected time only. Its background stays cleared.
            case 6:
                holder.timeTips.setText(String.format(mContext.getResources().getString(R.string.clock_in_time_out), clockInfo.getStipulationInWorkTime()));
                holder.out.setVisibility(View.GONE);
                holder.lateTip.setVisibility(View.GONE);
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText("请假");
                break;
            // State 7: a not-yet-settled label on the normal badge.
            case 7:
                holder.status.setBackgroundResource(R.drawable.classes_normal);
                holder.status.setText("暂未结算");
                holder.status.setVisibility(View.VISIBLE);
                holder.lateTip.setVisibility(View.GONE);
                // The actual time is shown when a clock-off time exists or a clock-in time is
                // non-empty. In the first case the clock-in time may still be empty.
                if (clockInfo.getActualOffWorkTime() != null || !TextUtils.isEmpty(clockInfo.getActualInWorkTime())) {
                    holder.time.setText(String.format(mContext.getResources().getString(R.string.clock_in_time), clockInfo.getActualInWorkTime()));
                }
                if (!TextUtils.isEmpty(clockInfo.getStipulationInWorkTime())) {
                    holder.timeTips.setText(String.format(mContext.getResources().getString(R.string.clock_in_time_out), clockInfo.getStipulationInWorkTime()));
                }
                holder.out.setVisibility(View.GONE);
                break;
        }

        // Same stale-reply guard as the clock-in label, but on the clock-off label and checked by
        // the second callback.
        holder.textViewLocationOff.setTag(clockInfo);
        // Same priority as clock-in: object name, then a coordinate lookup, then the placeholder.
        if (TextUtils.isEmpty(clockInfo.getClockOffObjName())) {
            if (clockInfo.getClockOffLat() != null && clockInfo.getClockOffLng() != null) {
                LatLng latLng = new LatLng(clockInfo.getClockOffLat(), clockInfo.getClockOffLng());
                // latLng待转换坐标
                converter.coord(latLng);
                // 执行转换操作
                LatLng desLatLng = converter.convert();
                // Reuses the shared converter, which now holds the clock-off coordinate instead of
                // the clock-in one set earlier in this bind.
                LatLonPoint latLonPoint = new LatLonPoint(desLatLng.latitude, desLatLng.longitude);
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
                GeocodeSearch geocodeSearch = new GeocodeSearch(mContext);
                // Captured separately because this callback writes the clock-off label and checks
                // that label's own tag.
                final ViewHolder finalHolder1 = holder;
                geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                        RegeocodeAddress regeocodeAddress = result == null ? null : result.getRegeocodeAddress();
                        if (regeocodeAddress != null && finalHolder1.textViewLocationOff.getTag() == clockInfo) {
                            finalHolder1.textViewLocationOff.setText(regeocodeAddress.getFormatAddress());
                        }
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                    }
                });
                // Cleared before the query starts, so an old address is not left showing while the
                // reply is pending.
                holder.textViewLocationOff.setText("");
                geocodeSearch.getFromLocationAsyn(query);
            } else {
                holder.textViewLocationOff.setText(mContext.getResources().getString(R.string.no_location_date));
            }
        } else {
            holder.textViewLocationOff.setText(clockInfo.getClockOffObjName());
        }
        // Same reason as the clock-in clearing: not every clock-off state sets these views.
        holder.timeOff.setText("");
        holder.noteOff.setText("");
        holder.statusOff.setText("");
        holder.statusOff.setBackgroundResource(0);
        // Here default comes last, which matches the same way as the first switch. Placement does
        // not change which values reach it.
        switch (clockInfo.getClockOffState()) {
            // State 1: a normal badge. The not-yet-clocked text replaces it only when there is no
            // actual clock-off time.
            case 1:
                holder.statusOff.setBackgroundResource(R.drawable.classes_normal);
                holder.statusOff.setText(mContext.getResources().getString(R.string.normal));
                holder.statusOff.setVisibility(View.VISIBLE);
                holder.lateTipOff.setVisibility(View.GONE);
                if (clockInfo.getActualOffWorkTime() == null && TextUtils.isEmpty(clockInfo.getActualOffWorkTime())) {
                    holder.statusOff.setText("暂未打卡");
                } else {
                    holder.timeOff.setText(String.format(mContext.getResources().getString(R.string.clock_in_time), clockInfo.getActualOffWorkTime()));
                }
                if (!TextUtils.isEmpty(clockInfo.getStipulationInWorkTime())) {
                    // For a shift that crosses midnight, the expected clock-off text gets the
                    // next-day marker. Example: expected 02:00 shows the formatted line followed
                    // by "(次日)".
                    if (clockInfo.getAcrossDay() == 1) {
                        String s = String.format(mContext.getResources().getString(R.string.clock_off_time_out), clockInfo.getStipulationOffWorkTime());
                        holder.timeTipsOff.setText(s + "(次日)");
                    } else {
                        holder.timeTipsOff.setText(String.format(mContext.getResources().getString(R.string.clock_off_time_out), clockInfo.getStipulationOffWorkTime()));
                    }
                }
                holder.outOff.setVisibility(View.GONE);
                break;
            // State 2: an early-leave badge and tip. The actual clock-off time is used directly,
            // both in the label and in the dash check, so it is expected to be non-null here.
            case 2:
                holder.timeOff.setText(String.format(mContext.getResources().getString(R.string.clock_in_time), clockInfo.getActualOffWorkTime()));
                if (clockInfo.getAcrossDay() == 1) {
                    String s = String.format(mContext.getResources().getString(R.string.clock_off_time_out), clockInfo.getStipulationOffWorkTime());
                    holder.timeTipsOff.setText(s + "(次日)");
                } else {
                    holder.timeTipsOff.setText(String.format(mContext.getResources().getString(R.string.clock_off_time_out), clockInfo.getStipulationOffWorkTime()));
                }
                holder.statusOff.setText("早退");
                holder.statusOff.setBackgroundResource(R.drawable.classes_error);
                holder.statusOff.setVisibility(View.VISIBLE);
                // A dash means the actual time already carries a date. A bare time is prefixed
                // with the shift date below.
                if (clockInfo.getActualOffWorkTime().contains("-")) {
                    if (clockInfo.getAcrossDay() == 1) {
                        String time;
                        try {
                            // The shift date is moved forward one calendar day, and Calendar rolls
                            // the month and year as needed. Example: shift D with expected 06:00
                            // gives "D+1 06:00" to compare with the actual time. If parsing fails,
                            // the unshifted date is used.
                            Date date = sdf1.parse(clockInfo.getDate());
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            calendar.add(Calendar.DAY_OF_MONTH, 1);
                            time = sdf1.format(calendar.getTime());
                        } catch (ParseException e) {
                            time = clockInfo.getDate();
                        }
                        String times = DateTimeUtil.getTimeDifference(clockInfo.getActualOffWorkTime(), time + " " + clockInfo.getStipulationOffWorkTime());
                        holder.lateTipOff.setText("早退" + times);
                    } else {
                        String times = DateTimeUtil.getTimeDifference(clockInfo.getActualOffWorkTime(), clockInfo.getDate() + " " + clockInfo.getStipulationOffWorkTime());
                        holder.lateTipOff.setText("早退" + times);
                    }
                } else {
                    // With a bare actual time, both values sit on the shift date, even when the
                    // shift crosses midnight.
                    String times = DateTimeUtil.getTimeDifference(clockInfo.getDate() + " " + clockInfo.getActualOffWorkTime(), clockInfo.getDate() + " " + clockInfo.getStipulationOffWorkTime());
                    holder.lateTipOff.setText("早退" + times);
                }
                holder.lateTipOff.setVisibility(View.VISIBLE);
                holder.lateTipOff.setTextColor(mContext.getResources().getColor(R.color.late_color));
                holder.outOff.setVisibility(View.GONE);
                break;
            // State 3: a missing-clock badge with only the expected clock-off time.
            case 3:
                if (clockInfo.getAcrossDay() == 1) {
                    String s = String.format(mContext.getResources().getString(R.string.clock_off_time_out), clockInfo.getStipulationOffWorkTime());
                    holder.timeTipsOff.setText(s + "(次日)");
                } else {
                    holder.timeTipsOff.setText(String.format(mContext.getResources().getString(R.string.clock_off_time_out), clockInfo.getStipulationOffWorkTime()));
                }
                holder.statusOff.setText("缺卡");
                holder.statusOff.setBackgroundResource(R.drawable.classes_no);
                holder.statusOff.setVisibility(View.VISIBLE);
                holder.lateTipOff.setVisibility(View.GONE);
                holder.outOff.setVisibility(View.GONE);
                break;
            // State 4: field-work with a note. The note is read from getClockInNote, as in the
            // clock-in half.
            case 4:
                holder.timeOff.setText(String.format(mContext.getResources().getString(R.string.clock_in_time), clockInfo.getActualOffWorkTime()));
                if (clockInfo.getAcrossDay() == 1) {
                    String s = String.format(mContext.getResources().getString(R.string.clock_off_time_out), clockInfo.getStipulationOffWorkTime());
                    holder.timeTipsOff.setText(s + "(次日)");
                } else {
                    holder.timeTipsOff.setText(String.format(mContext.getResources().getString(R.string.clock_off_time_out), clockInfo.getStipulationOffWorkTime()));
                }
                holder.outOff.setVisibility(View.VISIBLE);
                holder.statusOff.setVisibility(View.GONE);
                holder.noteOff.setText(clockInfo.getClockInNote());
                holder.lateTipOff.setVisibility(View.GONE);
                break;
            // State 5: early leave plus field-work. As with clock-in state 5, no badge drawable is
            // set, and the tip colour is left as it was.
            case 5:
                holder.timeOff.setText(String.format(mContext.getResources().getString(R.string.clock_in_time), clockInfo.getActualOffWorkTime()));
                if (clockInfo.getAcrossDay() == 1) {
                    String s = String.format(mContext.getResources().getString(R.string.clock_off_time_out), clockInfo.getStipulationOffWorkTime());
                    holder.timeTipsOff.setText(s + "(次日)");
                } else {
                    holder.timeTipsOff.setText(String.format(mContext.getResources().getString(R.string.clock_off_time_out), clockInfo.getStipulationOffWorkTime()));
                }
                holder.outOff.setVisibility(View.VISIBLE);
                holder.statusOff.setVisibility(View.VISIBLE);
                holder.statusOff.setText("早退");
                // Same date handling as state 2: it uses the next day's date only for a dated
                // actual time on a cross-midnight shift.
                if (clockInfo.getActualOffWorkTime().contains("-")) {
                    if (clockInfo.getAcrossDay() == 1) {
                        String time;
                        try {
                            Date date = sdf1.parse(clockInfo.getDate());
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            calendar.add(Calendar.DAY_OF_MONTH, 1);
                            time = sdf1.format(calendar.getTime());
                        } catch (ParseException e) {
                            time = clockInfo.getDate();
                        }
                        String times = DateTimeUtil.getTimeDifference(clockInfo.getActualOffWorkTime(), time + " " + clockInfo.getStipulationOffWorkTime());
                        holder.lateTipOff.setText("早退" + times);
                    } else {
                        String times = DateTimeUtil.getTimeDifference(clockInfo.getActualOffWorkTime(), clockInfo.getDate() + " " + clockInfo.getStipulationOffWorkTime());
                        holder.lateTipOff.setText("早退" + times);
                    }
                } else {
                    String times = DateTimeUtil.getTimeDifference(clockInfo.getDate() + " " + clockInfo.getActualOffWorkTime(), clockInfo.getDate() + " " + clockInfo.getStipulationOffWorkTime());
                    holder.lateTipOff.setText("早退" + times);
                }
                holder.lateTipOff.setVisibility(View.VISIBLE);
                holder.noteOff.setText(clockInfo.getClockInNote());
                break;
            // State 6: a leave label and the expected clock-off time with the next-day marker when
            // needed.
            case 6:
                if (clockInfo.getAcrossDay() == 1) {
                    String s = String.format(mContext.getResources().getString(R.string.clock_off_time_out), clockInfo.getStipulationOffWorkTime());
                    holder.timeTipsOff.setText(s + "(次日)");
                } else {
                    holder.timeTipsOff.setText(String.format(mContext.getResources().getString(R.string.clock_off_time_out), clockInfo.getStipulationOffWorkTime()));
                }
                holder.outOff.setVisibility(View.GONE);
                holder.statusOff.setVisibility(View.VISIBLE);
                holder.lateTipOff.setVisibility(View.GONE);
                holder.statusOff.setText("请假");
                break;
            // State 7: a not-yet-settled label on the normal badge. The actual time is shown
            // whenever a clock-off time is present.
            case 7:
                holder.statusOff.setBackgroundResource(R.drawable.classes_normal);
                holder.statusOff.setText("暂未结算");
                holder.statusOff.setVisibility(View.VISIBLE);
                holder.lateTipOff.setVisibility(View.GONE);
                if (clockInfo.getActualOffWorkTime() != null || !TextUtils.isEmpty(clockInfo.getActualOffWorkTime())) {
                    holder.timeOff.setText(String.format(mContext.getResources().getString(R.string.clock_in_time), clockInfo.getActualOffWorkTime()));
                }
                // The expected clock-off line is set only when the expected clock-in time is
                // non-empty, since that is the value this condition tests.
                if (!TextUtils.isEmpty(clockInfo.getStipulationInWorkTime())) {
                    if (clockInfo.getAcrossDay() == 1) {
                        String s = String.format(mContext.getResources().getString(R.string.clock_off_time_out), clockInfo.getStipulationOffWorkTime());
                        holder.timeTipsOff.setText(s + "(次日)");
                    } else {
                        holder.timeTipsOff.setText(String.format(mContext.getResources().getString(R.string.clock_off_time_out), clockInfo.getStipulationOffWorkTime()));
                    }
                }
                holder.outOff.setVisibility(View.GONE);
                break;
            // Any other state shows only the times and changes no visibility or badge.
            default:
                if (!TextUtils.isEmpty(clockInfo.getActualOffWorkTime())) {
                    holder.timeOff.setText(String.format(mContext.getResources().getString(R.string.clock_in_time), clockInfo.getActualOffWorkTime()));
                }
                if (clockInfo.getAcrossDay() == 1) {
                    String s = String.format(mContext.getResources().getString(R.string.clock_off_time_out), clockInfo.getStipulationOffWorkTime());
                    holder.timeTipsOff.setText(s + "(次日)");
                } else {
                    holder.timeTipsOff.setText(String.format(mContext.getResources().getString(R.string.clock_off_time_out), clockInfo.getStipulationOffWorkTime()));
                }
                break;
        }

        // The same row view is returned whether it was inflated or recycled. Geocode replies may
        // still update its location labels later.
        return convertView;
    }

    /**
     * Caches the fourteen TextViews of a row, seven per half, with the clock-off ones named by an
     * Off suffix. They are looked up once when the row is inflated.
     */
    private class ViewHolder {
        TextView time;//上班时间
        TextView timeTips;//规定的上班时间
        TextView status;//状态
        /**
         * Besides its text, this view carries the bound ClockInfo as its tag, which the clock-in
         * geocode callback compares against.
         */
        TextView textViewLocation;
        TextView lateTip;//迟到时间
        TextView out;//外勤标识
        TextView note;//外勤打卡原因
        TextView timeOff;//下班时间
        TextView timeTipsOff;//规定的下班时间
        TextView statusOff;//状态
        /**
         * Carries the bound ClockInfo as its tag for the clock-off geocode callback.
         */
        TextView textViewLocationOff;
        TextView lateTipOff;//早退时间
        TextView outOff;//外勤标识
        TextView noteOff;//外勤打卡原因
    }
}
