package com.cyrabex.cyrabex_consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WebService;

@RunWith(RobolectricTestRunner.class)
public class BillPaymentTest {
    private WebService ws;

    @Before
    public void start() {
        ws = WebService.start();
    }

    @After
    public void stop() {
        ws.stop();
    }

    private static String dialogText() {
        return ((TextView) Screens.dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void waitForAmount(bill_payment pay) {
        assertTrue(Screens.waitFor(() -> pay.amountText.getText().length() > 0 || Screens.dialog() instanceof AlertDialog));
    }

    @Test
    public void quickPayShowsTheAmountDueAndEndsUnpaidOnTheStatusScreenWhoseButtonGoesHome() {
        pre_home home = Robolectric.buildActivity(pre_home.class).setup().get();
        home.findViewById(R.id.tvquickpayment).performClick();
        bill_payment pay = (bill_payment) Screens.next(home);
        pay.bpText.setText("1000000002");
        pay.clk_getamount(null);
        waitForAmount(pay);
        assertTrue(pay.amountText.getText().toString().contains("Amount due Rs. 3969.25"));
        pay.payButton.performClick();
        Activity status = Screens.next(pay);
        assertEquals(bill_payment_status.class, status.getClass());
        assertTrue(dialogText().startsWith("Payment was not made. Rs. 3969.25 for BP 1000000002"));
        ((AlertDialog) Screens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.waitFor(() -> shadowOf(status).peekNextStartedActivity() != null));
        assertEquals(home_new.class.getName(), shadowOf(status).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBpChosenOnTheBillArrivesFilledIn() {
        Context app = RuntimeEnvironment.getApplication();
        new PreferenceHelper(app).saveBpListAndLanguage(
                ConfigLookup.encrypt("1000000001|1000000002", app.getString(R.string.others)), "eng");
        ltbilldisplay bill = Robolectric.buildActivity(ltbilldisplay.class).setup().get();
        bill.ltbillpayment(null);
        bill_payment pay = (bill_payment) Screens.next(bill);
        assertEquals("1000000001", pay.bpText.getText().toString());
        waitForAmount(pay);
        assertTrue(pay.amountText.getText().toString().contains("Amount due Rs. 0.00"));
    }

    @Test
    public void anEmptyOrUnknownBpIsRefused() {
        bill_payment pay = Robolectric.buildActivity(bill_payment.class).setup().get();
        pay.clk_getamount(null);
        assertEquals("Please enter your 10 digit BP number.", dialogText());
        Screens.dialog().dismiss();
        pay.bpText.setText("1000000099");
        pay.clk_getamount(null);
        waitForAmount(pay);
        assertTrue(dialogText().startsWith("No bill found for BP number 1000000099"));
        assertFalse(pay.payButton.isShown());
    }
}
