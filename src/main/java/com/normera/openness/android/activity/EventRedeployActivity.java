/*
 * Reassigns an event to a new handler. onCreate reads the EventBusinessDetail from the
 * "event_details" extra and shows its type name and number. The add-handler button opens
 * SelectHandlerActivity, and onActivityResult stores the list it returns. Submit checks that a
 * handler is chosen and an opinion is typed. It then sends an EventRedeployRequest through
 * httpManager with the first chosen employee's id, the opinion and the event id. On a non-null
 * reply it posts a MessageEvent with isLoadData 1 on the default EventBus, so subscribers can
 * reload, and then closes.
 */
package com.normera.openness.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.EmployeeBean;
import com.normera.openness.android.bean.EventBusinessDetail;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.EventRedeployRequest;
import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**事件改派：选一个新的处理人并填写改派意见*/
public class EventRedeployActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code given to startActivityForResult and matched in onActivityResult; results that
     * carry any other code are ignored there.
     */
    private final static int FOR_HANDLER = 0xd5;

    @BindView(R.id.event_type)
    public TextView typeTv;
    @BindView(R.id.event_code)
    public TextView typeCode;
    // 新处理人
    @BindView(R.id.redp_name)
    public TextView redpName;
    // 改派意见
    @BindView(R.id.superducat_reson)
    public EditText reson;

    /**
     * Set once in onCreate from the intent; the click handlers later read its organization code
     * and id.
     */
    private EventBusinessDetail eventDetail;
    /** 处理人：只取第一个 */
    private List<EmployeeBean> checkedEmployeeBeans = new ArrayList<EmployeeBean>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_redeploy);
        ButterKnife.bind(this);
        eventDetail = getIntent().getParcelableExtra("event_details");
        if (eventDetail != null) {
            typeTv.setText(eventDetail.getEventTypeName());
            typeCode.setText(eventDetail.getEventNumber());
        }
    }

    @OnClick({R.id.add_event_handler, R.id.superducat_button, R.id.back_icon})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.add_event_handler:
                Intent intent = new Intent(this, SelectHandlerActivity.class);
                intent.putExtra("organizationCode", eventDetail.getOrganizationCode());
                intent.putExtra("isMore", false);
                intent.putExtra("isDirectlyUnder", 0);
                // The current selection goes to the picker as a Serializable extra, and the
                // picker's answer comes back in onActivityResult instead of this list being
                // shared.
                intent.putExtra("checkedEmployeeBeans", (Serializable) checkedEmployeeBeans);
                startActivityForResult(intent, FOR_HANDLER);
                break;
            case R.id.superducat_button:
                // The null check is needed because onActivityResult sets the list to null when the
                // picker's result has no "checkedEmployeeBeans" extra.
                if (checkedEmployeeBeans == null || checkedEmployeeBeans.size() == 0) {
                    Toast.makeText(this, "请先选择处理人", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The opinion is trimmed first, so an opinion made only of spaces counts as empty
                // and is rejected.
                String opinion = reson.getText().toString().trim();
                if (TextUtils.isEmpty(opinion)) {
                    Toast.makeText(this, "请输入改派意见", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the first chosen employee is sent, and the numeric event id is turned into
                // text for the request.
                EventRedeployRequest request = new EventRedeployRequest(this, checkedEmployeeBeans.get(0).getEmployeeId(),
                        opinion, eventDetail.getId() + "", new HttpOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        // A null reply is ignored and the screen stays open; otherwise the toast,
                        // the reload event and finish run in that order.
                        if (o != null) {
                            NormeraAppState.getInstance().showToast("事件改派成功");
                            MessageEvent messageEvent = new MessageEvent();
                            messageEvent.setIsLoadData(1);
                            EventBus.getDefault().post(messageEvent);
                            finish();
                        }
                    }
                }, this);
                httpManager.doHttpDeal(request);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result for another request code leaves the previous choice and its
        // label unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == FOR_HANDLER) {
            // The picker's list replaces the whole selection; a missing extra makes it null, and
            // the name label is then cleared.
            checkedEmployeeBeans = (List<EmployeeBean>) data.getSerializableExtra("checkedEmployeeBeans");
            if (checkedEmployeeBeans != null && checkedEmployeeBeans.size() > 0) {
                redpName.setText(checkedEmployeeBeans.get(0).getEmployeeName());
            } else {
                redpName.setText("");
            }
        }
    }
}
