/*
 * Shows the installed version and a tappable support phone number, and lets the user ask the
 * server for a newer build. The version check stores the returned download path in url and opens a
 * blocking update dialog. The dialog's button either starts DownloadService or first asks for
 * storage permission. Tapping the number places a call directly, asking for the call permission
 * first on newer Android versions. onRequestPermissionsResult resumes whichever action was
 * waiting: request code 0 for the download, 1 for the call.
 */
package com.normera.openness.android.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.normera.openness.android.Constants;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.UpdateVersion;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.CheckVersionRequest;
import com.normera.openness.android.service.DownloadService;

/**
 * @Description 关于掌上应用
 */
public class AboutActivity extends BaseActivity {
    private  TextView mVersionTV;
    private TextView mPhoneTV;
    /**
     * Download path from the latest version check. It is read both by the update button and by the
     * permission callback, so it must be set before either of them runs.
     */
    private String url="";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mVersionTV=findViewById(R.id.about_app_version);
        PackageManager manager = mContext.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            String versionName = info.versionName;
            String flag="";
            // The label depends only on whether the base URL contains a fixed marker substring:
            // without it the test-build label is used, otherwise the release label.
            if (!Constants.BASE_URL.contains("sampleco")){
                flag=getResources().getString(R.string.app_version_test);
            } else {
                flag=getResources().getString(R.string.app_version_real);
            }
            // The format resource takes three arguments: the version name, the version code as a
            // string and the build label. If the package lookup fails, the view keeps its layout
            // text.
            String version=String.format(getResources().getString(R.string.about_app_version),versionName,info.versionCode+"",flag);
            mVersionTV.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
        mPhoneTV=findViewById(R.id.about_phone_text);
        final String phone=getResources().getString(R.string.about_phone);
        SpannableString click=new SpannableString(phone);
        ClickableSpan span=new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startPhoneActivity(phone);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Opaque ARGB colour, drawn without an underline so the number looks like styled
                // text rather than a default link.
                ds.setColor(0xFF17B0FA);
                ds.setUnderlineText(false);
            }
        };
        // The span covers the whole phone string and is appended after any text already in the
        // view.
        click.setSpan(span,0,click.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPhoneTV.append(click);
        // Without a link movement method the ClickableSpan never receives taps.
        mPhoneTV.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.check_app_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVersionRequest();
            }
        });
    }

    private void startVersionRequest() {
        PackageManager pm=getPackageManager();
        try {
            String app=getPackageName();
            PackageInfo info=pm.getPackageInfo(app,0);
            int version=info.versionCode;
            // Sends this package name and its version code; the server reply decides whether an
            // update exists.
            CheckVersionRequest request=new CheckVersionRequest(app, version, new HttpOnNextListener<UpdateVersion>() {
                @Override
                public void onNext(UpdateVersion updateVersion) {
                    // A null reply and an empty download path both count as already up to date,
                    // and either one only shows a toast.
                    if (updateVersion!=null&& !TextUtils.isEmpty(updateVersion.getDownloadUrl())){
                        url=updateVersion.getDownloadUrl();
                        showVersionDialog(updateVersion.getVersionDesc());
                    } else {
                        NormeraAppState.getInstance().showToast("当前已是最新版本");
                    }
                }
            },AboutActivity.this);
            httpManager.doHttpDeal(request);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    private void showVersionDialog(String content) {
        final Dialog dialog=new Dialog(mContext, R.style.dialog_bottom_full);
        View view= LayoutInflater.from(mContext).inflate(R.layout.dialog_version_update,null);
        TextView message=view.findViewById(R.id.version_update_content);
        message.setText(content);
        Button ok=view.findViewById(R.id.version_update_button);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                int per = ActivityCompat.checkSelfPermission(getApplicationContext(), permission);
                String[] permissions = {permission};
                if (per != PackageManager.PERMISSION_GRANTED) {
                    // Request code 0 sends the result to the download branch of
                    // onRequestPermissionsResult, which starts the same service with the same
                    // extras.
                    ActivityCompat.requestPermissions(AboutActivity.this,permissions,0);
                } else {
                    Intent updateIntent=new Intent(mContext,DownloadService.class);
                    // The stored relative path is appended to the download base URL, which already
                    // ends in a slash.
                    updateIntent.putExtra("uri",Constants.FILE_DOWNLOAD_URL+url);
                    updateIntent.putExtra("name","sampleco.apk");
                    startService(updateIntent);
                }
            }
        });
        dialog.setContentView(view);
        // The dialog cannot be closed by back or by touching outside, so the update button is the
        // only way to close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void startPhoneActivity(String phone) {
        // From API 23 the call permission is granted at run time. Below that it is granted at
        // install, so the call goes straight through.
        if (Build.VERSION.SDK_INT>=23){
            if (checkSelfPermission(Manifest.permission.CALL_PHONE)== PackageManager.PERMISSION_GRANTED){
                CallPhnoe(phone);
            } else {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},1);
            }
        } else {
            CallPhnoe(phone);
        }

    }
    /**
     * 直接拨号
     *
     * @param phone 号码
     */
    @SuppressLint("MissingPermission")
    private void CallPhnoe(String phone) {
        // ACTION_CALL places the call without a dialer confirmation step. The lint suppression
        // relies on the callers having checked CALL_PHONE first.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since each request asks for one permission. A denial
        // does nothing, and the user must tap again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 0) {
                Intent updateIntent=new Intent(mContext,DownloadService.class);
                updateIntent.putExtra("uri",Constants.FILE_DOWNLOAD_URL+url);
                updateIntent.putExtra("name","sampleco.apk");
                startService(updateIntent);
            } else if (requestCode == 1) {
                // The number is read again from resources because the value from the original tap
                // is not kept.
                CallPhnoe(getResources().getString(R.string.about_phone));
            }
        }
    }
}
