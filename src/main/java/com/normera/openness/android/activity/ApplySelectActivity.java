/*
 * Filter screen for leave requests with two single-choice rows of toggle buttons, one for approval
 * status and one for leave type. The incoming int extras preselect the button at the same index,
 * and taps update the status and type fields through addButtons. The confirm button returns both
 * fields as strings, with 0 turned into an empty string.
 */
package com.normera.openness.android.activity;

import android.app.Activity;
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
import com.normera.openness.android.utils.Utils;
import com.normera.openness.android.view.AutoNewLineLayout;

/**
 * 请假筛选：一行审批状态，一行请假类型，各单选。
 * 传入 int 的 "status"、"type"（0 为全部），以字符串返回（全部为空字符串）。
 */
public class ApplySelectActivity extends BaseActivity {

    /** 0 全部；其余为状态码 / 从 1 开始的请假类型 */
    private int status;
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_select);
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.apply_status)).setText("审批状态");
        ((TextView) findViewById(R.id.apply_type)).setText("请假类型");
        status = getIntent().getIntExtra("status", 0);
        type = getIntent().getIntExtra("type", 0);

        String[] types = getResources().getStringArray(R.array.apply_type);
        // The type row gets a leading 全部 button, so each type button's index is its position in
        // apply_type plus one and 0 is left for "all". The status row uses its array unchanged, so
        // its indexes are the array positions.
        String[] typeItems = new String[types.length + 1];
        typeItems[0] = "全部";
        System.arraycopy(types, 0, typeItems, 1, types.length);
        addButtons((AutoNewLineLayout) findViewById(R.id.apply_status_layout),
                getResources().getStringArray(R.array.apply_status_select), true);
        addButtons((AutoNewLineLayout) findViewById(R.id.apply_type_layout), typeItems, false);

        findViewById(R.id.apply_confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Example: status 0 and type 2 return "" and "2".
                intent.putExtra("status", status == 0 ? "" : String.valueOf(status));
                intent.putExtra("type", type == 0 ? "" : String.valueOf(type));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 一行单选按钮；选中的序号写回 status 或 type，取消当前选中即回到全部。
     */
    private void addButtons(final AutoNewLineLayout layout, String[] items, final boolean isStatus) {
        for (int i = 0; i < items.length; i++) {
            final int index = i;
            ToggleButton button = (ToggleButton) LayoutInflater.from(mContext).inflate(R.layout.item_toggle_button, null);
            button.setText(items[i]);
            button.setTextOff(items[i]);
            button.setTextOn(items[i]);
            // A button starts checked only when its index equals the current value, so an incoming
            // value beyond the row leaves nothing checked.
            button.setChecked(index == (isStatus ? status : type));
            button.setTextColor(button.isChecked() ? 0xff28b2f9 : 0xff2a2a2a);
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    buttonView.setTextColor(isChecked ? 0xff28b2f9 : 0xff2a2a2a);
                    if (isChecked) {
                        if (isStatus) {
                            status = index;
                        } else {
                            type = index;
                        }
                        // Unchecking the siblings fires this same listener on them with isChecked
                        // false. Because the field already holds the new index, their index no
                        // longer matches and the field is left alone.
                        for (int j = 0; j < layout.getChildCount(); j++) {
                            if (layout.getChildAt(j) != buttonView) {
                                ((ToggleButton) layout.getChildAt(j)).setChecked(false);
                            }
                        }
                    } else if (index == (isStatus ? status : type)) {
                        // Reached when the user taps the selected button off. The row is left with
                        // no button checked and the field returns to 0.
                        if (isStatus) {
                            status = 0;
                        } else {
                            type = 0;
                        }
                    }
                }
            });
            // Width comes from the select_button_width dimension; height is fixed at 45 dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelOffset(R.dimen.select_button_width), Utils.dp2px(mApplicationContext, 45));
            layout.addView(button, params);
        }
    }
}
