/*
 * Drives the bill payment screen against the local WebService. It covers quick payment from
 * pre_home through the status screen back to home_new, and the refusal of an empty or unknown BP
 * number.
 */
package com.cyrabex.cyrabex_consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.WebService;

@RunWith(RobolectricTestRunner.class)
public class BillPaymentTest {
    /**
     * A fresh service is started before each test and stopped after it, so data changed by one
     * test does not reach the next.
     */
    private WebService ws;

    @Before
    public void start() {
        ws = WebService.start();
    }

    @After
    public void stop() {
        ws.stop();
    }

    private static void waitForAmount(bill_payment pay) {
        // Returns once either the amount appears or an AlertDialog shows, so the same wait serves
        // the found and not-found cases.
        assertTrue(Screens.waitFor(() -> pay.amountText.getText().length() > 0 || Screens.dialog() instanceof AlertDialog));
    }

    @Test
    public void quickPayShowsTheAmountDueAndEndsUnpaidOnTheStatusScreenWhoseButtonGoesHome() {
        pre_home home = Robolectric.buildActivity(pre_home.class).setup().get();
        home.findViewById(R.id.tvquickpayment).performClick();
        bill_payment pay = (bill_payment) Screens.next(home);
        pay.bpText.setText("1000000002");
        // Calls the click handler directly with a null view.
        pay.clk_getamount(null);
        waitForAmount(pay);
        assertTrue(pay.amountText.getText().toString().contains("Amount due Rs. 3969.25"));
        pay.payButton.performClick();
        Activity status = Screens.next(pay);
        assertEquals(bill_payment_status.class, status.getClass());
        // The status screen is expected to report the payment as not made, with the same Rs.
        // 3969.25 shown before.
        assertTrue(Screens.message().startsWith("Payment was not made. Rs. 3969.25 for BP 1000000002"));
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        // The status screen's button starts home_new, so the test waits until a started activity
        // is recorded.
        assertTrue(Screens.waitFor(() -> shadowOf(status).peekNextStartedActivity() != null));
        assertEquals(home_new.class.getName(), shadowOf(status).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyOrUnknownBpIsRefused() {
        bill_payment pay = Robolectric.buildActivity(bill_payment.class).setup().get();
        pay.clk_getamount(null);
        assertEquals("Please enter your 10 digit BP number.", Screens.message());
        // Dismissing the first dialog lets the next message() read the new one.
        Screens.dialog().dismiss();
        pay.bpText.setText("1000000099");
        pay.clk_getamount(null);
        waitForAmount(pay);
        assertTrue(Screens.message().startsWith("No bill found for BP number 1000000099"));
        // For an unknown BP the pay button stays hidden.
        assertFalse(pay.payButton.isShown());
    }
}
