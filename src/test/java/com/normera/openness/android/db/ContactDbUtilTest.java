/*
 * Tests that ContactDbUtil keeps contacts per logged-in account. A contact saved under E001 is
 * found by its employee id and counted in the list. Once login_user is rewritten for E002, the
 * same lookup finds nothing and the list is empty.
 */
package com.normera.openness.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.normera.openness.android.bean.User;
import com.normera.openness.android.bean.UserInfo;
import com.normera.openness.android.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ContactDbUtilTest {

    @Before
    public void setUp() throws Exception {
        Field db = ContactDbUtil.class.getDeclaredField("db");
        db.setAccessible(true);
        // Resets the static db field so no handle survives from an earlier test.
        db.set(null, null);
        login("E001");
    }

    /** A called colleague is found by employee id and listed for the account that called. */
    @Test
    public void calledContactIsKeptPerUser() {
        Contact contact = new Contact();
        contact.setEmployeeId("E100");
        contact.setName("张三");
        contact.setPhone("13900000000");
        ContactDbUtil.getInstance().saveContact(contact);

        Contact found = ContactDbUtil.getInstance().queryContactBy("E100");
        assertEquals("13900000000", found.getPhone());
        assertEquals(1, ContactDbUtil.getInstance().queryContactAll().size());

        login("E002");
        assertNull(ContactDbUtil.getInstance().queryContactBy("E100"));
        assertTrue(ContactDbUtil.getInstance().queryContactAll().isEmpty());
    }

    /**
     * Writes a User holding only an employee id and project code under login_user; the store
     * scopes its rows by this account.
     */
    private static void login(String employeeId) {
        UserInfo info = new UserInfo();
        info.setEmployeeId(employeeId);
        info.setProjectCode("P1");
        User user = new User();
        user.setUserInfo(info);
        SPUtils.putObject(RuntimeEnvironment.getApplication(), "login_user", user);
    }
}
