/*
 * Builds QRCodeActivity for 13800000001 and checks the name and post labels. It then reads the
 * bitmap back out of the ImageView and decodes it with ZXing's QRCodeReader. This way the test
 * checks what the code says, not how its pixels look.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My employee QR code carries who I am. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {

    @Test
    public void showsReadableEmployeeCode() throws Exception {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        QRCodeActivity activity = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        assertEquals("张三", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        assertEquals("队长", ((TextView) activity.findViewById(R.id.user_post)).getText().toString());

        Bitmap code = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.user_qrcode)).getDrawable()).getBitmap();
        // getPixels fills a row-major ARGB array with the stride set to the width. That is the
        // layout RGBLuminanceSource takes, and HybridBinarizer turns it to black and white for the
        // reader.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // Passing the decoded text as the message shows it if the check fails. It must hold
        // employeeId E001 as a JSON pair and also contain the marker string.
        assertTrue(text, text.contains("\"employeeId\":\"E001\"") && text.contains("HwY_eMpLoYEE"));
    }
}
