/*
 * Runs on Robolectric and checks two stores. SPUtils must keep string, boolean and int preferences
 * under their types, read a User object back, and clear it by writing null and then removing the
 * key. NormeraAppState's file cache must save and read a list, treat a file as expired from its
 * modification time, and drop cached files on loginOut.
 */
package com.normera.openness.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/**
 * Stored values every screen reads: preferences, the signed-in user and the file caches.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {

    /** Values keep their type; the user is stored as JSON and cleared on sign-out. */
    @Test
    public void preferencesKeepTypesAndTheSignedInUser() {
        Context context = RuntimeEnvironment.getApplication();
        SPUtils.put(context, "userName", "13800138000");
        SPUtils.put(context, "is_easy_app", true);
        SPUtils.put(context, "float_turn_off", 1);
        assertEquals("13800138000", SPUtils.get(context, "userName", ""));
        assertEquals(true, SPUtils.get(context, "is_easy_app", false));
        // float_turn_off was written from an int, so it is read with getInt on the raw shared
        // preferences rather than through SPUtils.get.
        assertEquals(1, SPUtils.getShared(context).getInt("float_turn_off", 0));
        assertEquals("", SPUtils.getString(context, "group", ""));

        // Nothing has been stored under login_user yet, so getObject gives null rather than an
        // empty User.
        assertNull(SPUtils.getObject(context, "login_user", User.class));
        UserInfo info = new UserInfo();
        info.setEmployeeId("E001");
        info.setProjectCode("P1");
        User user = new User();
        user.setUserInfo(info);
        SPUtils.putObject(context, "login_user", user);
        assertEquals("P1", SPUtils.getObject(context, "login_user", User.class).getUserInfo().getProjectCode());

        // The settings screen's sign-out: overwrite with null, then remove.
        SPUtils.putObject(context, "login_user", null);
        // A null write already reads back as null; the removal after it is checked separately
        // through contains on the raw preferences.
        assertNull(SPUtils.getObject(context, "login_user", User.class));
        SPUtils.removeObj(context, "login_user");
        assertFalse(SPUtils.getShared(context).contains("login_user"));
    }

    /** Cached type lists are read back and refetched once older than the allowed age. */
    @Test
    public void fileCacheAgesAndIsClearedOnLoginOut() {
        NormeraAppState app = NormeraAppState.getInstance();
        // Before anything is saved, the missing file counts as expired for a limit of one day
        // (86400000 ms).
        assertTrue(app.isCacheDataFailure("facilitytypes", 86400000));
        ArrayList<String> types = new ArrayList<>();
        types.add("垃圾桶");
        assertTrue(app.saveObject(types, "facilitytypes"));
        assertEquals(types, app.readObject("facilitytypes"));
        // The file was just written, so it is well inside the one-day age.
        assertFalse(app.isCacheDataFailure("facilitytypes", 86400000));

        File file = new File(app.getFilesDir(), "facilitytypes");
        // Backdating the file's modification time to one day plus one second ago turns it expired,
        // so the age comes from the file's timestamp on disk.
        assertTrue(file.setLastModified(System.currentTimeMillis() - 86400000 - 1000));
        assertTrue(app.isCacheDataFailure("facilitytypes", 86400000));

        app.saveObject(types, "classes");
        // loginOut removes both cached files, including the one saved under a second name.
        app.loginOut();
        assertNull(app.readObject("facilitytypes"));
        assertNull(app.readObject("classes"));
    }
}
