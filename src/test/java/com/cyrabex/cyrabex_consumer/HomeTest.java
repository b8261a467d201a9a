package com.cyrabex.cyrabex_consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.Data;
import standin.WebService;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private WebService ws;

    @Before
    public void start() {
        ws = WebService.start();
    }

    @After
    public void stop() {
        ws.stop();
    }

    /** The state conslogin_otpverify leaves after a login: the mobile and today's date, no BP list yet. */
    static void loggedIn(String mobile) {
        Context c = RuntimeEnvironment.getApplication();
        String key = c.getString(R.string.others);
        PreferenceHelper prefs = new PreferenceHelper(c);
        prefs.saveBpListAndLanguage("", "eng");
        prefs.saveMobileNoAndUpdateDate(ConfigLookup.encrypt(mobile, key),
                ConfigLookup.encrypt(new SimpleDateFormat("ddMMyyyy").format(new Date()), key));
    }

    /** Opens home_new and lets its requests (list, name, rebate, token, notification count) finish. */
    home_new openHome() {
        home_new home = Robolectric.buildActivity(home_new.class).setup().get();
        Screens.waitFor(() -> ws.requestLog().contains("MA_GET_NOTIFICATION"));
        Screens.waitFor(() -> false, 500);
        return home;
    }

    @Test
    public void showsTheConsumersNameAndBpsAndSendsThePushToken() {
        loggedIn("9000000001");
        home_new home = openHome();
        assertEquals("RAMESH KUMAR SAHU", home.nameText.getText().toString());
        assertEquals(2, home.bpSpinner.getCount());
        assertEquals("1000000002", home.bpSpinner.getItemAtPosition(1));
        assertEquals(View.VISIBLE, home.bpLayout.getVisibility());
        assertEquals("1000000001|1000000002", ConfigLookup.decrypt(home.prefs.getBpList(), home.getString(R.string.others)));
        assertEquals(1, ws.data().find("fcm_tokens", "MOBILE", "9000000001").size());
        // all notifications read: the notification screen does not open by itself
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void anUnreadNotificationOpensInBoldAndIsPlainOnTheNextVisit() {
        ws.data().add("notifications", Data.row("MOBILE", "9000000001", "MB_NOTIFICATION", "Supply restored",
                "INSERT_DT", "15.12.2026", "INSERT_TM", "08:00:00", "VIEW_STATUS", "false"));
        loggedIn("9000000001");
        home_new home = openHome();
        assertEquals("1", home.notifyCountText.getText().toString());
        notification first = (notification) Screens.next(home);
        Screens.waitFor(() -> first.notification1.getText().length() > 0);
        assertEquals("Supply restored", first.notification1.getText().toString());
        assertEquals(Typeface.BOLD, first.notification1.getTypeface().getStyle());
        Screens.waitFor(() -> ws.data().find("notifications", "VIEW_STATUS", "false").isEmpty());
        assertTrue(ws.data().find("notifications", "VIEW_STATUS", "false").isEmpty());

        notification again = Robolectric.buildActivity(notification.class).setup().get();
        Screens.waitFor(() -> again.notification1.getText().length() > 0);
        assertEquals("Supply restored", again.notification1.getText().toString());
        assertTrue(again.notification1.getTypeface() == null || again.notification1.getTypeface().getStyle() != Typeface.BOLD);
    }

    @Test
    public void logsOutWhenTheBpsMobileHasChangedAtTheServer() {
        loggedIn("9000000001");
        Context c = RuntimeEnvironment.getApplication();
        new PreferenceHelper(c).saveBpListAndLanguage(ConfigLookup.encrypt("1000000001|1000000002", c.getString(R.string.others)), "eng");
        ws.data().delete("links", "MOBILE", "9000000001");
        ws.data().update("consumers", "BP", "1000000001", Data.row("MOBILE", "9000000055"));
        // the list was saved on an earlier day, so home_new asks the server again
        new PreferenceHelper(c).saveMobileNoAndUpdateDate(new PreferenceHelper(c).getMobileNo(), "");
        home_new home = Robolectric.buildActivity(home_new.class).setup().get();
        Screens.waitFor(home::isFinishing);
        assertEquals(splash.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", home.prefs.getMobileNo());
        assertEquals("", home.prefs.getBpList());
    }

    @Test
    public void everyButtonReachesItsScreen() {
        loggedIn("9000000001");
        home_new home = openHome();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Object[][] buttons = {
                {R.id.tvbill, ltbilldisplay.class}, {R.id.tvbillvivran, bill_history.class},
                {R.id.tvbillcalc, bill_calc.class}, {R.id.tvconspatt, consumption_pattern.class},
                {R.id.tvmtrsend, mtrreadingsub.class}, {R.id.tvtariff, tariff.class},
                {R.id.tvpay, bill_payment.class}, {R.id.tvqrcodescan, ScanBarCodeActivity.class},
                {R.id.tvpayhist, payhistory.class}, {R.id.tvcspdcllocser, nearest_pay_venue.class},
                {R.id.tvreb, sgrebatepattern.class}, {R.id.tvcompreg, complaintreg.class},
                {R.id.tvxmer, complaintreg.class}, {R.id.tvpubliccomplaint, publci_complaint.class},
                {R.id.tvoutageinfo, prakashbi_outage_rpt.class}, {R.id.tvnsc, nscloginhome.class},
                {R.id.tvservicerequest, service_req.class}, {R.id.tvgistag, gistagcorrection.class},
                {R.id.tvprofileedit, manageprofile.class}, {R.id.tvelec_netw, my_electrical_network.class},
                {R.id.tvsms_lang, sms_lang_choice.class}, {R.id.tvapp_lang, changelanguage.class},
                {R.id.tvfeedback, feedback.class}, {R.id.tvcontactus, contactus.class},
                {R.id.tvprivacypolicy, privacy_policy.class}, {R.id.tvcmpcal, comp_cal.class},
                {R.id.tvnotific, notification.class}};
        for (Object[] b : buttons) {
            home.findViewById((Integer) b[0]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) b[1]).getName(), next.getComponent().getClassName());
        }
        home.findViewById(R.id.tvshareapp).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.cyrabex.cyrabex_consumer"));
    }

    @Test
    public void logoutAfterConfirmationClearsTheLogin() {
        loggedIn("9000000001");
        home_new home = openHome();
        home.findViewById(R.id.tvlogout).performClick();
        AlertDialog confirm = (AlertDialog) Screens.dialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.waitFor(home::isFinishing));
        assertEquals("", home.prefs.getMobileNo());
        assertEquals("", home.prefs.getBpList());
    }
}
