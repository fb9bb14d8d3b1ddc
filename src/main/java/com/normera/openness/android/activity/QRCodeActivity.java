/*
 * Shows the signed-in user's name and post, plus a QR code built from their identity fields.
 * onCreate reads "login_user". When profile info exists, it fills an EmployeeCodeBean with a fixed
 * flag, the employee, merchant and project codes and the name, serialises it to JSON with Gson,
 * and renders that JSON with ZXingUtils. Without profile info the views keep their layout defaults
 * and no code is drawn.
 */
package com.normera.openness.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.bean.EmployeeCodeBean;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.bean.UserInfo;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.utils.StatusBarUtil;
import com.normera.openness.android.utils.Utils;
import com.normera.openness.android.utils.ZXingUtils;
import com.google.gson.Gson;

public class QRCodeActivity extends BaseActivity {

    private User user;
    private TextView mNameTV;
    private TextView mPostTV;
    private ImageView mCodeIV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        StatusBarUtil.setImmersiveStatusBar(this, false);

        user = SPUtils.getObject(mContext, "login_user", User.class);

        mNameTV = (TextView) findViewById(R.id.user_name);
        mPostTV = (TextView) findViewById(R.id.user_post);
        mCodeIV = (ImageView) findViewById(R.id.user_qrcode);

        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if(user != null && user.getUserInfo() != null) {
            UserInfo info = user.getUserInfo();
            mNameTV.setText(info.getEmployeeName());
            mPostTV.setText(info.getPostName());

            String employee = info.getEmployeeId();
            String merchant = info.getMerchantId();
            String project = info.getProjectCode();
            String name = info.getEmployeeName();
            // The JSON form of this bean is the whole QR payload; with Gson's default settings,
            // any field left null is omitted from it.
            EmployeeCodeBean bean = new EmployeeCodeBean();
            bean.setFlag("HwY_eMpLoYEE");
            bean.setEmployeeId(employee);
            bean.setMerchantId(merchant);
            bean.setProjectCode(project);
            bean.setEmployeeName(name);
            Gson gson = new Gson();
            // The code is square, with each side 100 less than the display width; for example, a
            // display 1080 wide gives a 980 by 980 bitmap.
            int width = Utils.getDisplayWidth(mContext);
            Bitmap bitmap = ZXingUtils.createQRImage(gson.toJson(bean), width - 100, width - 100);
            mCodeIV.setImageBitmap(bitmap);
        }
    }
}
