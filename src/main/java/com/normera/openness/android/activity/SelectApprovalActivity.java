/*
 * Lets the user pick a single approver. On start it reads the logged-in user from preferences and
 * any approver chosen earlier by the caller, then loads the full approver list; each edit of the
 * search box requests again with the current text. The adapter reports checks through onItemCheck,
 * which keeps one employee in checkedEmployeeBeans. Confirm returns that employee as the
 * "checkedEmployeeBeans" extra with RESULT_OK, and back closes without setting a result.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.normera.openness.android.R;
import com.normera.openness.android.adapter.SelectHandlerRecyclerAdapter;
import com.normera.openness.android.bean.EmployeeBean;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.GetApprovalRequest;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.view.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择审批人入口界面
 */
public class SelectApprovalActivity extends BaseActivity implements SelectHandlerRecyclerAdapter.OnItemCheckListener,
        View.OnClickListener {

    private User loginUser;
    @BindView(R.id.select_rl)
    public RecyclerView mRecyclerView;
    private SelectHandlerRecyclerAdapter mRecyclerAdapter;
    @BindView(R.id.title)
    public TextView titleTv;
    @BindView(R.id.serach_person)
    public EditText serachPerson;
    /**
     * The single chosen approver, null until the caller passes one or the user checks one; it is
     * both the starting selection and the value returned on confirm.
     */
    public EmployeeBean checkedEmployeeBeans;
    public String employeeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_handler);
        ButterKnife.bind(this);
        loginUser = SPUtils.getObject(this, "login_user", User.class);
        checkedEmployeeBeans = (EmployeeBean) getIntent().getSerializableExtra("checkedEmployeeBeans");
        titleTv.setText("审批人");
        FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerAdapter = new SelectHandlerRecyclerAdapter(this, this, loginUser);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // The empty string asks for the unfiltered list, and it equals the empty search box at
        // start, so this first answer passes the text match in onNext.
        initData("");
        serachPerson.addTextChangedListener(textWatcher);
    }

    /**
     * Loads approvers matching employeeName. The first load sends an empty string. Each result
     * that still matches the search box text replaces the adapter's contents, and a null result
     * leaves the current list untouched.
     */
    private void initData(final String employeeName) {
        GetApprovalRequest request = new GetApprovalRequest(employeeName, new HttpOnNextListener<List<EmployeeBean>>() {
            @Override
            public void onNext(List<EmployeeBean> employeeBeans) {
                // The name is compared with the box text when the answer arrives, so if the user
                // types "Li" then "Lin", a late answer for "Li" is discarded because the box now
                // holds "Lin".
                if (employeeBeans != null && employeeName.equals(serachPerson.getText().toString())) {
                    List<EmployeeBean> list = new ArrayList<>();
                    if (checkedEmployeeBeans != null) {
                        // Marks as selected every result whose employee id equals the chosen
                        // approver's id, since each answer brings new bean objects.
                        for (EmployeeBean employeeBean : employeeBeans) {
                            if (checkedEmployeeBeans.getEmployeeId().equals(employeeBean.getEmployeeId())) {
                                employeeBean.setSelected(true);
                            }
                        }
                        // The chosen bean itself becomes the only entry of the checked list, even
                        // when the current search results do not contain it.
                        list.add(checkedEmployeeBeans);
                    }
                    // The second argument is the slot SelectHandlerActivity fills from its isMore
                    // extra; here it is always false.
                    mRecyclerAdapter.setEventDetails(employeeBeans, false, list);
                    mRecyclerAdapter.notifyDataSetChanged();
                }
            }
        }, this);
        httpManager.doHttpDeal(request);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit sends its own request, so typing three letters issues three requests, and
            // answers for older text are dropped by the check in onNext.
            initData(serachPerson.getText().toString());
        }
    };

    @Override
    public void onItemCheck(List<EmployeeBean> checkedEmployeeBeans) {
        // A null or empty list keeps the previous choice; when several are checked only the first
        // is kept.
        if (checkedEmployeeBeans != null && checkedEmployeeBeans.size() > 0) {
            this.checkedEmployeeBeans = checkedEmployeeBeans.get(0);
        }
    }

    @OnClick({R.id.back_icon, R.id.confirm_text})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_text:
                Intent intent = new Intent();
                // EmployeeBean is sent as a Serializable extra, matching the getSerializableExtra
                // read in onCreate; it is null if nothing was ever chosen.
                intent.putExtra("checkedEmployeeBeans", checkedEmployeeBeans);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.back_icon:
                finish();
                break;
            default:
                break;

        }
    }
}
