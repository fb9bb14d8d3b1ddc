/*
 * Tests CarDbUtil's store of the day's vehicle under a login for employee E001 in project P1,
 * saved under login_user. Two vehicles are saved in turn; only the later one must remain and come
 * back from queryCarBy, and after deleteAll nothing is found.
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
public class CarDbUtilTest {

    @Before
    public void setUp() throws Exception {
        // Clearing the static db field by reflection drops any handle an earlier test left in
        // CarDbUtil.
        Field db = CarDbUtil.class.getDeclaredField("db");
        db.setAccessible(true);
        db.set(null, null);
        UserInfo info = new UserInfo();
        info.setEmployeeId("E001");
        info.setProjectCode("P1");
        User user = new User();
        user.setUserInfo(info);
        SPUtils.putObject(RuntimeEnvironment.getApplication(), "login_user", user);
    }

    /** The driver's vehicle of today is kept once, read back at clock-out and then cleared. */
    @Test
    public void todaysVehicleIsKeptUntilClockOut() {
        CarDbUtil.getInstance().saveOrUpdateCar(car("C1", "沪A00001"));
        CarDbUtil.getInstance().saveOrUpdateCar(car("C2", "沪A00002"));

        // The second save replaces the first, leaving one row that holds C2.
        assertEquals(1, CarDbUtil.getInstance().queryCarAll().size());
        AttendanceCar today = CarDbUtil.getInstance().queryCarBy();
        assertEquals("C2", today.getCarcode());
        assertEquals("沪A00002", today.getCarno());

        CarDbUtil.getInstance().deleteAll();
        assertNull(CarDbUtil.getInstance().queryCarBy());
    }

    private static AttendanceCar car(String code, String carno) {
        AttendanceCar car = new AttendanceCar();
        car.setCarcode(code);
        car.setCarno(carno);
        return car;
    }
}
