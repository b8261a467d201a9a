/*
 * Tests registering a mobile for a BP through pre_home, mobnoreg and mobreg_otpverify, then
 * through the one-screen consumerreg and conslogin, against a WebService started for each test.
 * start saves an empty BP list with the language "eng", so no consumer is logged in and the
 * asserted texts are the English ones. verifyDetails fills the BP and last payment date and waits
 * for either the second part of the form or an error dialog. It does not check which one appeared,
 * so each caller asserts the outcome it expects. A successful registration is checked at the
 * server, then by requesting a login OTP for the new mobile.
 */
package com.cyrabex.cyrabex_consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.WebService;

/** Registering a mobile for a BP: mobnoreg and mobreg_otpverify, and the one-screen consumerreg and conslogin. */
@RunWith(RobolectricTestRunner.class)
public class MobileRegistrationTest {
    private WebService ws;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        ws = WebService.start();
        // An empty BP list means no consumer is logged in, and "eng" selects the English texts the
        // assertions use.
        new PreferenceHelper(app).saveBpListAndLanguage("", "eng");
    }

    @After
    public void stop() {
        ws.stop();
    }

    private static mobnoreg verifyDetails(String bp, String lastPaymentDate) {
        pre_home home = Robolectric.buildActivity(pre_home.class).setup().get();
        home.findViewById(R.id.tvmob_no_reg).performClick();
        mobnoreg reg = (mobnoreg) Screens.next(home);
        reg.bpNoEdit.setText(bp);
        reg.payDateText.setText(lastPaymentDate);
        reg.verifyButton.performClick();
        // The wait's result is not asserted, because either outcome ends it; the callers tell the
        // two apart.
        Screens.waitFor(() -> reg.secondPartLayout.getVisibility() == View.VISIBLE || Screens.dialog() instanceof AlertDialog);
        return reg;
    }

    @Test
    public void aMobileRegisteredForABpCanThenLogIn() {
        mobnoreg reg = verifyDetails("1000000004", "30/10/2026");
        // "Not Registered" shows that the BP has no primary mobile yet, so a new one can be given.
        assertEquals("Not Registered", reg.primaryMobMessageLabel.getText().toString());
        reg.mobNoEdit.setText("9000000004");
        reg.getOtpButton.performClick();
        mobreg_otpverify verify = (mobreg_otpverify) Screens.next(reg);
        // LoginTest.type enters the OTP that the service sent to the new mobile.
        LoginTest.type(verify, LoginTest.otp(ws, "9000000004"));
        verify.loginButton.performClick();
        assertTrue(Screens.waitFor(() -> Screens.dialog() instanceof AlertDialog));
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(home_new.class, Screens.next(verify).getClass());
        // The consumers row for the BP now holds the new mobile.
        assertEquals("9000000004", ws.data().first("consumers", "BP", "1000000004").get("MOBILE"));

        LoginTest.requestOtp("9000000004");
        // The login OTP SMS goes to the new mobile, which shows it can now log in.
        assertTrue(ws.lastSms("9000000004").startsWith("<#> Your OTP is "));
    }

    @Test
    public void aWrongLastPaymentDateIsRefused() {
        // Only the date differs from the accepted case, so this test isolates the date check.
        mobnoreg reg = verifyDetails("1000000004", "01/10/2026");
        assertEquals("The information you entered is incorrect, please enter correct information.", Screens.message());
        assertEquals(View.GONE, reg.secondPartLayout.getVisibility());
    }

    @Test
    public void consumerregRegistersAndLogsIn() {
        consumerreg reg = Robolectric.buildActivity(consumerreg.class).setup().get();
        reg.bpNoInput.setText("1000000004");
        reg.mobileInput.setText("9000000044");
        reg.getOtpButton.performClick();
        // The OTP field appears only after the send request succeeds.
        assertTrue(Screens.waitFor(() -> reg.otpInput.getVisibility() == View.VISIBLE));
        reg.otpInput.setText(LoginTest.otp(ws, "9000000044"));
        reg.submitButton.performClick();
        assertTrue(Screens.waitFor(() -> Screens.dialog() instanceof AlertDialog));
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(home_new.class, Screens.next(reg).getClass());
        assertEquals("9000000044", ws.data().first("consumers", "BP", "1000000004").get("MOBILE"));
    }

    @Test
    public void consloginLogsInWithTheOtp() {
        conslogin login = Robolectric.buildActivity(conslogin.class).setup().get();
        login.mobileNumberEditText.setText("9000000001");
        login.sendOtpButton.performClick();
        assertTrue(Screens.waitFor(() -> login.otpEditText.getVisibility() == View.VISIBLE));
        // "1234" is a wrong OTP: the toast must appear and the screen must not move on until the
        // real OTP is entered.
        login.otpEditText.setText("1234");
        login.loginButton.performClick();
        assertTrue(Screens.waitFor(() -> "OTP is not correct. Please enter correct OTP.".equals(ShadowToast.getTextOfLatestToast())));
        login.otpEditText.setText(LoginTest.otp(ws, "9000000001"));
        login.loginButton.performClick();
        assertEquals(home_new.class, Screens.next(login).getClass());
    }

    @Test
    public void consloginSaysNoOtpWasSentWhenTheResendGetsNoAnswer() {
        conslogin login = Robolectric.buildActivity(conslogin.class).setup().get();
        login.mobileNumberEditText.setText("9000000001");
        login.sendOtpButton.performClick();
        assertTrue(Screens.waitFor(() -> login.otpEditText.getVisibility() == View.VISIBLE));
        // The main looper's clock is moved 61 seconds on, and the service is stopped, so the next
        // click is a resend that gets no answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        ws.stop();
        login.sendOtpButton.performClick();
        assertTrue(Screens.waitFor(() -> Screens.dialog() instanceof AlertDialog));
        // The dialog must show the screen's errorMessage, not a message that an OTP was sent.
        assertEquals(login.errorMessage, Screens.message());
    }
}
