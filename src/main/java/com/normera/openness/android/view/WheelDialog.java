/*
 * A bottom, full-width dialog holding one WheelView between a cancel and an OK button; OK passes
 * the selected index and text to a listener.
 */
package com.normera.openness.android.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.normera.openness.android.R;

import java.util.ArrayList;

public class WheelDialog extends Dialog {

    private Context mContext;

    private TextView okTV;

    private WheelDialogOKListener okListener;

    private WheelView wheel;

    public WheelDialog(@NonNull Context context) {
        // Uses the dialog_bottom_full style unless another theme is given.
        this(context, R.style.dialog_bottom_full);
    }

    public WheelDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        // The view is built in the constructor, so setWheelData and setDefault can be called
        // before show.
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_wheelview, null);

        TextView cancel = (TextView) view.findViewById(R.id.cancel_text);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WheelDialog.this.dismiss();
            }
        });

        wheel = (WheelView) view.findViewById(R.id.wheelView);
        // Both select callbacks are empty; the choice is read from the wheel only when OK is
        // pressed.
        wheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(WheelView id, int position, String text) {
            }

            @Override
            public void selecting(WheelView id, int position, String text) {
            }
        });

        okTV = (TextView) view.findViewById(R.id.ok_text);
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WheelDialog.this.dismiss();
                // Reports only when a listener is set, the selected text is non-empty and the
                // index is not negative; otherwise the dialog just closes.
                if (okListener != null) {
                    int position = wheel.getSelected();
                    String text = wheel.getSelectedText();
                    if (!TextUtils.isEmpty(text)
                            && position >= 0) {
                        okListener.OnWheelOk(position, text);
                    }
                }
            }
        });

        view.setFitsSystemWindows(true);
        // Back and outside touches do not close the dialog; only the two buttons do.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(view);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


    public void setWheelOkListener(WheelDialogOKListener listener) {
        okListener = listener;

    }

    public interface WheelDialogOKListener {
        /**
         * @param position 选择之后的坐标位置
         * @param text     选择之后的内容
         */
        void OnWheelOk(int position, String text);
    }

    /**
     * Replaces the wheel's entries; pair it with setDefault to choose the opening index.
     */
    public void setWheelData(ArrayList<String> data) {
        wheel.setData(data);
    }

    public void setDefault(int defaultChecked) {
        wheel.setDefault(defaultChecked);
    }
}
