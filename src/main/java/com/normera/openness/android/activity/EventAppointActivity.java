/*
 * Drives the screen for assigning an event: it shows the event type and number from the
 * "event_details" parcelable, lets the user pick one handler and then any number of helpers
 * through SelectHandlerActivity, and submits an EventAppointRequest. Each pick comes back in
 * onActivityResult, which replaces checkedEmployeeBeans or checkedEmployeeHelp and redraws the
 * handler name and portrait or the helper chips in mGridView. onClick reads those same lists when
 * it opens the next picker or submits, so a handler must be chosen before helpers can be added or
 * the event assigned. After a successful request a modal dialog posts a reload MessageEvent
 * through EventBus and closes the screen.
 */
package com.normera.openness.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.normera.openness.android.R;
import com.normera.openness.android.adapter.GridAdapter;
import com.normera.openness.android.bean.EmployeeBean;
import com.normera.openness.android.bean.EventBusinessDetail;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.EventAppointRequest;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.view.AutoNewLineLayout;
import com.normera.openness.android.view.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EventAppointActivity extends BaseActivity implements GridAdapter.OnDelClickListener, View.OnClickListener
{
    private User loginUser;
    @BindView(R.id.person_add_image2)
    public ImageView mAddIV;
    @BindView(R.id.redp_portrait)
    public CircleImageView circleImageView;
    @BindView(R.id.redp_name)
    public TextView redpName;
    @BindView(R.id.event_type)
    public TextView typeTv;
    @BindView(R.id.event_code)
    public TextView typeCode;
    @BindView(R.id.gridview)
    public AutoNewLineLayout mGridView;
    /**
     * Parcelled event from the launching intent; it supplies the organization code for both
     * pickers and the id sent with the assignment, and initView dereferences it straight away, so
     * the intent must carry "event_details".
     */
    private EventBusinessDetail eventDetail;

    /**
     * Request codes for startActivityForResult; onActivityResult compares requestCode against them
     * to decide which list the returned "checkedEmployeeBeans" extra replaces, so they only need
     * to differ from each other.
     */
    private final static int FOR_HANDLER = 0xd5;
    private final static int FOR_HELP = 0x5279;
    private ArrayList<String> files = new ArrayList<String>();
    /**
     * Handler selection, picked in single-select mode; only element 0 is used as the handler.
     * onActivityResult replaces the whole list with whatever the picker returns, so it can become
     * null or empty.
     */
    public List<EmployeeBean> checkedEmployeeBeans = new ArrayList<EmployeeBean>();
    /**
     * Helper selection, picked in multi-select mode and capped at 20 when submitting.
     */
    public List<EmployeeBean> checkedEmployeeHelp = new ArrayList<EmployeeBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_appoint);
        loginUser = SPUtils.getObject(this, "login_user", User.class);
        eventDetail = getIntent().getParcelableExtra("event_details");
        // Binding has to follow setContentView so the annotated views exist, and has to precede
        // initView, which writes to typeTv and typeCode.
        ButterKnife.bind(this);
        initView();
    }

    private void initView()
    {
        typeTv.setText(eventDetail.getEventTypeName());
        typeCode.setText(eventDetail.getEventNumber());
        gridviewInit();
    }

    public void gridviewInit()
    {
    }

    @Override
    public void onDelImage(List<String> files)
    {
    }

    @Override
    @OnClick({R.id.add_event_handler, R.id.appoint_button, R.id.back_icon, R.id.add_for_help,R.id.person_add_image,
        R.id.person_add_image2})
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.add_for_help:
            case R.id.person_add_image2:
                // 事件协助人
                {
                    // A null and an empty handler list are both rejected, because the helper
                    // picker is given the first handler's id as "employeeId".
                    if (checkedEmployeeBeans == null)
                    {
                        Toast.makeText(EventAppointActivity.this, "请先选择处理人", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (checkedEmployeeBeans.size() == 0)
                    {
                        Toast.makeText(EventAppointActivity.this, "请先选择处理人", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent2 = new Intent(this, SelectHandlerActivity.class);
                    intent2.putExtra("organizationCode", eventDetail.getOrganizationCode());
                    // Multi-select is enabled and the current helpers go in as pre-checked
                    // entries, so the picker starts from the existing selection.
                    intent2.putExtra("isMore", true);
                    intent2.putExtra("title", "事件协助人");
                    intent2.putExtra("isDirectlyUnder", 0);
                    intent2.putExtra("checkedEmployeeBeans", (Serializable) checkedEmployeeHelp);
                    if (checkedEmployeeBeans != null)
                    {
                        intent2.putExtra("employeeId", checkedEmployeeBeans.get(0).getEmployeeId());
                    }
                    startActivityForResult(intent2, FOR_HELP);
                }
                break;
            case R.id.add_event_handler:
            case R.id.person_add_image:
                // 事件处理人
            {
                Intent intent = new Intent(this, SelectHandlerActivity.class);
                intent.putExtra("organizationCode", eventDetail.getOrganizationCode());
                // Single-select for the handler; the current handler list is passed in so the
                // picker shows it as checked.
                intent.putExtra("isMore", false);
                intent.putExtra("isDirectlyUnder", 0);
                intent.putExtra("checkedEmployeeBeans", (Serializable) checkedEmployeeBeans);
                startActivityForResult(intent, FOR_HANDLER);
            }
            break;
            case R.id.appoint_button:
            {
                // 处理人不能为空
                if (checkedEmployeeBeans == null)
                {
                    Toast.makeText(EventAppointActivity.this, "请先选择处理人", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (checkedEmployeeBeans.size() == 0)
                {
                    Toast.makeText(EventAppointActivity.this, "请先选择处理人", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 判断协助人个数
                if ((checkedEmployeeHelp != null) && (checkedEmployeeHelp.size() > 20))
                {
                    Toast.makeText(EventAppointActivity.this, "协助人最多选择20个", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 指派提交
                List<String> employeeIds = new ArrayList<String>();
                if ((checkedEmployeeHelp != null) && (checkedEmployeeHelp.size() > 0))
                {
                    for (EmployeeBean employeeBean : checkedEmployeeHelp)
                    {
                        employeeIds.add(employeeBean.getEmployeeId());
                    }
                }
                // Sends the first handler's id, the helper ids and the event id turned into a
                // String by the + "" concatenation.
                EventAppointRequest eventAppointRequest = new EventAppointRequest(EventAppointActivity.this,
                        checkedEmployeeBeans.get(0).getEmployeeId(), employeeIds, eventDetail.getId() + "", new HttpOnNextListener()
                {
                    @Override
                    public void onNext(Object result)
                    {
                        // A null result shows nothing; only a non-null result opens the success
                        // dialog.
                        if (result != null)
                        {
                            showSuccessDialog("事件指派成功");
                        }
                    }
                }, this);
                httpManager.doHttpDeal(eventAppointRequest);
            }
            break;
            case R.id.back_icon:
            {
                finish();
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so cancelling a picker leaves both lists and the display as
        // they were.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == FOR_HANDLER))
        {
            checkedEmployeeBeans = (List<EmployeeBean>) data.getSerializableExtra("checkedEmployeeBeans");
            if ((checkedEmployeeBeans != null) && (checkedEmployeeBeans.size() > 0))
            {
                // Every helper is compared with every handler by employee id, without stopping
                // early. Example: helpers [A, B] and handler [B] set isContains, so the handler
                // list is cleared and the name and portrait are hidden, and the user has to pick a
                // different handler.
                boolean isContains = false;
                for (EmployeeBean help : checkedEmployeeHelp)
                {
                    for (EmployeeBean handle : checkedEmployeeBeans)
                    {
                        if (help.getEmployeeId().equals(handle.getEmployeeId()))
                        {
                            isContains = true;
                        }
                    }
                }
                if (isContains)
                {
                    Toast.makeText(this, "协助人不能同时成为事件处理人", Toast.LENGTH_SHORT).show();
                    checkedEmployeeBeans.clear();
                    redpName.setText("");
                    circleImageView.setVisibility(View.GONE);
                } else
                {
                    redpName.setText(checkedEmployeeBeans.get(0).getEmployeeName());
                    circleImageView.setVisibility(View.VISIBLE);
                }
            } else
            {
                // A null or empty result blanks the handler display; the list keeps that value, so
                // the help and assign buttons then show the "select a handler first" toast.
                redpName.setText("");
                circleImageView.setVisibility(View.GONE);
            }
        } else if ((resultCode == Activity.RESULT_OK) && (requestCode == FOR_HELP))
        {
            // A null result leaves the previous chips in the grid, because the rebuild below only
            // runs for a non-null list.
            checkedEmployeeHelp = (List<EmployeeBean>) data.getSerializableExtra("checkedEmployeeBeans");
            if (checkedEmployeeHelp != null)
            {
                // removeAllViews also detaches the add button, which is why mAddIV is appended
                // again after the chips and always ends up last.
                mGridView.removeAllViews();
                for (final EmployeeBean bean : checkedEmployeeHelp)
                {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.design_upload, null);
                    CircleImageView iv = (CircleImageView) view.findViewById(R.id.redp_portrait);
                    TextView name = (TextView) view.findViewById(R.id.redp_name);
                    name.setText(bean.getEmployeeName());
                    // Tapping a chip removes both the chip and that same bean object from
                    // checkedEmployeeHelp, so the list sent on submit matches what is shown.
                    view.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            mGridView.removeView(view);
                            checkedEmployeeHelp.remove(bean);
                        }
                    });
                    mGridView.addView(view);
                }
                mGridView.addView(mAddIV);
            }
        }
    }

    /**
     * Shows a centred, wrap-content success dialog that cannot be cancelled with back or by
     * touching outside, so its button is the only way out. That button dismisses the dialog, posts
     * a MessageEvent with isLoadData 1 for subscribers, then finishes the activity.
     */
    private void showSuccessDialog(String tipString)
    {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.event_handle_success, null);
        TextView ok = (TextView) view.findViewById(R.id.attendance_btn);
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setIsLoadData(1);
                EventBus.getDefault().post(messageEvent);
                finish();
            }
        });
        TextView tip = (TextView) view.findViewById(R.id.tip);
        tip.setText(tipString);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window w = dialog.getWindow();
        w.setGravity(Gravity.CENTER);
        w.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
