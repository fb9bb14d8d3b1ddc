package com.normera.openness.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.normera.openness.android.db.Contact;
import com.normera.openness.android.db.ContactDbUtil;

/**
 * 应用工具
 */
public class AppUtil {

    /**
     * 打开拨号界面拨打联系人电话，并把联系人存入最近联系人(已有则更新，排到最前)
     */
    public static void phoneAndSaveContact(Contact contact, Context context) {
        Contact saved = ContactDbUtil.getInstance().queryContactBy(contact.getEmployeeId());
        if (saved == null) {
            ContactDbUtil.getInstance().saveContact(contact);
        } else {
            saved.setName(contact.getName());
            saved.setPhone(contact.getPhone());
            saved.setPost(contact.getPost());
            saved.setCompany(contact.getCompany());
            ContactDbUtil.getInstance().updateContact(saved);
        }
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + contact.getPhone()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
