/*
 * Helpers the tests share to drive app screens under Robolectric, where the main looper is paused
 * and app work posted to it runs only when a test idles it. waitFor idles the looper and polls a
 * condition while background threads finish. The other helpers build on it to follow started
 * intents into new activities, read and answer the latest showing dialog, and choose spinner
 * entries. loggedIn writes the encrypted preferences a login leaves, takePhoto answers a camera
 * intent with a small bitmap, and texts flattens a view tree into its visible texts.
 */
package com.cyrabex.cyrabex_consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives screens under Robolectric as the app runs them: waits for tasks, reads what shows. */
public final class Screens {
    /**
     * Only static helpers, so no instances.
     */
    private Screens() {
    }

    /** Runs the main looper until the condition holds (background tasks run on their own threads). */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 15000);
    }

    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // Wall-clock deadline: with the 15000 ms default and at least 20 ms per round, there are
        // at most about 750 checks.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Idling first delivers whatever worker threads have posted to the main thread, so the
            // check sees their results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The pause gives background threads time to progress between checks. An interrupt
                // ends the wait with false, the same result as a timeout.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** The dialog on screen, or null. */
    public static Dialog dialog() {
        // getLatestDialog can return a dialog already dismissed, so only a showing one counts.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The message of the alert on screen. */
    public static String message() {
        // Needs a showing dialog that has an android.R.id.message view; with no dialog, dialog()
        // is null and this throws NullPointerException.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button of the alert on screen and lets its click run. */
    public static void press(int button) {
        ((AlertDialog) dialog()).getButton(button).performClick();
        // AlertController delivers a button's listener through a Handler message, so the looper is
        // idled to run it before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses a spinner's entry once it is there and waits until what the choice started is done. */
    public static void choose(Spinner spinner, int position) {
        // The adapter may be filled late. For example, position 2 waits until there are at least 3
        // entries.
        assertTrue(waitFor(() -> spinner.getCount() > position));
        spinner.setSelection(position);
        // Done means no pending layout and no ProgressDialog showing, which covers a request the
        // selection started.
        assertTrue(waitFor(() -> !spinner.isLayoutRequested() && !(dialog() instanceof ProgressDialog)));
    }

    /** The state a login leaves: the mobile, today's date and the BPs (none: ""), in English. */
    public static PreferenceHelper loggedIn(String mobile, String bps) {
        Context c = RuntimeEnvironment.getApplication();
        // The key is read from the app's R.string.others resource. Every saved value is encrypted
        // with it.
        String key = c.getString(R.string.others);
        PreferenceHelper prefs = new PreferenceHelper(c);
        // An empty BP list is saved as "" without encryption.
        prefs.saveBpListAndLanguage(bps.isEmpty() ? "" : ConfigLookup.encrypt(bps, key), "eng");
        prefs.saveMobileNoAndUpdateDate(ConfigLookup.encrypt(mobile, key),
                ConfigLookup.encrypt(new SimpleDateFormat("ddMMyyyy").format(new Date()), key));
        return prefs;
    }

    /** Taps the view that opens the camera; the camera app answers with a photo. */
    public static void takePhoto(Activity screen, int view) {
        screen.findViewById(view).performClick();
        // getNextStartedActivity takes the intent off the queue, so a later next() does not see
        // the camera intent.
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The result carries an 8x8 bitmap under "data", the thumbnail form an
        // ACTION_IMAGE_CAPTURE result takes when no output file was given.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    /** Opens home_new and taps one of its entries. */
    public static Activity fromHome(int entry) {
        // setup() runs the activity through create, start and resume before the tap.
        home_new home = Robolectric.buildActivity(home_new.class).setup().get();
        home.findViewById(entry).performClick();
        return next(home);
    }

    /**
     * Waits for the activity to start its next screen and starts it as Android would; intents to
     * other apps (no component: a picker, a browser) are passed over.
     */
    public static Activity next(Activity from) {
        // Intents with no component are dropped from the queue while waiting. The wait's own
        // result is ignored: after 15 seconds with nothing started, the intent read below is null
        // and null is returned.
        waitFor(() -> {
            Intent started = shadowOf(from).peekNextStartedActivity();
            while (started != null && started.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
                started = shadowOf(from).peekNextStartedActivity();
            }
            return started != null;
        });
        // Consumes the intent so the same screen is not opened twice.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    /** Starts the activity the intent names. */
    public static Activity open(Intent intent) {
        try {
            // Needs an explicit component. An intent without one throws NullPointerException here,
            // and an unknown class name becomes an IllegalStateException.
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Passing the intent lets the new activity's getIntent() see the extras the previous
            // screen put in.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The visible texts under a view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // GONE or INVISIBLE views are skipped together with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Buttons are TextViews, so their labels count too. Empty texts are left out. The walk is
        // depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
