/*
 * Tests of the QR path that starts on pre_home. scan() renders the given text as a QR code into a
 * 300x300 PNG in a temporary folder, points the "camera.image" system property at that file and
 * grants CAMERA. It then opens the scanner from pre_home and fires surfaceCreated on the preview's
 * callbacks. One test checks that a payment link opens bill_payment with the BP taken from its
 * qrbp parameter. The other checks that any other text shows the invalid-code message on the
 * scanner's action button.
 */
package com.cyrabex.cyrabex_consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.SurfaceHolder;


import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import standin.WebService;

@RunWith(RobolectricTestRunner.class)
public class ScanBarCodeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void stop() {
        // Cleared after every test so a later test does not find this test's picture file.
        System.clearProperty("camera.image");
    }

    /** Puts a picture of a QR code with the text before the camera, opens the scanner from pre_home. */
    private ScanBarCodeActivity scan(String qrText) throws Exception {
        // The matrix is 300x300 modules wide. A true entry is a dark module.
        BitMatrix m = new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Dark modules become black pixels and light ones white, giving a plain
                // black-on-white code.
                image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = folder.newFile("qr.png");
        ImageIO.write(image, "png", file);
        System.setProperty("camera.image", file.getPath());
        // Granted before the scanner opens, so any camera permission check it makes already
        // passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        pre_home home = Robolectric.buildActivity(pre_home.class).setup().get();
        home.findViewById(R.id.tvqrcodescan).performClick();
        ScanBarCodeActivity scanner = (ScanBarCodeActivity) Screens.next(home);
        SurfaceHolder holder = scanner.surfaceView.getHolder();
        // Robolectric's fake surface holder only records callbacks and never calls them, so
        // surfaceCreated is fired here by hand as if the preview surface had appeared.
        for (SurfaceHolder.Callback callback : shadowOf(scanner.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return scanner;
    }

    @Test
    public void aPaymentQrOpensBillPaymentWithItsBp() throws Exception {
        // Only this test needs the service, because bill_payment asks it for the amount due.
        WebService ws = WebService.start();
        try {
            ScanBarCodeActivity scanner = scan("https://payments.example/mb/qrpay.aspx?qrbp=1000000001");
            bill_payment pay = (bill_payment) Screens.next(scanner);
            assertEquals("1000000001", pay.bpText.getText().toString());
            // The amount arrives after a background request, hence the wait rather than a direct
            // read.
            assertTrue(Screens.waitFor(() -> pay.amountText.getText().toString().contains("Amount due Rs. 0.00")));
        } finally {
            ws.stop();
        }
    }

    @Test
    public void anyOtherQrIsInvalid() throws Exception {
        // No WebService is running, so the invalid verdict comes without any server answer.
        ScanBarCodeActivity scanner = scan("https://example.org/other");
        assertTrue(Screens.waitFor(() -> scanner.actionButton.getText().toString().contains("Invalid QR Code")));
    }
}
