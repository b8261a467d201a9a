/*
 * Drives the consumer OTP login screens end to end against a WebService started fresh for each
 * test. The static helpers requestOtp, type and otp are also used by the other test classes.
 * requestOtp walks from pre_home to the verify screen, which makes the server send an SMS. otp
 * reads the code back out of that SMS, and type enters it digit by digit. Each test then checks
 * where the flow lands, which preferences were saved, or which toast or dialog refused it.
 */
package com.cyrabex.cyrabex_consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.WebService;

/** Consumer login by mobile OTP: pre_home, conslogin_otp, conslogin_otpverify, home_new. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Started before and stopped after every test, so no SMS, request log or data change carries
     * from one test into the next.
     */
    private WebService ws;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        ws = WebService.start();
        // Every test starts with an empty BP list and English chosen, so the screens show the
        // English texts that the assertions compare against.
        new PreferenceHelper(app).saveBpListAndLanguage("", "eng");
    }

    @After
    public void stop() {
        ws.stop();
    }

    /** From pre_home to the OTP screen with an OTP sent to the mobile. */
    static conslogin_otpverify requestOtp(String mobile) {
        pre_home home = Robolectric.buildActivity(pre_home.class).setup().get();
        home.findViewById(R.id.tvlogin).performClick();
        conslogin_otp login = (conslogin_otp) Screens.next(home);
        // Takes the picker's intent off the queue of started activities, so it is not the one left
        // for a later check of what this screen started.
        shadowOf(login).getNextStartedActivity(); // the phone-number hint picker, which chooses nothing here
        login.etmobno.setText(mobile);
        login.btngetotp.performClick();
        // The cast holds only if the server accepted the number and the screen moved on to
        // conslogin_otpverify.
        return (conslogin_otpverify) Screens.next(login);
    }

    /** Types the digits one by one into whichever box has the focus, as a user does. */
    static void type(Activity screen, String digits) {
        // The focused view is looked up again for every digit. The digits therefore land in
        // successive boxes only if the screen moves the focus along as each box fills. A null or
        // non-EditText focus ends the test with an exception.
        for (char c : digits.toCharArray()) {
            View focused = screen.getWindow().getDecorView().findFocus();
            ((EditText) focused).append(String.valueOf(c));
        }
    }

    /**
     * Takes the five characters after the 16-character prefix "<#> Your OTP is " of the last SMS
     * sent to the mobile. If no SMS was sent, lastSms gives null, as the refused-mobile test
     * expects, and this call throws.
     */
    static String otp(WebService ws, String mobile) {
        return ws.lastSms(mobile).substring(16, 21);
    }

    @Test
    public void loginWithTheOtpFromTheServerReachesHomeWithTheConsumersBps() {
        // The last assertions expect this mobile to be linked on the server to BPs 1000000001 and
        // 1000000002.
        conslogin_otpverify verify = requestOtp("9000000001");
        type(verify, otp(ws, "9000000001"));
        verify.loginButton.performClick();
        assertEquals(home_new.class, Screens.next(verify).getClass());
        PreferenceHelper prefs = new PreferenceHelper(app);
        // Mobile number and BP list are kept encrypted in preferences, so both are decrypted with
        // the R.string.others value before comparing.
        assertEquals("9000000001", ConfigLookup.decrypt(prefs.getMobileNo(), app.getString(R.string.others)));
        // The BP list may be saved only after home_new has opened, so the test waits for it before
        // asserting it.
        Screens.waitFor(() -> "1000000001|1000000002".equals(ConfigLookup.decrypt(prefs.getBpList(), app.getString(R.string.others))));
        assertEquals("1000000001|1000000002", ConfigLookup.decrypt(prefs.getBpList(), app.getString(R.string.others)));
    }

    @Test
    public void aWrongOtpIsRefused() {
        conslogin_otpverify verify = requestOtp("9000000001");
        // Adds one to the real code modulo 100000 and pads back to five digits, so the result
        // always differs from it: 48213 becomes 48214, and 99999 wraps to 00000.
        String wrong = String.format("%05d", (Integer.parseInt(otp(ws, "9000000001")) + 1) % 100000);
        type(verify, wrong);
        verify.loginButton.performClick();
        assertTrue(Screens.waitFor(() -> "OTP is not correct. Please enter correct OTP.".equals(ShadowToast.getTextOfLatestToast())));
        // A refused code must leave the user on the verify screen with no new activity started.
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void anOtpReadFromTheSmsFillsTheBoxesAndLogsIn() {
        conslogin_otpverify verify = requestOtp("9000000003");
        // Builds the broadcast the SMS Retriever API delivers, with status code 0 for success. It
        // carries the full SMS text, so the screen has to pull the code out itself.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(0))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, ws.lastSms("9000000003"));
        app.sendBroadcast(sms);
        // Once the fifth box holds a character, the whole code has been spread over the boxes.
        // That character must be the code's last digit.
        Screens.waitFor(() -> verify.otpBox5.length() == 1);
        assertEquals(otp(ws, "9000000003").substring(4), verify.otpBox5.getText().toString());
        // No login click is made here, so reaching home_new shows that the screen submits on its
        // own once the SMS has filled the boxes.
        assertEquals(home_new.class, Screens.next(verify).getClass());
    }

    @Test
    public void aShortOrUnlinkedMobileIsRefused() {
        // Built directly rather than through pre_home, since only the mobile checks on this screen
        // are under test.
        conslogin_otp login = Robolectric.buildActivity(conslogin_otp.class).setup().get();
        shadowOf(login).getNextStartedActivity();
        // Five digits are refused with a toast that is checked at once, without waiting.
        login.etmobno.setText("90000");
        login.clk_getotp(null);
        assertEquals("Please enter valid Mobile No.", ShadowToast.getTextOfLatestToast());
        // This ten-digit number passes the length check but has no consumer on the server. The
        // server refuses it with a dialog, and no SMS is ever recorded for it.
        login.etmobno.setText("9999999999");
        login.clk_getotp(null);
        assertTrue(Screens.waitFor(() -> Screens.dialog() instanceof AlertDialog));
        assertTrue(Screens.message().startsWith("Your mobile number is not linked with any Consumer No."));
        assertNull(ws.lastSms("9999999999"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
