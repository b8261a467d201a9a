/*
 * Robolectric tests cover the static and lightly server-backed screens: informational texts,
 * tariff PDFs, the calendar, the intro video, a pushed notification and the SMS language choice.
 * Each test starts a WebService and logs in with one BP. stop() shuts the service down and clears
 * the spinner-selection property that one test sets, so it cannot leak into later tests. texts
 * gathers every text under an activity's decor view for the containment checks.
 */
package com.cyrabex.cyrabex_consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import standin.WebService;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    private WebService ws;

    @Before
    public void start() {
        ws = WebService.start();
        Screens.loggedIn("9000000001", "1000000001");
    }

    @After
    public void stop() {
        ws.stop();
        // Cleared even when it was never set, so real spinner selection never carries into the
        // next test.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static List<String> texts(Class<? extends Activity> screen) {
        // Full lifecycle setup ensures the layout is inflated before the texts are read.
        Activity a = Robolectric.buildActivity(screen).setup().get();
        return Screens.texts(a.getWindow().getDecorView());
    }

    @Test
    public void eachInformationScreenOpensWithItsTexts() {
        // The leading and trailing spaces belong to the titles as laid out.
        assertTrue(texts(service_req.class).containsAll(List.of(" Online Application ", "Name Change", "Load Reduction", "My Applications")));
        assertTrue(texts(contactus.class).containsAll(List.of(" Contact Us ", "1912")));
        assertTrue(texts(tariff.class).containsAll(List.of(" Tariff (Electricity Rate) ", "(Effective from 01/04/2022)")));
        assertTrue(texts(old_tariff.class).contains("(Effective from 01/08/2021 to 31/03/2022)"));
        privacy_policy policy = Robolectric.buildActivity(privacy_policy.class).setup().get();
        WebView page = policy.findViewById(R.id.tvprivacypolicy);
        // The policy is loaded into a WebView as data, so the loaded HTML string is what gets
        // searched.
        assertTrue(shadowOf(page).getLastLoadData().data.contains("Information Collection and Use"));
    }

    @Test
    public void theTariffDocumentsAreServedAtTheirSettings() throws Exception {
        tariff current = Robolectric.buildActivity(tariff.class).setup().get();
        // The handler is called directly, so no view is passed.
        current.clk_viewtariff(null);
        assertServedPdf(shadowOf(current).getNextStartedActivity());
        old_tariff old = Robolectric.buildActivity(old_tariff.class).setup().get();
        old.clk_viewtariff(null);
        assertServedPdf(shadowOf(old).getNextStartedActivity());
    }

    private static void assertServedPdf(Intent view) throws Exception {
        // Opens the URL from the view intent to check that it is really served, with status 200
        // and a PDF content type.
        HttpURLConnection pdf = (HttpURLConnection) new URL(view.getData().toString()).openConnection();
        assertEquals(200, pdf.getResponseCode());
        assertEquals("application/pdf", pdf.getContentType());
    }

    @Test
    public void theCalendarShowsTheMonthsImageFromTheServer() {
        // a choice fires its listener once, at layout, as on a device (not again from setSelection)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        comp_cal cal = Robolectric.buildActivity(comp_cal.class).setup().get();
        // The image arrives asynchronously; a set calendarBitmap means the fetch has finished.
        assertTrue(Screens.waitFor(() -> cal.calendarBitmap != null));
        assertNotNull(((BitmapDrawable) cal.calendarImage.getDrawable()).getBitmap());
        int month = cal.month;
        cal.clkcal_back(null);
        assertTrue(Screens.waitFor(() -> !cal.progressDialog.isShowing()));
        // Going back from month m selects position m-2, e.g. month 5 gives position 3; in month 1
        // the position stays 0.
        assertEquals(month > 1 ? month - 2 : 0, cal.monthSpinner.getSelectedItemPosition());
    }

    @Test
    public void theIntroVideoComesFromTheSettingAndSkipGoesHome() {
        imp_msg intro = Robolectric.buildActivity(imp_msg.class).setup().get();
        // The video URI comes unchanged from the string resource.
        assertEquals(intro.getString(R.string.intro_video_url), intro.videoUri.toString());
        intro.clk_skip(null);
        assertEquals(home_new.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // Skip opens home_new and finishes the intro.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aPushedMessageShowsItsNotification() {
        // A messaging intent carrying the gcm.notification extras, shaped as a delivered push, is
        // fed to startCommand.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT");
        push.putExtra("gcm.notification.title", "Bill generated");
        push.putExtra("gcm.notification.body", "Your bill for December is ready");
        push.putExtra("type", "bill");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class, push)
                .create().startCommand(0, 1).get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 0.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("Bill generated", shadowOf(shown).getContentTitle().toString());
        assertEquals("Your bill for December is ready", shadowOf(shown).getContentText().toString());
        // Tapping the notification opens the notification screen.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(notification.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void theSmsLanguageSavedForABpComesBackOnReopening() {
        sms_lang_choice screen = Robolectric.buildActivity(sms_lang_choice.class).setup().get();
        // Hindi is checked once the saved choice has loaded; switching to English and confirming
        // must store EN at the server.
        assertTrue(Screens.waitFor(screen.hindiRadio::isChecked));
        screen.englishRadio.performClick();
        screen.changeButton.performClick();
        assertTrue(Screens.waitFor(() -> Screens.dialog() instanceof androidx.appcompat.app.AlertDialog));
        assertEquals("EN", ws.data().first("consumers", "BP", "1000000001").get("CNDSC"));

        sms_lang_choice again = Robolectric.buildActivity(sms_lang_choice.class).setup().get();
        // A fresh screen reads EN back, so English is checked and Hindi is not.
        assertTrue(Screens.waitFor(again.englishRadio::isChecked));
        assertTrue(!again.hindiRadio.isChecked());
    }
}
