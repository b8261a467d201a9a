/*
 * Tests manageprofile's linked-connection screens and profile_edit against a WebService, with
 * mobile 9000000001 logged in and two BPs saved before each test. open clicks a manageprofile menu
 * item and returns the screen it started. ok waits for an AlertDialog and confirms it. add drives
 * addconnection through search, an optional OTP step and two confirmations, then waits until the
 * saved list holds the BP. Unlike HomeTest, these tests leave AsyncTask running normally and wait
 * on visible conditions through Screens.waitFor.
 */
package com.cyrabex.cyrabex_consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

/** manageprofile: adding and removing a linked BP, and the email in profile_edit. */
@RunWith(RobolectricTestRunner.class)
public class LinkedConnectionsTest {
    private WebService ws;
    /**
     * Used only to read the others string that savedBps needs as its decryption key.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private PreferenceHelper prefs;

    @Before
    public void start() {
        ws = WebService.start();
        // Each test starts from the saved list "1000000001|1000000002", which the final assertions
        // compare against.
        prefs = Screens.loggedIn("9000000001", "1000000001|1000000002");
    }

    @After
    public void stop() {
        ws.stop();
    }

    private String savedBps() {
        // The stored list is encrypted; decrypting it gives the BPs joined by '|'.
        return ConfigLookup.decrypt(prefs.getBpList(), app.getString(R.string.others));
    }

    private static Activity open(int menuItem) {
        manageprofile menu = Robolectric.buildActivity(manageprofile.class).setup().get();
        menu.findViewById(menuItem).performClick();
        return Screens.next(menu);
    }

    private static void ok() {
        // Asserting the wait makes a missing confirmation fail here, instead of pressing a button
        // on no dialog.
        assertTrue(Screens.waitFor(() -> Screens.dialog() instanceof AlertDialog));
        Screens.press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Opens addconnection for the BP and sends the OTP to its mobile. */
    private static addconnection otpSentFor(String bp) {
        addconnection add = (addconnection) open(R.id.tvaddcons);
        add.etBPNo.setText(bp);
        add.btnSearch.performClick();
        // A non-empty address means the search answered, and only then is the submit button
        // pressed.
        assertTrue(Screens.waitFor(() -> add.tvAddr.length() > 0));
        add.btnSubmit.performClick();
        assertTrue(Screens.waitFor(() -> add.etOTP.getVisibility() == View.VISIBLE));
        return add;
    }

    /** Links the BP through addconnection, with an OTP to its mobile where it has one. */
    private void add(String bp, String otpMobile) {
        addconnection add = (addconnection) open(R.id.tvaddcons);
        add.etBPNo.setText(bp);
        add.btnSearch.performClick();
        assertTrue(Screens.waitFor(() -> add.tvAddr.length() > 0));
        // A null otpMobile is for a BP with no mobile: the submit button links it directly, with
        // no OTP step.
        if (otpMobile != null) {
            assertEquals("Send OTP", add.btnSubmit.getText().toString());
            add.btnSubmit.performClick();
            assertTrue(Screens.waitFor(() -> add.etOTP.getVisibility() == View.VISIBLE));
            // LoginTest.otp takes the OTP the service sent to that mobile, so the check below
            // succeeds.
            add.etOTP.setText(LoginTest.otp(ws, otpMobile));
            add.btnLogin.performClick();
        } else {
            add.btnSubmit.performClick();
        }
        // Two confirmations follow each link, and both are needed before the saved list changes.
        ok();
        ok();
        // contains is a substring test on the '|'-joined list.
        assertTrue(Screens.waitFor(() -> savedBps().contains(bp)));
    }

    @Test
    public void anOtpCheckThatGetsNoAnswerLinksNothing() {
        addconnection add = otpSentFor("1000000003");
        add.etOTP.setText(LoginTest.otp(ws, "9000000003"));
        // Stopping the service after the right OTP is typed leaves the check unanswered; the
        // screen must show the incorrect-OTP toast and open no dialog.
        ws.stop();
        add.btnLogin.performClick();
        assertTrue(Screens.waitFor(() -> "OTP is incorrect. Please enter correct OTP.".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(Screens.dialog());
    }

    @Test
    public void aResentOtpThatGetsNoAnswerIsNotSaidToBeSent() {
        addconnection add = otpSentFor("1000000003");
        // The main looper's clock is moved 61 seconds on, and the test then treats the next submit
        // click as a resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        ws.stop();
        add.btnSubmit.performClick();
        assertTrue(Screens.waitFor(() -> Screens.dialog() instanceof AlertDialog));
        // The dialog must show the screen's own errorMsg, not a message that the OTP was sent.
        assertEquals(add.errorMsg, Screens.message());
    }

    @Test
    public void addsABpWithAnOtpToItsMobile() {
        add("1000000003", "9000000003");
        assertEquals("1000000001|1000000002|1000000003", savedBps());
    }

    @Test
    public void removesBpsLinkedFromAnotherMobileOrNone() {
        add("1000000003", "9000000003");
        // 1000000004 has no mobile, so it is linked without an OTP.
        add("1000000004", null);
        remove_connection remove = (remove_connection) open(R.id.tvremovecons);
        // Each pair is a BP and the start of its address. The last spinner item is picked each
        // time, so 1000000004 (added last) goes first, then 1000000003.
        for (String[] bp : new String[][] {{"1000000004", "MAIN ROAD"}, {"1000000003", "QTR 44"}}) {
            // Before each choice, the test waits for the first BP's address, showing the spinner
            // is back at position 0.
            assertTrue(Screens.waitFor(() -> remove.tvaddress.getText().toString().startsWith("H.NO. 12")));
            remove.spbplist.setSelection(remove.spbplist.getCount() - 1);
            assertTrue(Screens.waitFor(() -> remove.tvaddress.getText().toString().startsWith(bp[1])));
            assertEquals("9000000001", remove.tvmobno.getText().toString());
            remove.btn_removecomplaint.performClick();
            ok();
            ok();
            assertTrue(Screens.waitFor(() -> !savedBps().contains(bp[0])));
        }
        assertEquals("1000000001|1000000002", savedBps());
        // Removal restores this mobile's two links and leaves 1000000003's link to its own mobile
        // in place.
        assertEquals(2, ws.data().find("links", "MOBILE", "9000000001").size());
        assertEquals(1, ws.data().find("links", "MOBILE", "9000000003").size());
    }

    @Test
    public void aBpAlreadyLinkedIsRefused() {
        addconnection add = (addconnection) open(R.id.tvaddcons);
        add.etBPNo.setText("1000000002");
        add.btnSearch.performClick();
        assertEquals("You Consumer No.(BP No.) 1000000002 is already registered with your account.",
                ShadowToast.getTextOfLatestToast());
        // The refusal comes at search time, so no SMS reaches this mobile.
        assertEquals(null, ws.lastSms("9000000001"));
    }

    @Test
    public void removesABpAndTheLastOneLogsOut() {
        remove_connection remove = (remove_connection) open(R.id.tvremovecons);
        assertTrue(Screens.waitFor(() -> remove.tvname.length() > 0));
        remove.spbplist.setSelection(1);
        assertTrue(Screens.waitFor(() -> remove.tvaddress.getText().toString().startsWith("SHOP 3")));
        remove.btn_removecomplaint.performClick();
        ok();
        ok();
        assertTrue(Screens.waitFor(() -> savedBps().equals("1000000001")));

        remove.spbplist.setSelection(0);
        assertTrue(Screens.waitFor(() -> remove.tvaddress.getText().toString().startsWith("H.NO. 12")));
        // Removing the last BP needs three confirmations, then splash starts; its dialog button
        // leads to pre_home with the login cleared.
        remove.btn_removecomplaint.performClick();
        ok();
        ok();
        ok();
        Activity splash = Screens.next(remove);
        assertTrue(Screens.waitFor(() -> Screens.dialog() != null));
        Screens.dialog().findViewById(R.id.btn_dialog).performClick();
        assertEquals(pre_home.class, Screens.next(splash).getClass());
        assertEquals("", prefs.getBpList());
        assertEquals("", prefs.getMobileNo());
    }

    @Test
    public void savesTheEmailAndShowsItAgain() {
        profile_edit edit = (profile_edit) open(R.id.tvmobemailedit);
        assertTrue(Screens.waitFor(() -> edit.emailField.getText().toString().equals("ramesh@example.com")));
        edit.emailField.setText("r.sahu@example.org");
        edit.submitButton.performClick();
        ok();
        // A fresh screen must show the email typed before, not the one loaded at the start.
        profile_edit again = (profile_edit) open(R.id.tvmobemailedit);
        assertTrue(Screens.waitFor(() -> again.emailField.getText().toString().equals("r.sahu@example.org")));
    }
}
