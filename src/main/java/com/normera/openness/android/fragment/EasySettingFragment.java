/*
 * Settings screen for the simplified mode: it shows the logged-in user's name, post and first
 * organization from the stored "login_user" object, and offers two actions. The mode button
 * finishes the host activity, sets "is_easy_app" to false and opens MainActivity. Logout asks for
 * confirmation, clears the stored user and group selection, calls the app state's logout, and
 * starts LoginActivity in a new, cleared task.
 */
package com.normera.openness.android.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.activity.LoginActivity;
import com.normera.openness.android.activity.MainActivity;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.net.HttpManager;
import com.normera.openness.android.utils.SPUtils;

public class EasySettingFragment extends BaseFragment implements View.OnClickListener {
    private User loginUser;
    private View rootView;
    @BindView(R.id.login_name)
    public TextView userName;
    @BindView(R.id.post_name)
    public TextView postName;
    @BindView(R.id.manager)
    public TextView manager;
    private Unbinder unbinder;
    private User user;
    private HttpManager httpManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is kept across onCreateView calls; a reused view is detached from its old
        // parent, and binding and the user load happen only on first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frament_easy_setting, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            loginUser = SPUtils.getObject(getContext(), "login_user", User.class);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // The labels are refreshed on every onCreateView. This needs a stored user with user info
        // and at least one organization.
        userName.setText(loginUser.getUserInfo().getEmployeeName());
        postName.setText(loginUser.getUserInfo().getPostName());
        manager.setText(loginUser.getOrgList().get(0).getOrganizationName());
        return rootView;
    }

    @Override
    @OnClick({R.id.handle_button, R.id.logout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.handle_button:
                // The host activity is finished, the flag is saved as false, and then MainActivity
                // is started.
                getActivity().finish();
                SPUtils.put(getContext(),"is_easy_app",false);
                Intent intent = new Intent(getContext(), MainActivity.class);
                startActivity(intent);
                break;
            case R.id.logout:
                showLoginoutDialog();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void showLoginoutDialog() {
        // The dialog cannot be closed by Back or by an outside touch, so only its two buttons
        // dismiss it.
        final Dialog dialog = new Dialog(getContext(), R.style.dialog_bottom_full);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loginout, null);
        TextView dialogMessage = (TextView) view.findViewById(R.id.dialog_message_text);
        dialogMessage.setText(R.string.dialog_loginout_text);
        TextView cancelTextView = (TextView) view.findViewById(R.id.dialog_cancel_text);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView okTextView = (TextView) view.findViewById(R.id.dialog_ok_text);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The stored user is both overwritten with null and removed. The group selection
                // is cleared, so EasyMessageFragment picks the first group after the next login.
                SPUtils.putObject(getContext(), "login_user", null);
                SPUtils.removeObj(getContext(), "login_user");
                SPUtils.putString(getContext(), "group_item", "");
                NormeraAppState.getInstance().showToast(R.string.loginout_success_text);
                NormeraAppState.getInstance().loginOut();
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("isFrom", true);
                // NEW_TASK with CLEAR_TASK clears the back stack, so pressing Back on the login
                // screen does not return to this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivityForResult(intent, 0);
                getActivity().finish();
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
