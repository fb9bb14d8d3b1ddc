/*
 * Shows the signed-in user's name, post and project, taken from the "login_user" preference
 * object, and handles taps on the profile menu rows. onCreate binds the views with ButterKnife
 * before filling them, and onDestroy releases that binding. A field that is empty hides its row
 * instead of showing blank text. A tap either opens another screen or shows a notice toast.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.utils.StatusBarUtil;

public class PersonActivity extends BaseActivity implements View.OnClickListener{
	@BindView(R.id.home_user_name) public TextView userName;
	@BindView(R.id.home_user_postName) public TextView postName;
	@BindView(R.id.home_user_work) public TextView company;
	
	private Unbinder unbinder;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frament_mine);
		StatusBarUtil.setImmersiveStatusBar(this, false);
		// Binding has to happen before the user fields are written, because the @BindView fields
		// stay null until this call.
		unbinder = ButterKnife.bind(this);
		
		User loginUser = SPUtils.getObject(mContext, "login_user", User.class);
		// The three rows are filled only when user info is present; otherwise the views keep their
		// layout defaults.
		if(loginUser.getUserInfo() != null) {
			if (!TextUtils.isEmpty(loginUser.getUserInfo().getEmployeeName())){
				userName.setText(loginUser.getUserInfo().getEmployeeName());
			} else {
				// GONE removes the row from the layout entirely, so an empty or null name leaves
				// no blank gap.
				userName.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(loginUser.getUserInfo().getPostName())){
				postName.setText(loginUser.getUserInfo().getPostName());
			} else {
				postName.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(loginUser.getUserInfo().getProjectName())){
				company.setText(loginUser.getUserInfo().getProjectName());
			} else {
				company.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinding drops the bound view references so they are not held after the activity is
		// destroyed.
		if(unbinder != null) {
			unbinder.unbind();
		}
	}

	@Override
	@OnClick({R.id.mine_click_7f0901fd, R.id.mine_click_7f090203, R.id.mine_click_7f090113,
			R.id.work_are, R.id.monitoring, R.id.person_information, R.id.person_orc,
			R.id.mine_click_7f090331, R.id.person_password, R.id.person_settings,
			R.id.person_about, R.id.person_account})
	public void onClick(View view) {
		// Cases that share a toast fall through to one branch. Ids listed in @OnClick but not
		// matched here, such as mine_click_7f090331, reach default and do nothing.
		switch (view.getId()) {
		case R.id.person_account:
		case R.id.person_orc:
			NormeraAppState.getInstance().showToast(R.string.tips);
			break;
		case R.id.work_are:
		case R.id.monitoring:
			NormeraAppState.getInstance().showToast(R.string.project_error);
			break;
		// Each navigation case starts its screen without extras and leaves this one on the back
		// stack.
		case R.id.person_information:
			Intent infoIntent = new Intent(mContext, PersonInformationActivity.class);
			startActivity(infoIntent);
			break;
		case R.id.person_password:
			Intent modifyIntent = new Intent(mContext, ModifyPasswordActivity.class);
			startActivity(modifyIntent);
			break;
		case R.id.person_about:
			Intent aboutIntent = new Intent(mContext, AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.person_settings:
			Intent settingsIntent = new Intent(mContext, SettingsActivity.class);
			startActivity(settingsIntent);
			break;
		default:
			break;
		}
	}


}
