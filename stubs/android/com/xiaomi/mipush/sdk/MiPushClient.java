/*
 * Stand-in for the Xiaomi push SDK's MiPushClient (not served by any registry; the push service
 * is not rebuilt). getRegId gives a device-local registration id: made once, kept in the app's
 * preferences and returned unchanged afterwards.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MiPushClient {

    private static final String PREFS = "mipush_stub";
    private static final String KEY_REG_ID = "reg_id";

    private MiPushClient() {
    }

    public static String getRegId(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = sp.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_REG_ID, regId).apply();
        }
        return regId;
    }
}
