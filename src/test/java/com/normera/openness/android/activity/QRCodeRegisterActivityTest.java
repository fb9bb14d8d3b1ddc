/*
 * setUp grants both location permissions, signs in, builds QRCodeRegisterActivity with the scanned
 * code as the "qrcode" extra, and feeds in a location fix. It reads the activity's private
 * location field by reflection until that field is set. register fills the name and address fields
 * and taps the button. One test checks the sent request and the success page. The other checks the
 * validation toasts and that nothing was sent.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubs.server.BackendServer;

/** Register a resident from a scanned code with the fix's place, then the success page. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeRegisterActivityTest {

    /**
     * The register button posts to this path.
     */
    static final String REGISTER = "/garbageclassify/app/dumping/assistUserRegister";

    private BackendServer server;
    private QRCodeRegisterActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the activity is built, because setup() runs its whole
        // start-up at once.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        server = TestSupport.server();
        TestSupport.signIn(app, "13800000001");
        activity = Robolectric.buildActivity(QRCodeRegisterActivity.class,
                new Intent(app, QRCodeRegisterActivity.class).putExtra("qrcode", "oWx_UsER42")).setup().get();
        // the fix (its reverse geocode does not reach the AMap stand-in: the search SDK asks
        // dualstack-arestapi.amap.com over HTTPS)
        TestSupport.waitFor(() -> {
            // The fix is fed inside the condition, so it is repeated on every poll until the field
            // is set. The test therefore does not depend on when the activity starts listening.
            AttendanceActivityTest.fixAt(activity, 39.908823, 116.39847);
            return location() != null;
        });
    }

    private AMapLocation location() {
        try {
            // If the field is renamed, the lookup fails and surfaces as an IllegalStateException
            // wrapping the reflective error.
            Field f = QRCodeRegisterActivity.class.getDeclaredField("location");
            f.setAccessible(true);
            return (AMapLocation) f.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void register(String name, String address) {
        ((EditText) activity.findViewById(R.id.user_name_text)).setText(name);
        ((EditText) activity.findViewById(R.id.user_address_text)).setText(address);
        activity.findViewById(R.id.register_button).performClick();
        // The condition is already true. It stands between the tap and the checks that callers
        // make on toasts and requests.
        TestSupport.waitFor(() -> true);
    }

    @Test
    public void registersTheScannedCodeWithThePlaceAndShowsSuccess() {
        assertEquals("二维码：oWx_UsER42", ((TextView) activity.findViewById(R.id.qrcode_text)).getText().toString());
        // The name carries spaces around it, but the request carries "王五", so the name is trimmed
        // before it is sent.
        register(" 王五 ", "长安街1号3单元");
        TestSupport.waitFor(activity::isFinishing);
        BackendServer.Request sent = server.last(REGISTER);
        assertEquals("oWx_UsER42", sent.param("code"));
        assertEquals("王五", sent.param("userName"));
        assertEquals("长安街1号3单元", sent.param("userAddr"));
        // Latitude and longitude travel as strings, so they are parsed back and compared within
        // 1e-4.
        assertEquals(39.908823, Double.parseDouble(sent.param("latitude")), 1e-4);
        assertEquals(116.39847, Double.parseDouble(sent.param("longitude")), 1e-4);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserRegisterSuccessActivity.class.getName(), next.getComponent().getClassName());
        UserRegisterSuccessActivity done = Robolectric.buildActivity(UserRegisterSuccessActivity.class, next).setup().get();
        done.findViewById(R.id.register_finish).performClick();
        // The finish button on the success page closes that page.
        assertTrue(done.isFinishing());
    }

    @Test
    public void nameAndAddressAreRequiredAndTheAddressIsShort() {
        register("", "长安街1号");
        assertEquals("用户姓名不能为空", ShadowToast.getTextOfLatestToast());
        // An address of spaces only counts as empty.
        register("王五", "  ");
        assertEquals("用户地址不能为空", ShadowToast.getTextOfLatestToast());
        // This address is longer than the 40-character limit. None of the three refused attempts
        // may send a request.
        register("王五", "长安街一号院三号楼二单元五零一室东侧靠近电梯的那一户人家门口左边第二个信箱的旁边啊");
        assertEquals("用户地址限制40个字符以内", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(REGISTER));
    }
}
