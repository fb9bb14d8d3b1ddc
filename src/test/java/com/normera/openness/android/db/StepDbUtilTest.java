/*
 * Checks the daily step record of the signed-in user: none exists at first, saveStep creates
 * today's row, and updateContact overwrites its count by row id. setUp clears the cached instance
 * and stores a user under login_user before the first call.
 */
package com.normera.openness.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
public class StepDbUtilTest {

    @Before
    public void setUp() throws Exception {
        // Clearing the static instance makes getInstance() open this test's fresh database.
        Field db = StepDbUtil.class.getDeclaredField("db");
        db.setAccessible(true);
        db.set(null, null);
        UserInfo info = new UserInfo();
        info.setEmployeeId("E001");
        info.setProjectCode("P1");
        User user = new User();
        user.setUserInfo(info);
        SPUtils.putObject(RuntimeEnvironment.getApplication(), "login_user", user);
    }

    /** Today's step count is stored, read back for the home screen and overwritten. */
    @Test
    public void todaysStepsAreSavedAndUpdated() {
        assertNull(StepDbUtil.getInstance().queryStepBy());
        StepDbUtil.getInstance().saveStep(120);
        StepCount today = StepDbUtil.getInstance().queryStepBy();
        assertEquals(120, today.getStep());

        // The row id from the earlier query selects the record, so its count changes from 120 to
        // 300 on the same row.
        StepDbUtil.getInstance().updateContact(300, today.getId());

        assertEquals(300, StepDbUtil.getInstance().queryStepBy().getStep());
    }
}
