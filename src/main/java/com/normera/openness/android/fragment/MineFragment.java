/*
 * Shows the signed-in user's profile page. When the view is created, it reads the saved login user
 * from preferences and fills the name, project and post, and grid or car-number labels. It then
 * uses the user's responsibility codes and garbage-classification flag to decide which QR-code and
 * scan rows to show. It fetches pending apply and approval counts from the server, and fetches
 * them again whenever an EventBus MessageEvent with load flag 100 arrives. Row clicks open the
 * matching activities, and a scan result comes back through onActivityResult, where the scanned
 * JSON either posts a delivery record or looks up a vending machine.
 */
package com.normera.openness.android.fragment;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.normera.openness.android.Constants;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.activity.AboutActivity;
import com.normera.openness.android.activity.ApplyListActivity;
import com.normera.openness.android.activity.ModifyPasswordActivity;
import com.normera.openness.android.activity.ModifyPhoneActivity;
import com.normera.openness.android.activity.MonitorPersonActivity;
import com.normera.openness.android.activity.MyGridActivity2;
import com.normera.openness.android.activity.PersonApplyActivity;
import com.normera.openness.android.activity.PersonInformationActivity;
import com.normera.openness.android.activity.QRCodeActivity;
import com.normera.openness.android.activity.QRCodeRegisterActivity;
import com.normera.openness.android.activity.ReplenishmentActivity;
import com.normera.openness.android.activity.SettingsActivity;
import com.normera.openness.android.activity.SuperviseDetailActivity;
import com.normera.openness.android.bean.ApplyCountBean;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.bean.SuperviseBean;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.bean.UserCodeBean;
import com.normera.openness.android.bean.VendingInfo;
import com.normera.openness.android.bean.VendingQRCode;
import com.normera.openness.android.db.AttendanceCar;
import com.normera.openness.android.db.CarDbUtil;
import com.normera.openness.android.net.BaseResultEntity;
import com.normera.openness.android.net.HttpManager;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.AddSuperviseRequest;
import com.normera.openness.android.request.GetApplyCountRequest;
import com.normera.openness.android.request.GetVendingInfoRequest;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.view.CircleImageView;
import com.normera.openness.android.zbar.CaptureActivity;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Profile fragment whose view is inflated once and reused across onCreateView calls, so the bound
 * widgets and the HttpManager instance stay the same for as long as rootView is kept.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.home_user_name)
    public TextView userName;
    @BindView(R.id.home_user_postName)
    public TextView postName;
    @BindView(R.id.person_count)
    public TextView personConunt;
    //我的工作圈的文本显示
    @BindView(R.id.home_user_work)
    public TextView company;
    @BindView(R.id.person_apply_text)
    public TextView mApplyTV;
    @BindView(R.id.person_approval)
    public RelativeLayout mApprovalLayout;
    @BindView(R.id.person_approval_text)
    public TextView mApprovalTV;
    @BindView(R.id.home_user_portrait)
    public CircleImageView circleImageView;

    @BindView(R.id.person_orc)
    public RelativeLayout mPersonCodeLayout;
    @BindView(R.id.scan_code)
    public RelativeLayout mScanCodeLayout;

    private HttpManager httpManager;
    /**
     * Cached inflated layout, kept between view recreations so that inflating, binding and the
     * first count request happen only once.
     */
    private View rootView;

    private User loginUser;
    private Unbinder unbinder;

    /**
     * Last count of the user's own pending applications from the server, 0 until the first
     * response arrives; it is passed as the count extra when PersonApplyActivity is opened.
     */
    private int applyCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration is guarded because onCreateView can run again for the same fragment, and
        // EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.frament_mine, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            httpManager = HttpManager.getInstance();
            getApplyCountRequest();
        } else {
            // A reused view may still be attached to the previous container, and a View can have
            // only one parent, so it is detached before being returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // The user is read again on every call, so the labels show the latest saved login even
        // when the view is reused.
        loginUser = SPUtils.getObject(getContext(), "login_user", User.class);
        // Default text for the work-circle label; it is replaced by the car number below only in
        // the case checked there.
        company.setText(Constants.WORK_GRID);
        if (loginUser != null && loginUser.getUserInfo() != null && loginUser.getUserInfo() != null) {
            userName.setText(loginUser.getUserInfo().getEmployeeName());
            postName.setText(loginUser.getUserInfo().getProjectName() + " | " + loginUser.getUserInfo().getPostName());
            ArrayList<String> responsibility = loginUser.getUserInfo().getResponsibilityList();
            AttendanceCar car = CarDbUtil.getInstance().queryCarBy();
            // The car number is shown only when the first responsibility code is "2" and the local
            // car table returns a row. For example, codes [2,5] with a car show its carno, while
            // codes [5,2] keep the grid text.
            if (responsibility != null && !responsibility.isEmpty() && responsibility.get(0).equals("2") && car != null) {
                String carno = car.getCarno();
                company.setText(carno);
            }

            /**
             * 开启垃圾分类功能时隐藏我的二维码，
             * 岗位含5或6时展示扫码投递，否则不展示
             */
            if ("1".equals(loginUser.getHaveGarbageClassifyAuth()) && responsibility != null) {
                mPersonCodeLayout.setVisibility(View.GONE);
                if (responsibility.contains("5") ||
                        responsibility.contains("6")) {
                    mScanCodeLayout.setVisibility(View.VISIBLE);
                } else {
                    mScanCodeLayout.setVisibility(View.GONE);
                }
            } else {
                // Reached when the flag is not "1" or the list is null, so both rows are hidden;
                // in both branches of this check the personal QR row ends up hidden.
                mPersonCodeLayout.setVisibility(View.GONE);
                mScanCodeLayout.setVisibility(View.GONE);
            }
        }


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            // unbinder stays null if onCreateView never ran; unbinding drops the ButterKnife
            // references to the cached view's widgets.
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the guarded registration in onCreateView, so events stop arriving once the
        // view and its bound widgets are no longer shown.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Delivered on the main thread because the resulting callback updates TextViews; any load flag
     * other than 100 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(MessageEvent messageEvent) {
        if (messageEvent.getIsLoadData() == 100) {
            getApplyCountRequest();
        }
    }

    /**
     * Requests both pending counts. A non-null response updates applyCount and the apply and
     * approval labels, while a null response leaves the previous text. The host activity is cast
     * to RxAppCompatActivity, so the fragment must be attached to such an activity.
     */
    private void getApplyCountRequest() {
        GetApplyCountRequest request = new GetApplyCountRequest(new HttpOnNextListener<ApplyCountBean>() {
            @Override
            public void onNext(ApplyCountBean result) {
                if (result != null) {
                    applyCount = result.getAskWaitAuditCount();
                    mApplyTV.setText("申请中" + applyCount + "件");
                    mApprovalTV.setText("待审批" + result.getWaitAuditCount() + "件");
                }
            }
        }, (RxAppCompatActivity) getActivity());
        httpManager.doHttpDeal(request);
    }

    @OnClick({R.id.scan_code, R.id.person_orc, R.id.person_about, R.id.person_apply, R.id.person_approval, R.id.work_are,
            R.id.person_information, R.id.monitoring, R.id.person_settings, R.id.person_password, R.id.person_phone})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.work_are:
                //跳转到工作网格界面，
                Intent mIntent = new Intent(getActivity(), MyGridActivity2.class);
                startActivity(mIntent);
                break;
            case R.id.monitoring://跳转到监督页面，
                User loginUser = SPUtils.getObject(getContext(), "login_user", User.class);
                if (loginUser != null && loginUser.getUserInfo() != null) {
                    ArrayList<String> responsibility = loginUser.getUserInfo().getResponsibilityList();
                    // Only a user whose single responsibility code is "1" is stopped with a toast.
                    // A missing user or list, or any other set of codes such as [1,2], goes on to
                    // MonitorPersonActivity.
                    if (responsibility != null && responsibility.size() == 1 && responsibility.get(0).equals("1")) {
                        NormeraAppState.getInstance().showToast("您当前的岗位权限不足");
                        // This break leaves the whole switch, so no monitoring screen is started.
                        break;
                    }
                }
                Intent intent = new Intent(getActivity(), MonitorPersonActivity.class);
                startActivity(intent);
                break;
            case R.id.person_information: //个人信息
                //跳转到个人信息详情界面，
                Intent intent1 = new Intent(getActivity(), PersonInformationActivity.class);
                startActivity(intent1);
                break;
            case R.id.person_password: //密码设置
                Intent intent2 = new Intent(getActivity(), ModifyPasswordActivity.class);
                startActivity(intent2);
                break;
            case R.id.person_settings:
                Intent intent3 = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent3);
                break;
            case R.id.person_about:
                Intent intent4 = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent4);
                break;
            case R.id.person_phone:
                Intent intent5 = new Intent(getActivity(), ModifyPhoneActivity.class);
                startActivity(intent5);
                break;
            case R.id.person_apply://我的申请
                Intent intent6 = new Intent(getActivity(), PersonApplyActivity.class);
                intent6.putExtra("count", applyCount);
                startActivity(intent6);
                break;
            case R.id.person_approval://事件审批
                Intent intent7 = new Intent(getActivity(), ApplyListActivity.class);
                intent7.putExtra("type", "1");
                startActivity(intent7);
                break;
            case R.id.scan_code: //扫码投递
                isCameraCanUse();
                Intent openCameraIntent1 = new Intent(getActivity(), CaptureActivity.class);
                openCameraIntent1.setAction("com.google.zxing.client.android.SCAN");
                openCameraIntent1.putExtra("SCAN_FORMATS", "QR_CODE");
                // Request code 100 is what onActivityResult checks to recognise this scan, and the
                // SCAN_FORMATS extra limits the capture screen to QR codes.
                startActivityForResult(openCameraIntent1, 100);
                break;
            case R.id.person_orc: //我的二维码
                Intent intent8 = new Intent(getActivity(), QRCodeActivity.class);
                startActivity(intent8);
                break;
            default:
                break;
        }
    }

    /**
     * Probes the camera by opening it and setting auto-focus; any exception while opening or
     * configuring it yields false.
     */
    private boolean isCameraCanUse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }
        // When open failed, mCamera is still null and nothing is released. Otherwise the camera is
        // freed at once so the capture screen can open it.
        if (mCamera != null) {
            mCamera.release();
        }
        return canUse;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("ScanDebug", "onActivityResult");
        // Any other request code is shown as a failed scan with a retry toast, while request code
        // 100 with a null data intent is treated as a cancelled scan.
        if (requestCode == 100) {
            Log.i("ScanDebug", "scan code success");
            if (null != data) {
                // The capture screen returns the decoded text under the extra_string key.
                String resultString = data.getStringExtra("extra_string");
                Log.i("ScanDebug", "scan code success:" + resultString);
                // The payload kind is chosen by a marker substring in the raw text. One marker
                // means a user JSON parsed into UserCodeBean, the other means a vending-machine
                // JSON, and any other text is rejected with a toast.
                if (resultString != null && resultString.contains("Wx_UsER")) {//新增垃圾投递二维码
                    Gson gson = new Gson();
                    UserCodeBean userBean = gson.fromJson(resultString, UserCodeBean.class);
                    final String openid = userBean.getOpenid();
                    Log.i("ScanDebug", "scan code success:" + openid);
                    // Posts a delivery record for the scanned openid. error_no 0 opens the created
                    // record's detail screen, -11 opens registration with the openid as the qrcode
                    // extra, and any other code shows the server's error_info text.
                    AddSuperviseRequest request = new AddSuperviseRequest(openid, new HttpOnNextListener<BaseResultEntity>() {

                        @Override
                        public void onNext(BaseResultEntity result) {
                            if (result != null) {
                                Log.i("ScanDebug", "request success:");
                                int resultNo = result.getError_no();
                                if (resultNo == 0) {
                                    Log.i("ScanDebug", "insert success:");
                                    NormeraAppState.getInstance().showToast("新增投递记录成功");
                                    // The generic result is cast to SuperviseBean, so this
                                    // response must carry that type. A null result still shows the
                                    // success toast but opens no detail screen.
                                    SuperviseBean superviseBean = (SuperviseBean) result.getResult();
                                    if (superviseBean != null) {
                                        Intent intent = new Intent(getActivity(), SuperviseDetailActivity.class);
                                        intent.putExtra("supervise", superviseBean);
                                        startActivity(intent);
                                    }
                                } else if (resultNo == -11) {//未注册则去注册
                                    Intent intent = new Intent(getActivity(), QRCodeRegisterActivity.class);
                                    intent.putExtra("qrcode", openid);
                                    startActivity(intent);
                                } else {
                                    NormeraAppState.getInstance().showToast(result.getError_info());
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    }, getActivity());
                    httpManager.doHttpDeal(request);
                } else if (resultString != null && resultString.contains("HwY_vEndIngMacHinE")) {
                    Gson gson = new Gson();
                    VendingQRCode code = gson.fromJson(resultString, VendingQRCode.class);
                    // Only the machine code from the scanned JSON is used for the lookup.
                    getVendingRequest(code.getVmCode());
                } else {
                    Toast.makeText(getActivity(), "暂不支持此二维码", Toast.LENGTH_SHORT).show();
                }
            } else {
                NormeraAppState.getInstance().showToast("您取消了扫码操作");
            }
        } else {
            Toast.makeText(getActivity(), "扫描失败请重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the vending machine by code. Status "1" opens ReplenishmentActivity with the same
     * code, any other status shows a toast that the machine is out of service, and a null result
     * shows a toast that the user's project has no such machine.
     */
    private void getVendingRequest(final String code) {
        GetVendingInfoRequest request = new GetVendingInfoRequest(code, new HttpOnNextListener<VendingInfo>() {

            @Override
            public void onNext(VendingInfo result) {
                if (result != null) {
                    if ("1".equals(result.getStatus())) {
                        Intent intent = new Intent(getActivity(), ReplenishmentActivity.class);
                        intent.putExtra("code", code);
                        startActivity(intent);
                    } else {
                        NormeraAppState.getInstance().showToast("非常抱歉的告诉您，当前售货机设备已停用");
                    }
                } else {
                    NormeraAppState.getInstance().showToast("您所在项目无此售货机");
                }
            }
        }, getActivity());
        httpManager.doHttpDeal(request);
    }
}
