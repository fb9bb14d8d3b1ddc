/*
 * Shows one toggle button for each label in the "list" extra and lets the user pick several of
 * them, returning the picks to the caller. Each button's caption joins the label with the count at
 * the same index in the "sizes" extra. Labels in the "selected" extra start out checked. Each
 * toggle adds its label to or removes it from selects, and confirming returns that list under
 * "select" with RESULT_OK.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.normera.openness.android.R;
import com.normera.openness.android.utils.Utils;
import com.normera.openness.android.view.AutoNewLineLayout;

import java.util.ArrayList;

public class DataSelectActivity extends BaseActivity implements View.OnClickListener{

    private AutoNewLineLayout mTypeLayout;
    private Button mConfirmBtn;
    /**
     * Labels, picked labels and counts; sizes runs parallel to list, index by index.
     */
    private ArrayList<String> list = new ArrayList<String>();
    private ArrayList<String> selects = new ArrayList<String>();
    private ArrayList<Integer> sizes = new ArrayList<Integer>();
    private ImageView mBackIV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_select);
        mTypeLayout = findViewById(R.id.person_post_layout);
        mConfirmBtn = findViewById(R.id.data_confirm_button);
        mConfirmBtn.setOnClickListener(this);
        mBackIV = (ImageView)findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(this);
        // A null or empty "list" leaves the layout without buttons.
        list = (ArrayList<String>) getIntent().getSerializableExtra("list");
        selects = (ArrayList<String>) getIntent().getSerializableExtra("selected");
        sizes = getIntent().getIntegerArrayListExtra("sizes");
        if (list!=null&&list.size()>0){
            int index = 0;
            for(String string:list){
                ToggleButton button = getPostButton(string,index);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources()
                        .getDimensionPixelOffset(R.dimen.select_button_width), Utils.dp2px(mApplicationContext,45f));
                mTypeLayout.addView(button,params);
                index++;
            }
        }
    }

    private ToggleButton getPostButton(final String text, int index){
        // Inflated with a null root, so the XML's layout params are dropped and those passed to
        // addView set the size; sizes must have an entry at index or get throws.
        final ToggleButton button = (ToggleButton) LayoutInflater.from(mContext).inflate(R.layout.item_toggle_button,null);
        // The same caption goes into text, textOff and textOn, so toggling never swaps the label;
        // for example, "A" with size 3 reads "A(3)" in both states.
        button.setText(text+"("+String.valueOf(sizes.get(index))+")");
        button.setTextOff(text+"("+String.valueOf(sizes.get(index))+")");
        button.setTextOn(text+"("+String.valueOf(sizes.get(index))+")");
        // Text colour is set by hand to match the checked state, both here and in the listener.
        if (selects!=null&&selects.contains(text)){
            button.setChecked(true);
            button.setTextColor(0xff28b2f9);
        }else{
            button.setChecked(false);
            button.setTextColor(0xff2a2a2a);
        }
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    button.setTextColor(0xff28b2f9);
                    // no preselection may have been passed in
                    if (selects==null){
                        selects = new ArrayList<String>();
                    }
                    selects.add(text);
                    // Setting the state the button already has does not fire this listener again.
                    buttonView.setChecked(true);
                }else{
                    buttonView.setChecked(false);
                    button.setTextColor(0xff2a2a2a);
                    if (selects!=null){
                        // ArrayList.remove drops only the first equal entry, so duplicate labels
                        // in list share entries in selects.
                        selects.remove(text);
                    }
                }
            }
        });
        return button;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Finishing without setResult hands the caller RESULT_CANCELED, so nothing changed
            // here reaches it.
            case R.id.back_icon:
                finish();
                break;
            case R.id.data_confirm_button:
                Intent intent = new Intent();
                // selects is null if no preselection was passed and nothing was ever checked.
                intent.putExtra("select",selects);
                setResult(RESULT_OK,intent);
                finish();
                break;
            default:
                break;
        }
    }
}
