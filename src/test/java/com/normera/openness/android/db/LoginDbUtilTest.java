package com.normera.openness.android.db;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LoginDbUtilTest {

    @Before
    public void setUp() throws Exception {
        // Every test is a new run of the app, so the shared instance must open this run's database.
        Field db = LoginDbUtil.class.getDeclaredField("db");
        db.setAccessible(true);
        db.set(null, null);
    }

    /** Signing in again with a known phone replaces its row, so the recent accounts show it once. */
    @Test
    public void saveOrUpdateLoginKeepsOneRowPerPhone() {
        LoginDbUtil.getInstance().saveOrUpdateLogin(login("13800000001", "old"));
        LoginDbUtil.getInstance().saveOrUpdateLogin(login("13800000002", "other"));
        LoginDbUtil.getInstance().saveOrUpdateLogin(login("13800000001", "new"));

        assertEquals(2, LoginDbUtil.getInstance().queryLoginAll().size());
        assertEquals("new", LoginDbUtil.getInstance().queryLoginBy("13800000001").getPassword());
    }

    private static LoginBean login(String phone, String password) {
        LoginBean bean = new LoginBean();
        bean.setPhone(phone);
        bean.setPassword(password);
        return bean;
    }
}
