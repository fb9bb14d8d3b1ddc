/*
 * Lets the user pick one or more handlers. onCreate reads the filters from the launching intent
 * (organization, admin, online and directly-under flags, an employee id to leave out, the
 * multi-select flag, the title) together with the earlier checked list, then loads handlers with
 * an empty name. Every search-box edit reloads with the current text. Each answer marks earlier
 * checked employees, drops the excluded id if one is set, and gives the list to the adapter.
 * onItemCheck replaces checkedEmployeeBeans, and confirm returns it as "checkedEmployeeBeans" with
 * RESULT_OK.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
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
import com.normera.openness.android.request.SelectEventHandlerRequest;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.view.FullyLinearLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选择处理人入口界面
 */
public class SelectHandlerActivity extends BaseActivity implements SelectHandlerRecyclerAdapter.OnItemCheckListener,
        View.OnClickListener {

    private ArrayList<String> files = new ArrayList<>();

    private User loginUser;
    private int isAdmin;
    private boolean isMore;
    private String organizationCode;
    @BindView(R.id.select_rl)
    public RecyclerView mRecyclerView;
    private SelectHandlerRecyclerAdapter mRecyclerAdapter;
    /**
     * Overwritten in onCreate by the intent extra, so the starting empty list is replaced. The
     * loop in onNext iterates this field without a null check, so the launching intent must supply
     * the extra.
     */
    public List<EmployeeBean> checkedEmployeeBeans = new ArrayList<>();
    @BindView(R.id.title)
    public TextView titleTv;
    private String title;
    @BindView(R.id.serach_person)
    public EditText serachPerson;

    public int isOnline = 0;
    public int isDirectlyUnder = 0;
    /**
     * The id removed from every result list; null or empty means nothing is excluded.
     */
    public String employeeId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_handler);
        ButterKnife.bind(this);
        loginUser = SPUtils.getObject(this, "login_user", User.class);
        organizationCode = getIntent().getStringExtra("organizationCode");
        isAdmin = getIntent().getIntExtra("isAdmin", 0);
        isMore = getIntent().getBooleanExtra("isMore", false);
        title = getIntent().getStringExtra("title");
        isOnline = getIntent().getIntExtra("isOnline", 0);
        isDirectlyUnder = getIntent().getIntExtra("isDirectlyUnder", 0);
        employeeId = getIntent().getStringExtra("employeeId");
        checkedEmployeeBeans = (List<EmployeeBean>)getIntent().getSerializableExtra("checkedEmployeeBeans");

        // Without a non-empty title extra, the title text from the layout stays.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerAdapter = new SelectHandlerRecyclerAdapter(this, this, loginUser);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        initData("");
        serachPerson.addTextChangedListener(textWatcher);
    }

    private void initData(final String employeeName) {
        SelectEventHandlerRequest selectEventHandlerRequest = new SelectEventHandlerRequest(this, isDirectlyUnder, isOnline, "1", isAdmin, organizationCode,
                employeeName, new HttpOnNextListener<List<EmployeeBean>>() {
            @Override
            public void onNext(List<EmployeeBean> employeeBeans) {
                // An answer for text that is no longer in the search box is dropped.
                if (!employeeName.equals(serachPerson.getText().toString())) {
                    return;
                }
                // Marks every result whose id equals the id of any checked bean. The cost is
                // checked count times result count, so 3 checked against 50 results is 150
                // comparisons.
                for (EmployeeBean emBean : checkedEmployeeBeans) {
                    for (EmployeeBean item : employeeBeans) {
                        if (emBean.getEmployeeId().equals(item.getEmployeeId())) {
                            item.setSelected(true);
                        }
                    }
                }
                // Both branches make the same adapter call; only the else branch first removes the
                // excluded employee.
                if (TextUtils.isEmpty(employeeId)) {
                    mRecyclerAdapter.setEventDetails(employeeBeans, isMore, checkedEmployeeBeans);
                } else {
                    // An explicit Iterator lets remove() delete during traversal, which removing
                    // from the list inside a for-each loop would not allow. Every entry with that
                    // id is removed, so two entries with the same id both go.
                    for (Iterator<EmployeeBean> iterator = employeeBeans.iterator();iterator.hasNext();) {
                        EmployeeBean item = iterator.next();
                        if (item.getEmployeeId().equals(employeeId)) {
                            iterator.remove();
                        }
                    }
                    mRecyclerAdapter.setEventDetails(employeeBeans, isMore, checkedEmployeeBeans);
                }
                mRecyclerAdapter.notifyDataSetChanged();
            }
        }, this);
        httpManager.doHttpDeal(selectEventHandlerRequest);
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
            initData(serachPerson.getText().toString());
        }
    };


    @Override
    public void onItemCheck(List<EmployeeBean> checkedEmployeeBeans) {
        // Replaces the whole selection with the list the adapter passes, even an empty one,
        // keeping the reference as passed.
        this.checkedEmployeeBeans = checkedEmployeeBeans;
    }

    @OnClick({R.id.back_icon, R.id.confirm_text})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_text:
                Intent intent = new Intent();
                // List is not Serializable, so the cast selects the Serializable putExtra
                // overload. It works only when the runtime list class implements Serializable, as
                // ArrayList does.
                intent.putExtra("checkedEmployeeBeans", (Serializable) checkedEmployeeBeans);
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
