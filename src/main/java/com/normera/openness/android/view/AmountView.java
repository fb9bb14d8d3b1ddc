/*
 * Stepper control with minus and plus buttons around a count label. Clicks change amount by one
 * within 0 and goods_storage. Every change ends in refresh, which rewrites the label and enables
 * each button only when a step in its direction is possible.
 */
package com.normera.openness.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normera.openness.android.R;

/**
 * 数量选择控件：减号 / 数量 / 加号。
 * 数量在 0 到库存上限(goods_storage)之间，初始为 0。
 */
public class AmountView extends LinearLayout implements View.OnClickListener {

    private int amount = 0;           //当前数量
    /**
     * The default cap of 1 allows a single unit until setGoods_storage is called.
     */
    private int goods_storage = 1;    //数量上限

    private TextView mMinusTV;
    private TextView mAmountTV;
    private TextView mPlusTV;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflates view_amount into this layout, which must provide the amount_minus, amount_count
        // and amount_plus views found below.
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        mMinusTV = (TextView) findViewById(R.id.amount_minus);
        mAmountTV = (TextView) findViewById(R.id.amount_count);
        mPlusTV = (TextView) findViewById(R.id.amount_plus);
        mMinusTV.setOnClickListener(this);
        mPlusTV.setOnClickListener(this);
        refresh();
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        // The value is stored as given, and refresh then sets the button states from it.
        this.amount = amount;
        refresh();
    }

    /**
     * 设置上限；当前数量超过上限时降到上限（不低于 0）
     */
    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
        // Clamps down only: amount 5 with a cap of 3 becomes 3, and a negative cap such as -2
        // gives 0.
        if (amount > goods_storage) {
            amount = Math.max(goods_storage, 0);
        }
        refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.amount_minus) {
            // These guards mirror refresh's enabled states, so the count stays within 0 and the
            // cap even if a click arrives on a disabled button.
            if (amount > 0) {
                amount--;
            }
        } else if (id == R.id.amount_plus) {
            if (amount < goods_storage) {
                amount++;
            }
        }
        refresh();
    }

    private void refresh() {
        mAmountTV.setText(String.valueOf(amount));
        mMinusTV.setEnabled(amount > 0);
        mPlusTV.setEnabled(amount < goods_storage);
    }
}
