/*
 * Looks up organization members by name as the user types and shows each one as a row with name,
 * post and phone. Tapping a row hands that user's details to AppUtil.phoneAndSaveContact. Each
 * text change reads the cached organization and sends a QueryOrganizationUserRequest in its code.
 * The list is redrawn only when the reply still matches the text in the field.
 */
package com.normera.openness.android.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.Organization;
import com.normera.openness.android.bean.OrganizationUser;
import com.normera.openness.android.db.Contact;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.QueryOrganizationUserRequest;
import com.normera.openness.android.utils.AppUtil;
import com.normera.openness.android.utils.Utils;

import java.io.Serializable;
import java.util.List;

public class OrganizationSearchActivity extends BaseActivity{
    private ImageView mBackIV;
    private EditText mSearchET;
    private LinearLayout mUserLayout;
    /**
     * Organization read from the "organization" cache; once loaded, it stays here for later
     * keystrokes.
     */
    private Organization baseOrganization;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_search);
        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mSearchET = (EditText) findViewById(R.id.search_name);
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
               // Fires on every edit, so each keystroke can send a query; trimming keeps outer
               // spaces from changing the search.
               final String name = mSearchET.getText().toString().trim();
                // Input that Utils.isErrorString rejects shows a toast and sends no query.
                if (Utils.isErrorString(name)) {
                    NormeraAppState.getInstance().showToast("当前输入非法字符，请重新输入");
                } else {
                    Serializable object = NormeraAppState.getInstance().readObject("organization");
                    if (object != null) {
                        baseOrganization = (Organization) object;
                    }
                    // Without a cached or previously loaded organization there is no code to
                    // search in, so nothing is sent.
                    if (baseOrganization == null) {
                        return;
                    }
                    QueryOrganizationUserRequest request = new QueryOrganizationUserRequest(name, baseOrganization.getOrganizationCode(), "1", new HttpOnNextListener<List<OrganizationUser>>()
                    {
                        @Override
                        public void onNext(List<OrganizationUser> organizationUsers) {
                            // Replies can arrive out of order, so a reply for text that is no
                            // longer in the field is dropped rather than drawn.
                            if (!name.equals(mSearchET.getText().toString().trim())) {
                                return;
                            }
                            if (organizationUsers != null) {
                                if (organizationUsers.size() >= 0) {
                                    // Old rows are cleared first, so an empty reply leaves an
                                    // empty list.
                                    mUserLayout.removeAllViews();
                                    for (OrganizationUser user : organizationUsers) {
                                        addUserView(user);
                                    }
                                }
                            }
                        }
                    },OrganizationSearchActivity.this);
                    httpManager.doHttpDeal(request);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Assigned after the listener is attached; it is used only in query callbacks, which run
        // after onCreate has finished.
        mUserLayout = (LinearLayout) findViewById(R.id.user_layout);
    }

    /**
     * Builds one result row showing name with post in brackets and the phone number, and appends
     * it to mUserLayout.
     */
    private void addUserView(final OrganizationUser user) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_dept_user, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_user_name);
        tvName.setText(user.getEmployeeName() + "(" + user.getPostName() + ")");
        TextView tvPhone = (TextView) view.findViewById(R.id.iv_call);
        tvPhone.setText(user.getPhone());
        TextView tv_user_post = (TextView) view.findViewById(R.id.tv_user_post);
        // The post tag is shown only when isManager is 1.
        if (user.getIsManager() == 1){
            tv_user_post.setVisibility(View.VISIBLE);
        }else {
            tv_user_post.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap copies post, phone, employee id and name into a Contact, which is passed
                // with the context to AppUtil.phoneAndSaveContact.
                Contact contact = new Contact();
                contact.setPost(user.getPostName());
                contact.setPhone(user.getPhone());
                contact.setEmployeeId(user.getEmployeeId());
                contact.setName(user.getEmployeeName());
                AppUtil.phoneAndSaveContact(contact, mContext);
            }
        });
        mUserLayout.addView(view);
    }
}
