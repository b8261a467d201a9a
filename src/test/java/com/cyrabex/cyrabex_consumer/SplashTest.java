/*
 * Robolectric tests of the start-up screen and the language screen. Depending on whether a
 * WebService runs and on the "standin.current_version" property, splash shows a downtime notice,
 * an update offer or nothing, and in all cases moves on to pre_home. stop() clears the property
 * and stops the service only when a test started one.
 */
package com.cyrabex.cyrabex_consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.WebService;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private WebService ws;

    @After
    public void stop() {
        System.clearProperty("standin.current_version");
        if (ws != null) {
            ws.stop();
        }
    }

    @Test
    public void showsTheDowntimeNoticeThenPreHome() {
        ws = WebService.start();
        Activity splash = Robolectric.buildActivity(splash.class).setup().get();
        // The notice is a custom dialog, so its text and button are looked up by the app's own
        // view ids rather than through AlertDialog.
        Screens.waitFor(() -> Screens.dialog() != null);
        Dialog notice = Screens.dialog();
        assertTrue(((TextView) notice.findViewById(R.id.text_dialog)).getText().toString()
                .startsWith("नियोजित रखरखाव"));
        notice.findViewById(R.id.btn_dialog).performClick();
        // Pressing the notice's button is what lets splash go on to pre_home.
        assertEquals(pre_home.class, Screens.next(splash).getClass());
    }

    @Test
    public void offersTheUpdateWhenTheServerHasANewerVersion() {
        // Set before the service starts and cleared again in stop(), so the other tests run with
        // the property unset.
        System.setProperty("standin.current_version", "2.0");
        ws = WebService.start();
        Activity splash = Robolectric.buildActivity(splash.class).setup().get();
        Screens.waitFor(() -> Screens.dialog() instanceof AlertDialog);
        AlertDialog offer = (AlertDialog) Screens.dialog();
        assertEquals("हाँ", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so the click listener, delivered by a Handler message, runs and starts
        // its intent.
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent is implicit; its data link names the app's package in an id
        // parameter.
        assertTrue(shadowOf(splash).getNextStartedActivity().getData().toString()
                .contains("id=com.cyrabex.cyrabex_consumer"));
    }

    @Test
    public void goesOnToPreHomeWhenTheWebServiceDoesNotAnswer() {
        // No WebService is started, so the start-up requests get no answer, and splash must still
        // reach pre_home.
        Activity splash = Robolectric.buildActivity(splash.class).setup().get();
        assertEquals(pre_home.class, Screens.next(splash).getClass());
    }

    @Test
    public void changeLanguageSavesTheChoice() {
        changelanguage screen = Robolectric.buildActivity(changelanguage.class).setup().get();
        // Selecting English and pressing change saves "eng" and redraws the title in English,
        // surrounding spaces included.
        screen.rdoEng.performClick();
        screen.changeButton.performClick();
        assertEquals("eng", new PreferenceHelper(screen).getLanguage());
        assertEquals(" Change App Language ", screen.titleText.getText().toString());
    }
}
