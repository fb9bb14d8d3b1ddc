/*
 * Shows the attendance entries handed in through the fragment arguments as a list, and opening an
 * entry starts the attendance calendar screen for that employee. `getInstance` stores the
 * arguments, `onCreate` reads them back under the same keys, and `onCreateView` binds the list to
 * the adapter and click handler.
 */
package com.normera.openness.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.normera.openness.android.R;
import com.normera.openness.android.activity.AttendanceCalendarNewActivity;
import com.normera.openness.android.adapter.AttendanceDetailAdapter;
import com.normera.openness.android.bean.AttendanceUnderDetail;

import java.util.ArrayList;

public class AttendanceDetailFragment extends BaseFragment {

    private String sStatus;
    private String sDate;
    private ArrayList<AttendanceUnderDetail> mList;
    private ListView mListView;

    /**
     * Arguments go into a Bundle rather than a constructor, so the framework can rebuild the
     * fragment and `onCreate` still finds them under "status", "sDate" and "list".
     */
    public static AttendanceDetailFragment getInstance(String sStatus, ArrayList<AttendanceUnderDetail> itemList, String sDate) {
        Bundle bundle = new Bundle();
        bundle.putString("status", sStatus);
        bundle.putString("sDate", sDate);
        bundle.putSerializable("list", itemList);
        AttendanceDetailFragment revisedDetailFragment = new AttendanceDetailFragment();
        revisedDetailFragment.setArguments(bundle);
        return revisedDetailFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `getArguments()` is non-null only when the fragment was built through `getInstance`.
        sStatus = getArguments().getString("status");
        sDate = getArguments().getString("sDate");
        // The cast is unchecked, so it relies on "list" having been stored as an
        // `ArrayList<AttendanceUnderDetail>`.
        mList = (ArrayList<AttendanceUnderDetail>) getArguments().getSerializable("list");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_detail, container, false);
        mListView = (ListView) view.findViewById(R.id.day_detail_list);
        // The adapter and the click handler share `mList`, so a row's position is also the item's
        // index in that list.
        AttendanceDetailAdapter adapter = new AttendanceDetailAdapter(getActivity(), mList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                AttendanceUnderDetail item = mList.get(position);
                Intent intent = new Intent(getActivity(), AttendanceCalendarNewActivity.class);
                intent.putExtra("user",item.getEmployeeName());
                intent.putExtra("employId",item.getEmployeeId());
                // The fragment's own date goes with every row, so every employee's calendar opens
                // on the same date.
                intent.putExtra("sDate",sDate);
                startActivity(intent);
            }
        });
        return view;
    }
}
