/*
 * Lets the user pick one date option and one scope option, each from a row of toggle buttons, and
 * returns both picks to the caller. The starting choices come from the date and scope Intent
 * extras. Each button stands for its position in its string array. Checking a button unchecks the
 * rest of its row and stores its index, and unchecking the current button sets the value to -1.
 * Confirm returns RESULT_OK with the current values and leaves out any value that is -1.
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

import java.util.List;

public class ChangeShiftSelectActivity extends BaseActivity {

    private AutoNewLineLayout mStatusLayout;
    private AutoNewLineLayout mTypeLayout;
    /**
     * Most recently checked button of each row. The uncheck handler compares against it to tell
     * the user clearing the current choice apart from a button being cleared by a new pick.
     */
    private CompoundButton mLastStatusBtn;
    private CompoundButton mLastTypeBtn;

    /**
     * Selected index in the date row, or -1 when nothing is checked; type does the same for the
     * scope row.
     */
    private int status;
    private int type;

    private List<String> statuses;
    private List<String> types;

    private TextView statusTV;
    private TextView typeTV;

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

        mStatusLayout = (AutoNewLineLayout) findViewById(R.id.apply_status_layout);
        mTypeLayout = (AutoNewLineLayout) findViewById(R.id.apply_type_layout);

        statusTV = (TextView) findViewById(R.id.apply_status);
        // The layout activity_apply_select is used here, and its two headings are replaced with
        // this screen's titles.
        statusTV.setText("时间筛选");
        typeTV = (TextView) findViewById(R.id.apply_type);
        typeTV.setText("调班操作人");

        status = getIntent().getIntExtra("date",0);
        type = getIntent().getIntExtra("scope",0);

        statuses = Utils.strings2list(getResources().getStringArray(R.array.change_shift_date));
        if (statuses != null) {
            for (int i = 0; i < statuses.size(); i++) {
                ToggleButton button = getStatusButton(statuses.get(i), i);
                // Each button gets the select_button_width dimension as its width and a height of
                // 45 dp converted by Utils.dp2px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.select_button_width), Utils.dp2px(mApplicationContext, 45));
                mStatusLayout.addView(button, params);
            }
        }

        types = Utils.strings2list(getResources().getStringArray(R.array.change_shift_scope));
        if (types != null) {
            for (int i = 0; i < types.size(); i++) {
                ToggleButton button = getTypeButton(types.get(i), i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.select_button_width), Utils.dp2px(mApplicationContext, 45));
                mTypeLayout.addView(button, params);
            }
        }

        findViewById(R.id.apply_confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // A cleared row with value -1 puts no extra, so the caller's default for that key
                // is used.
                if (status >= 0) {
                    intent.putExtra("date",status);
                }
                if (type >= 0) {
                    intent.putExtra("scope",type);
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

    }

    private ToggleButton getStatusButton(String text, final int index) {
        final ToggleButton button = (ToggleButton) LayoutInflater.from(mContext).inflate(R.layout.item_toggle_button, null);
        button.setText(text);
        button.setTextOff(text);
        button.setTextOn(text);
        // The starting check happens before the listener is attached. It changes no state and sets
        // no text colour; it only records the button as the last one.
        if (status == index) {
            button.setChecked(true);
            mLastStatusBtn = button;
        } else if (status == -1 && index == 4) {
            button.setChecked(true);
            mLastStatusBtn = button;
        }
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The new button is recorded before the loop below unchecks the others. Each
                    // unchecked button then runs its own listener, finds it is no longer
                    // mLastStatusBtn, and leaves status alone. For example, with 1 checked,
                    // tapping 3 sets status to 3 and unchecks 1, and 1's listener keeps status at
                    // 3.
                    mLastStatusBtn = buttonView;
                    button.setTextColor(0xff28b2f9);
                    status = index;
                    buttonView.setChecked(true);
                    int count = mStatusLayout.getChildCount();
                    for (int i = 0; i < count; i++) {
                        // The cast requires that the row holds only these toggle buttons.
                        ToggleButton view = (ToggleButton) mStatusLayout.getChildAt(i);
                        if (view != buttonView) {
                            view.setChecked(false);
                        }
                    }
                } else {
                    buttonView.setChecked(false);
                    // Only unchecking the current choice itself, by tapping it again, clears the
                    // row to -1.
                    if (mLastStatusBtn == buttonView) {
                        status = -1;
                    }
                    button.setTextColor(0xff2a2a2a);
                }

            }
        });
        return button;
    }

    private ToggleButton getTypeButton(String text, final int index) {
        final ToggleButton button = (ToggleButton) LayoutInflater.from(mContext).inflate(R.layout.item_toggle_button, null);
        button.setText(text);
        button.setTextOff(text);
        button.setTextOn(text);
        // The setup matches the date row, but a starting scope of -1 checks no button.
        if (type == index) {
            button.setChecked(true);
            mLastTypeBtn = button;
        }
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mLastTypeBtn = buttonView;
                    button.setTextColor(0xff28b2f9);
                    type = index;
                    buttonView.setChecked(true);
                    int count = mTypeLayout.getChildCount();
                    for (int i = 0; i < count; i++) {
                        ToggleButton view = (ToggleButton) mTypeLayout.getChildAt(i);
                        if (view != buttonView) {
                            view.setChecked(false);
                        }
                    }
                } else {
                    buttonView.setChecked(false);
                    // As in the date row, a button unchecked by a new pick does not reset type,
                    // because mLastTypeBtn already points to the new button.
                    if (mLastTypeBtn == buttonView) {
                        type = -1;
                    }
                    button.setTextColor(0xff2a2a2a);
                }

            }
        });
        return button;
    }

}
