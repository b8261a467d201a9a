/*
 * Robolectric tests of the home_new screen and the notification screen, each run against a
 * WebService started fresh before the test and stopped after it. Background work from the screens'
 * AsyncTasks is not run straight away. start sends it into the tasks queue, and runTasks drains
 * that queue while idling the main looper between tasks, so every test that opens a screen must
 * call runTasks before it asserts. The tests cover the consumer's name, BP list and rebate, the
 * day-long reuse of the saved BP list, notification read state, logout when the server moves a BP
 * to another mobile, each home button's target, and confirmed logout.
 */
package com.cyrabex.cyrabex_consumer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import standin.Data;
import standin.WebService;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Assigned anew in start, so any rows a test adds through data() stay within that test.
     */
    private WebService ws;
    /**
     * Filled only through the executor override in start and emptied only by runTasks; it holds
     * each AsyncTask's background step until the test decides to run it.
     */
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    @Before
    public void start() {
        ws = WebService.start();
        // With the executor overridden, execute() only enqueues the background Runnable, so no
        // request reaches the server until runTasks polls it.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
    }

    @After
    public void stop() {
        ws.stop();
    }

    /**
     * Runs the screens' tasks one after another, each one's onPostExecute before the next request,
     * as on a phone, where the UI thread answers long before the next request returns (home_new's
     * tasks share one result field).
     */
    private void runTasks() {
        Runnable task;
        do {
            // Idling first runs the main-thread steps the previous task posted, such as
            // onPostExecute and any new execute() calls they make, so those new tasks are already
            // queued when poll is called.
            shadowOf(getMainLooper()).idle();
            task = tasks.poll();
            if (task != null) {
                task.run();
            }
        } while (task != null);
        // The last task's onPostExecute is only posted by run(), so a final idle is needed for its
        // result to reach the views.
        shadowOf(getMainLooper()).idle();
    }

    private home_new openHome() {
        // setup() drives the activity through create, start and resume; the requests it starts
        // stay queued until runTasks below.
        home_new home = Robolectric.buildActivity(home_new.class).setup().get();
        runTasks();
        return home;
    }

    @Test
    public void showsTheConsumersNameBpsAndRebateAndSendsThePushToken() {
        // The empty second argument is the saved BP list, so home_new has nothing cached and
        // fetches the BPs from the server.
        Screens.loggedIn("9000000001", "");
        home_new home = openHome();
        assertEquals("RAMESH KUMAR SAHU", home.nameText.getText().toString());
        assertEquals(2, home.bpSpinner.getCount());
        assertEquals("1000000002", home.bpSpinner.getItemAtPosition(1));
        assertEquals(View.VISIBLE, home.bpLayout.getVisibility());
        // The saved list is stored encrypted; decrypting with the others string gives the BPs
        // joined by '|', in the same order as the spinner.
        assertEquals("1000000001|1000000002", ConfigLookup.decrypt(home.prefs.getBpList(), home.getString(R.string.others)));
        // The push token was posted for this mobile: exactly one fcm_tokens row exists for it.
        assertEquals(1, ws.data().find("fcm_tokens", "MOBILE", "9000000001").size());
        // every notification read: the notification screen does not open by itself
        assertNull(shadowOf(home).getNextStartedActivity());
        // an SR tariff: the scheme's rebate so far
        assertEquals(View.VISIBLE, home.rebateLayout.getVisibility());
        // The pattern is the rupee sign, a space and a positive whole number with no leading zero,
        // so "₹ 0" or an empty amount fails.
        assertTrue(home.rebateAmountText.getText().toString().matches("₹ [1-9]\\d*"));

        // the list is kept for the day
        openHome();
        // Across both opens the BP detail request is counted once, because the second open uses
        // the list saved by the first.
        assertEquals(1, ws.requestLog().stream().filter("ZBAPI_CS_CTI_BPDETAIL_NEW"::equals).count());
    }

    @Test
    public void aNonEligibleTariffShowsNoRebate() {
        Screens.loggedIn("9000000001", "");
        home_new home = openHome();
        // Choosing the second BP starts new requests, which are held in the queue until runTasks
        // runs them.
        home.bpSpinner.setSelection(1);
        runTasks();
        // The second BP's tariff gives isSrTariff "0", which hides the rebate and shows the slider
        // in its place.
        assertEquals("0", home.isSrTariff);
        assertEquals(View.GONE, home.rebateLayout.getVisibility());
        assertEquals(View.VISIBLE, home.sliderImage.getVisibility());
    }

    @Test
    public void anUnreadNotificationOpensInBoldAndIsPlainOnTheNextVisit() {
        // A single unread row for this mobile, so the count badge should read 1.
        ws.data().add("notifications", Data.row("MOBILE", "9000000001", "MB_NOTIFICATION", "Supply restored",
                "INSERT_DT", "15.12.2026", "INSERT_TM", "08:00:00", "VIEW_STATUS", "false"));
        Screens.loggedIn("9000000001", "");
        home_new home = openHome();
        assertEquals("1", home.notifyCountText.getText().toString());
        // With an unread notification, home starts the notification screen on its own, and the
        // test opens it from that intent.
        notification first = (notification) Screens.open(shadowOf(home).getNextStartedActivity());
        runTasks();
        assertEquals("Supply restored", first.notification1.getText().toString());
        assertEquals(Typeface.BOLD, first.notification1.getTypeface().getStyle());
        // Viewing marks the row read at the server, so no row with VIEW_STATUS "false" remains.
        assertTrue(ws.data().find("notifications", "VIEW_STATUS", "false").isEmpty());

        notification again = Robolectric.buildActivity(notification.class).setup().get();
        runTasks();
        assertEquals("Supply restored", again.notification1.getText().toString());
        // getTypeface returns null when no typeface was set, which is counted as style 0 here, so
        // a plain view passes.
        assertNotEquals(Typeface.BOLD, again.notification1.getTypeface() == null ? 0 : again.notification1.getTypeface().getStyle());
    }

    @Test
    public void notificationsThatGetNoAnswerAreNotToldAsNone() {
        Screens.loggedIn("9000000001", "");
        // Stopping the service before the screen opens leaves its notification request unanswered,
        // and the toast below must appear instead of an empty list.
        ws.stop();
        Robolectric.buildActivity(notification.class).setup();
        runTasks();
        assertEquals("Due to some technical reasons, the information is not available, please try again after some time.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logsOutWhenTheBpsMobileHasChangedAtTheServer() {
        // a list saved on an earlier day: home_new asks the server again
        PreferenceHelper prefs = Screens.loggedIn("9000000001", "1000000001|1000000002");
        // Saving the mobile with an empty date leaves the list undated, so home_new treats it as
        // stale and asks the server again.
        prefs.saveMobileNoAndUpdateDate(prefs.getMobileNo(), "");
        ws.data().delete("links", "MOBILE", "9000000001");
        // With this mobile's links gone and BP 1000000001 moved to another mobile, the server's
        // answer no longer matches the logged-in mobile.
        ws.data().update("consumers", "BP", "1000000001", Data.row("MOBILE", "9000000055"));
        home_new home = openHome();
        assertTrue(home.isFinishing());
        assertEquals(splash.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", prefs.getMobileNo());
        assertEquals("", prefs.getBpList());
    }

    @Test
    public void everyButtonReachesItsScreen() {
        Screens.loggedIn("9000000001", "");
        home_new home = openHome();
        // CAMERA is granted before the clicks, because the table below expects the scan button to
        // reach ScanBarCodeActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // Each row pairs a view id with the activity it must start; tvcompreg and tvxmer both lead
        // to complaintreg.
        Object[][] buttons = {
                {R.id.tvbill, ltbilldisplay.class}, {R.id.tvbillvivran, bill_history.class},
                {R.id.tvbillcalc, bill_calc.class}, {R.id.tvconspatt, consumption_pattern.class},
                {R.id.tvmtrsend, mtrreadingsub.class}, {R.id.tvtariff, tariff.class},
                {R.id.tvpay, bill_payment.class}, {R.id.tvqrcodescan, ScanBarCodeActivity.class},
                {R.id.tvpayhist, payhistory.class}, {R.id.tvcspdcllocser, nearest_pay_venue.class},
                {R.id.tvreb, sgrebatepattern.class}, {R.id.tvviewcert, bbhalfyjn_cer.class},
                {R.id.tvcompreg, complaintreg.class}, {R.id.tvxmer, complaintreg.class},
                {R.id.tvpubliccomplaint, publci_complaint.class}, {R.id.tvoutageinfo, prakashbi_outage_rpt.class},
                {R.id.tvnsc, nscloginhome.class}, {R.id.tvservicerequest, service_req.class},
                {R.id.tvgistag, gistagcorrection.class}, {R.id.tvprofileedit, manageprofile.class},
                {R.id.tvelec_netw, my_electrical_network.class}, {R.id.tvsms_lang, sms_lang_choice.class},
                {R.id.tvapp_lang, changelanguage.class}, {R.id.tvfeedback, feedback.class},
                {R.id.tvcontactus, contactus.class}, {R.id.tvprivacypolicy, privacy_policy.class},
                {R.id.tvcmpcal, comp_cal.class}, {R.id.tvnotific, notification.class}};
        for (Object[] b : buttons) {
            home.findViewById((Integer) b[0]).performClick();
            // Each call takes the started intent off the shadow's list, so each click is checked
            // against its own intent, not an earlier one.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) b[1]).getName(), next.getComponent().getClassName());
        }
        home.findViewById(R.id.tvshareapp).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text must carry the app's store id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.cyrabex.cyrabex_consumer"));
    }

    @Test
    public void logoutAfterConfirmationClearsTheLogin() {
        PreferenceHelper prefs = Screens.loggedIn("9000000001", "");
        home_new home = openHome();
        home.findViewById(R.id.tvlogout).performClick();
        // Pressing the positive button confirms the logout dialog opened by the tvlogout click.
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
        assertEquals("", prefs.getMobileNo());
        assertEquals("", prefs.getBpList());
    }
}
