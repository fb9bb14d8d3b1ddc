/*
 * Day page of subordinate attendance. getInstance packs user and date into the arguments Bundle,
 * and onViewCreated puts the first StatisticsDayChildFragment into dept_content, passing those two
 * values on.
 */
package com.normera.openness.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.normera.openness.android.R;

/**
 * 下属考勤的“日”页：上面是部门导航（ll_dept_nav，由 StatisticsDayChildFragment 写入），
 * 下面的 dept_content 放各级部门的 StatisticsDayChildFragment，逐级压栈。
 */
public class StatisticsDayFragment extends BaseFragment {

    /**
     * Use this factory rather than the constructor: the values live in the arguments Bundle, which
     * Android restores when it recreates the fragment.
     */
    public static StatisticsDayFragment getInstance(String user, String date) {
        Bundle bundle = new Bundle();
        bundle.putString("user", user);
        bundle.putString("date", date);
        StatisticsDayFragment fragment = new StatisticsDayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_statistics_day, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only on first creation. After a restore, the child fragment manager brings back its own
        // fragments and stack, and replacing here would reset the user to the first level.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.dept_content,
                    StatisticsDayChildFragment.getInstance(getArguments().getString("user"),
                            getArguments().getString("date"), "")).commit();
        }
    }
}
