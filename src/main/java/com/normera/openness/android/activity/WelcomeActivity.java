/*
 * Shows a full-screen splash, waits 1.5 seconds, then checks a set of runtime permissions before
 * deciding where the user goes. The all-granted path and the permission-result callback both end
 * in checkToken. checkToken reads the stored login_user through SPUtils and either opens
 * LoginActivity or asks the server to verify the saved token. A verified token leads to
 * MainActivity or EasyMainActivity, chosen from the user's responsibilities and a stored flag, and
 * each branch that navigates also finishes this activity. The delayed step lives on mHandler,
 * which onDestroy empties.
 */
package com.normera.openness.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.WindowManager;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.VerifyTokenRequest;
import com.normera.openness.android.utils.SPUtils;

import java.util.List;

public class WelcomeActivity extends BaseActivity {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; despite
     * the name it covers the whole permission batch, not only location.
     */
    private static final int LOCATION_CODE = 1;

    /** Holds the splash delay, so leaving the splash early cancels it. */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // When the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the activity finishes at once
        // without inflating a layout or starting the permission and token flow, leaving whatever
        // lies beneath it in view.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            setContentView(R.layout.activity_welcome);
            requestPermission();
        }
    }

    /**
     * After a 1500 ms delay on mHandler, checks each permission in turn. Only when every one is
     * granted does it go straight to checkToken; otherwise it asks for a batch of permissions and
     * the flow resumes in onRequestPermissionsResult.
     */
    private void requestPermission() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext, Manifest.permission.MODIFY_AUDIO_SETTINGS)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext, Manifest.permission.DISABLE_KEYGUARD)
                        == PackageManager.PERMISSION_GRANTED) {
                    checkToken();
                } else {
                    // The dialog answer arrives asynchronously in onRequestPermissionsResult with
                    // LOCATION_CODE, so nothing else happens in this branch.
                    ActivityCompat.requestPermissions(WelcomeActivity.this, new String[]{
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
                            Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH,
                            Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.DISABLE_KEYGUARD}, LOCATION_CODE);
                }

            }
        }, 1500);
    }

    /**
     * Runs checkToken whatever the user chose, so a denial only costs a toast. Only
     * grantResults[0], the first requested entry (READ_PHONE_STATE here), decides the toast. An
     * empty array, which Android returns when the request is cancelled, shows nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == LOCATION_CODE) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                NormeraAppState.getInstance().showToast(getResources().getString(R.string.base_permission_error));
            }
        }
        checkToken();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every callback and message queued on this handler, which here is at
        // most the pending permission check, so it cannot navigate after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Finishing after startActivity keeps the splash off the back stack, so pressing Back from the
     * login screen does not return here.
     */
    private void startLogin() {
        Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Local checks come first: a missing stored user, an empty token, missing user info or an
     * empty project code all go to login without any network call. Otherwise the token is verified
     * through httpManager, and a null response or an error also ends in login.
     */
    private void checkToken() {
        User loginUser = SPUtils.getObject(mContext, "login_user", User.class);
        if (loginUser == null || TextUtils.isEmpty(loginUser.getUserToken()) ||
                loginUser.getUserInfo() == null || TextUtils.isEmpty(loginUser.getUserInfo().getProjectCode())) {
            startLogin();
        } else {
            VerifyTokenRequest request = new VerifyTokenRequest(new HttpOnNextListener() {
                @Override
                public void onNext(Object o) {
                    // Any non-null response counts as verified. The response object itself is not
                    // read; routing uses only the locally stored user.
                    if (o != null) {
                        Intent intent;
                        List<String> responsibilityList = loginUser.getUserInfo().getResponsibilityList();
                        // Only a user whose responsibility list contains "1" can reach
                        // EasyMainActivity, and only when the stored is_easy_app flag is true
                        // (default false). For example, list ["1","3"] with the flag unset opens
                        // MainActivity.
                        if (responsibilityList.contains("1")) {
                            boolean is_easy_app = (boolean) SPUtils.get(WelcomeActivity.this, "is_easy_app", false);
                            if (is_easy_app) {
                                intent = new Intent(WelcomeActivity.this, EasyMainActivity.class);
                            } else {
                                intent = new Intent(WelcomeActivity.this, MainActivity.class);
                            }
                        } else {
                            intent = new Intent(WelcomeActivity.this, MainActivity.class);
                        }
                        startActivity(intent);
                        finish();
                    } else {
                        startLogin();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // After the base listener's own error handling, any request failure is treated
                    // like an invalid token.
                    super.onError(e);
                    startLogin();
                }

            }, this);
            httpManager.doHttpDeal(request);
        }
    }
}
