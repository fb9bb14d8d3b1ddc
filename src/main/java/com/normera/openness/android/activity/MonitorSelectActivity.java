/*
 * Shows a set of mutually exclusive toggle buttons, built from the SelectVO list passed in the
 * launching intent, and returns the chosen entry's value to the caller. onCreate prepends an "all"
 * entry and builds one button per entry through getTypeButton. Each button's listener updates the
 * shared fields value, selectIndex and mLastTypeBtn. The confirm button then sends value back
 * under the "value" extra with RESULT_OK, and value is still null if no button was ever checked.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.normera.openness.android.R;
import com.normera.openness.android.bean.SelectVO;
import com.normera.openness.android.utils.Utils;
import com.normera.openness.android.view.AutoNewLineLayout;

import java.util.ArrayList;

public class MonitorSelectActivity extends BaseActivity {

    private TextView mTitleTV;
    private TextView mNameTV;
    private AutoNewLineLayout mTypeLayout;
    private String value;
    private CompoundButton mLastTypeBtn;
    /**
     * Index into types, counted after the "all" entry is prepended; -1 means no selection.
     */
    private int selectIndex = -1;

    private int type = -1;
    private ArrayList<SelectVO> types = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_select);

        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mTitleTV = (TextView) findViewById(R.id.title_text);
        mNameTV = (TextView) findViewById(R.id.type_text);
        mTypeLayout = (AutoNewLineLayout) findViewById(R.id.select_type_layout);

        type = getIntent().getIntExtra("type", -1);
        types = (ArrayList<SelectVO>) getIntent().getSerializableExtra("types");

        // Only type 0 gets the person titles; any other value, including the -1 default when the
        // extra is missing, gets the vehicle titles.
        if (type == 0) {
            mTitleTV.setText("人员筛选");
            mNameTV.setText("岗位类型");
        } else {
            mTitleTV.setText("车辆筛选");
            mNameTV.setText("车辆类型");
        }

        if (types != null) {
            // The "all" entry's count is the sum of every entry's size; for example, sizes 3 and 5
            // give the label "全部(8)".
            int size = 0;
            for (int i = 0; i < types.size(); i++) {
                SelectVO vo = types.get(i);
                size += vo.getSize();
            }
            SelectVO vo = new SelectVO();
            vo.setName("全部");
            vo.setValue("");
            vo.setSize(size);

            // Inserting at position 0 shifts every other entry up by one, so button indexes and
            // selectIndex include the "all" entry.
            types.add(0, vo);

            for (int i = 0; i < types.size(); i++) {
                ToggleButton button = getTypeButton(types.get(i), i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.select_button_width), Utils.dp2px(mApplicationContext, 45));
                mTypeLayout.addView(button, params);
            }
        }

        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("value", value);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    private ToggleButton getTypeButton(SelectVO vo, final int index) {
        final ToggleButton button = (ToggleButton) LayoutInflater.from(mContext).inflate(R.layout.item_toggle_button, null);
        button.setText(vo.getName() + "(" + vo.getSize() + ")");
        button.setTextOff(vo.getName() + "(" + vo.getSize() + ")");
        button.setTextOn(vo.getName() + "(" + vo.getSize() + ")");
        button.setTag(vo.getValue());
        // During onCreate selectIndex is still -1, so no button starts out checked.
        if (selectIndex == index) {
            button.setChecked(true);
            mLastTypeBtn = button;
        }
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // This is set before the other buttons are unchecked below, so their unchecked
                    // callbacks see they are not the last button and leave value and selectIndex
                    // alone.
                    mLastTypeBtn = buttonView;
                    button.setTextColor(0xff28b2f9);
                    selectIndex = index;
                    String tag = (String) button.getTag();
                    value = tag;
                    buttonView.setChecked(true);
                    int count = mTypeLayout.getChildCount();

                    // Every child is cast to ToggleButton, so the layout must hold only the
                    // buttons added in onCreate.
                    for (int i = 0; i < count; i++) {
                        ToggleButton view = (ToggleButton) mTypeLayout.getChildAt(i);
                        if (view != buttonView) {
                            view.setChecked(false);
                        }
                    }
                } else {
                    buttonView.setChecked(false);

                    // Only unchecking the selected button clears the selection; tapping a checked
                    // button again leaves value as "".
                    if (mLastTypeBtn == buttonView) {
                        selectIndex = -1;
                        value = "";
                    }

                    button.setTextColor(0xff2a2a2a);
                }
            }
        });
        return button;
    }
}
