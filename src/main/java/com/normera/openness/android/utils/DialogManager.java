/*
 * Shows and updates the press-to-talk recording dialog. showRecordingDialog must run first because
 * it creates the dialog and finds the icon and label that wantToCancel changes. dimissDialog
 * closes the dialog and drops the reference, so later calls do nothing until the dialog is shown
 * again.
 */
package com.normera.openness.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normera.openness.android.R;

/**
 * 按住说话时的录音提示框
 */
public class DialogManager {

    private Context mContext;
    private Dialog mDialog;
    private ImageView mIcon;
    private TextView mLabel;

    public DialogManager(Context context) {
        this.mContext = context;
    }

    /**
     * 显示录音中
     */
    public void showRecordingDialog() {
        // Every call builds a new dialog and replaces the held dialog and view references.
        mDialog = new Dialog(mContext, R.style.recorder_dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_recorder, null);
        mIcon = (ImageView) view.findViewById(R.id.recorder_dialog_icon);
        mLabel = (TextView) view.findViewById(R.id.recorder_dialog_label);
        mDialog.setContentView(view);
        mDialog.show();
    }

    /**
     * 手指移出按钮：松开即取消
     */
    public void wantToCancel() {
        // Ignored when no dialog is showing, so calls after dismissal have no effect.
        if (mDialog != null && mDialog.isShowing()) {
            mIcon.setImageResource(R.drawable.recorder_cancel);
            mLabel.setText(R.string.recorder_tip_cancel);
        }
    }

    public void dimissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
