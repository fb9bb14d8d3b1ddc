/*
 * Appeal screen for one event, passed in as a parcelable under "event_details". The event's
 * category, type and number are shown, and two parallel lists of appeal type names and codes are
 * built from the event's two appeal flags. The user picks one entry in a wheel dialog, and the
 * appeal button sends the event id, the chosen code and a trimmed reason. A non-null response
 * shows a toast, posts a MessageEvent with isLoadData set to 1 on EventBus, and closes the screen.
 */
package com.normera.openness.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.EventBusinessDetail;
import com.normera.openness.android.bean.FacilityType;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.bean.RepealType;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.EventAppealRequest;
import com.normera.openness.android.request.GetRepealTypeRequest;
import com.normera.openness.android.view.WheelView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件申诉
 */

public class EventAppealActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackIV;
    private RelativeLayout mTypeLayout;
    private TextView mTypeTV;
    private EditText mReasonET;
    private Button mAppealBtn;

    private TextView mEventCategoryTV;
    private TextView mEventTypeTV;
    private TextView mEventCodeTV;

    /**
     * When the extra is missing this stays null: no labels are filled, no appeal types are offered
     * and the appeal button does nothing.
     */
    private EventBusinessDetail eventDetail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_appeal);

        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(this);

        mTypeLayout = (RelativeLayout) findViewById(R.id.event_appeal_type);
        mTypeLayout.setOnClickListener(this);
        mTypeTV = (TextView) findViewById(R.id.appeal_type_text);

        mReasonET = (EditText) findViewById(R.id.appeal_reason);

        mAppealBtn = (Button) findViewById(R.id.appeal_button);
        mAppealBtn.setOnClickListener(this);

        mEventCategoryTV = (TextView) findViewById(R.id.event_category);
        mEventTypeTV = (TextView) findViewById(R.id.event_type);
        mEventCodeTV = (TextView) findViewById(R.id.event_code);

        eventDetail = getIntent().getParcelableExtra("event_details");
        if (eventDetail != null) {
            mEventCategoryTV.setText(eventDetail.getEventCategoryName());
            mEventTypeTV.setText(eventDetail.getEventTypeName());
            mEventCodeTV.setText(eventDetail.getEventNumber());
            // Each flag must equal the string "1". Both set gives the entries delay (code "1")
            // then undo (code "2"); for example delay "1" with undo "0" gives only the delay entry
            // with code "1".
            if ("1".equals(eventDetail.getIsComplainDelayOn()) && "1".equals(eventDetail.getIsComplainUndoOn())) {
                nameList.add("延时申诉");
                codeList.add("1");
                nameList.add("撤销申诉");
                codeList.add("2");
            } else if ("1".equals(eventDetail.getIsComplainDelayOn())) {
                nameList.add("延时申诉");
                codeList.add("1");
            } else if ("1".equals(eventDetail.getIsComplainUndoOn())) {
                nameList.add("撤销申诉");
                codeList.add("2");
            }
        }
        // The first entry is preselected, so submitting without opening the wheel sends its code.
        if (nameList.size() > 0) {
            mTypeTV.setText(nameList.get(0));
            currentCode = codeList.get(0);
        }
    }

    /**
     * nameList and codeList are parallel: the name at index i is shown and the code at the same
     * index is sent.
     */
    private ArrayList<String> nameList = new ArrayList<>();
    private ArrayList<String> codeList = new ArrayList<>();
    /**
     * Stays "" when neither flag is set, and is then sent as the code unchanged.
     */
    private String currentCode = "";

    private void getRepealType() {
        GetRepealTypeRequest repealTypeRequest = new GetRepealTypeRequest(new HttpOnNextListener<RepealType>() {
            @Override
            public void onNext(RepealType o) {
                if (o != null) {
                    if (o.getRecords() != null) {
                        // 状态为"3"时只取最后一种申诉类型
                        if (eventDetail.getEventState().equals("3")) {
                            int index = o.getRecords().size() - 1;
                            nameList.add(o.getRecords().get(index).getEnumName());
                            codeList.add(o.getRecords().get(index).getEnumValue());
                        } else {
                            for (FacilityType recBean : o.getRecords()) {
                                nameList.add(recBean.getEnumName());
                                codeList.add(recBean.getEnumValue());
                            }
                        }

                        if (nameList.size() > 0) {
                            mTypeTV.setText(nameList.get(0));
                            currentCode = codeList.get(0);
                        }
                    }
                }
            }
        }, this);
        httpManager.doHttpDeal(repealTypeRequest);
    }

    /**
     * The nameList parameter hides the field of the same name, but the OK handler reads codeList
     * from the field at the same index, so callers must pass the field's list.
     */
    private void showWheelDialog(Context context, ArrayList<String> nameList) {
        final Dialog dialog = new Dialog(context, R.style.dialog_bottom_full);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_wheelview, null);
        TextView select = (TextView) inflate.findViewById(R.id.cancel_text);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        final WheelView wheel = (WheelView) inflate.findViewById(R.id.wheelView);
        wheel.setData(nameList);
        wheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(WheelView view, int i, String s) {

            }

            @Override
            public void selecting(WheelView wheelView, int i, String s) {

            }
        });

        TextView ok = (TextView) inflate.findViewById(R.id.ok_text);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                int index = wheel.getSelected();
                // A negative index means no wheel selection, and the previous type and code are
                // kept.
                if (index >= 0) {
                    String clickText = nameList.get(index);
                    mTypeTV.setText(clickText);
                    currentCode = codeList.get(index);
                }
            }
        });
        inflate.setFitsSystemWindows(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(inflate);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.event_appeal_type:
                showWheelDialog(mContext, nameList);
                break;
            case R.id.appeal_button:
                if (eventDetail != null) {
                    String reason = mReasonET.getText().toString().trim();
                    // The limit applies after trimming: a 51-character reason only shows a warning
                    // toast and sends nothing, while exactly 50 characters are sent.
                    if (reason != null && reason.length() > 50) {
                        NormeraAppState.getInstance().showToast("申诉理由的字数请控制在50个以内");
                    } else {
                        EventAppealRequest eventAppealRequest = new EventAppealRequest("" + eventDetail.getId(), currentCode, reason,
                                new HttpOnNextListener() {
                                    @Override
                                    public void onNext(Object o) {
                                        if (o != null) {
                                            NormeraAppState.getInstance().showToast("事件申诉成功，等待审核");
                                            MessageEvent messageEvent = new MessageEvent();
                                            messageEvent.setIsLoadData(1);
                                            // Subscribers receive this event with isLoadData 1;
                                            // the screen closes only after a non-null response, so
                                            // on a null reply the user stays here.
                                            EventBus.getDefault().post(messageEvent);
                                            finish();
                                        }
                                    }
                                }, this);
                        httpManager.doHttpDeal(eventAppealRequest);
                    }
                }
                break;
        }
    }
}
