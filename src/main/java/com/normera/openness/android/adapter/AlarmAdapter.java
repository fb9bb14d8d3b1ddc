/*
 * Backs a ListView of alarms. Each row shows the alarm's date, type, employee, region and
 * description, and fills its location line with an address looked up asynchronously from the
 * alarm's latitude and longitude through AMap reverse geocoding. Rows are recycled through a
 * ViewHolder stored as the row's tag. The location TextView's own tag records which geocode query
 * that row now waits for, so late results for an older query are dropped. Tapping a row opens
 * AlarmDetailActivity with the alarm id, and addList and setList change the constructor's list in
 * place.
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

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.normera.openness.android.R;
import com.normera.openness.android.activity.AlarmDetailActivity;
import com.normera.openness.android.bean.Alarm;

import java.util.List;

public class AlarmAdapter extends BaseAdapter {

    private Context mContext;
    private List<Alarm> mList;


    public AlarmAdapter(Context context, List<Alarm> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list reads as empty here, but addList, setList and getView need a non-null list.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Alarm getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends to the held list, so the list object passed to the constructor grows too, then
     * redraws the view.
     */
    public void addList(List<Alarm> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents in place rather than swapping the reference, so the list stays shared
     * with whoever passed it in.
     */
    public void setList(List<Alarm> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means no recycled row is available. The code then inflates one and
        // caches its six TextViews in a ViewHolder; otherwise it reuses the holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_alarm,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.type = (TextView) convertView
                    .findViewById(R.id.alarm_type_text);
            viewHolder.time = (TextView) convertView
                    .findViewById(R.id.alarm_time_text);
            viewHolder.person = (TextView) convertView
                    .findViewById(R.id.alarm_person_text);
            viewHolder.location = (TextView) convertView
                    .findViewById(R.id.alarm_location_text);
            viewHolder.region = (TextView) convertView
                    .findViewById(R.id.alarm_region_text);
            viewHolder.content = (TextView) convertView
                    .findViewById(R.id.alarm_content_text);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Alarm alarm = mList.get(position);

        viewHolder.time.setText(alarm.getAlarmDate());
        viewHolder.type.setText(alarm.getAlarmTypeName());
        viewHolder.person.setText(alarm.getEmployeeName());
        // Region prefers the grid name, then the license plate, else empty text. The explicit
        // empty set matters because a recycled row would otherwise keep the previous alarm's
        // region.
        if (!TextUtils.isEmpty(alarm.getGridName())){
            viewHolder.region.setText(alarm.getGridName());
        }else if (!TextUtils.isEmpty(alarm.getLicensePlateNo())){
            viewHolder.region.setText(alarm.getLicensePlateNo());
        }else {
            viewHolder.region.setText("");
        }
        viewHolder.content.setText(alarm.getAlarmDesc());

        // The coordinate strings are parsed to doubles for the query. The 500 passed to
        // RegeocodeQuery is its search radius in metres around the point.
        final double lat = Double.parseDouble(alarm.getAlarmLat());
        double lng = Double.parseDouble(alarm.getAlarmLng());
        final TextView textView = viewHolder.location;
        LatLonPoint point = new LatLonPoint(lat, lng);
        final RegeocodeQuery query = new RegeocodeQuery(point, 500, GeocodeSearch.AMAP);
        // Clear the recycled row's address and mark which lookup the row now waits for.
        textView.setText("");
        textView.setTag(query);
        // A new GeocodeSearch is made on every bind, so several lookups can be in flight for one
        // recycled row; only the one whose query is still the tag updates the text.
        GeocodeSearch rowSearch = new GeocodeSearch(mContext);
        rowSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener(){
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                RegeocodeAddress address = result == null ? null : result.getRegeocodeAddress();
                // With no address in the result, the location text stays empty.
                if (address != null && textView.getTag() == query) {
                    // Reaching here means the result belongs to the row's current query. For
                    // example, a row rebound from alarm A to alarm B ignores A's late answer
                    // because the tag now holds B's query.
                    textView.setText(address.getFormatAddress());
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        rowSearch.getFromLocationAsyn(query);

        // A fresh listener replaces the old one on each bind, so a click always opens the alarm
        // bound at this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("alarmid", alarm.getId());
                intent.setClass(mContext, AlarmDetailActivity.class);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView type, time, person, location, region, content;
    }

}
