/*
 * Uses Screens for the waiting, the dialog lookup and the building of each new activity. It caps
 * the walk at 20 steps, so screens or dialogs that keep leading into each other still end the run.
 */
package com.cyrabex.cyrabex_consumer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.WebService;

/**
 * The start (see README): starts the stand-in web service, then the manifest's launcher activity
 * under Robolectric as its host. Each dialog on the way is printed and answered with its
 * positive (else first) button, each screen started is opened, and the screen reached is printed
 * with its visible texts. Run by {@code mvn test -Dtest=StartApp}; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        WebService ws = WebService.start();
        try {
            // The launch intent names the manifest's launcher activity explicitly, which
            // Screens.open needs.
            Activity screen = Screens.open(RuntimeEnvironment.getApplication()
                    .getPackageManager().getLaunchIntentForPackage("com.cyrabex.cyrabex_consumer"));
            for (int step = 0; step < 20 && screen != null; step++) {
                // A final copy of the current screen, for use inside the lambda.
                Activity current = screen;
                // Waits up to 5 seconds for either a dialog or a started screen. If neither comes,
                // both reads below are null and the walk stops.
                Screens.waitFor(() -> Screens.dialog() != null
                        || shadowOf(current).peekNextStartedActivity() != null, 5000);
                Dialog dialog = Screens.dialog();
                Intent next = shadowOf(current).peekNextStartedActivity();
                // A showing dialog is answered before any started intent is followed, so a screen
                // started behind a dialog is opened on the next step.
                if (dialog != null) {
                    System.out.println("dialog: " + Screens.texts(dialog.getWindow().getDecorView()));
                    // BUTTON_POSITIVE is inherited from DialogInterface, so
                    // android.app.AlertDialog's constant is the same value the androidx dialog
                    // uses. Custom dialogs get their first Button, found depth-first.
                    Button button = dialog instanceof androidx.appcompat.app.AlertDialog
                            ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                            : firstButton(dialog.getWindow().getDecorView());
                    System.out.println("pressed: " + button.getText());
                    button.performClick();
                } else if (next != null && next.getComponent() == null) {
                    System.out.println("handed to another app: " + next);
                    break;
                } else if (next != null) {
                    // Screens.next consumes the intent and builds the named activity, which
                    // becomes the screen for the next step.
                    screen = Screens.next(current);
                } else {
                    break;
                }
            }
            System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
            if (screen != null) {
                System.out.println("texts: " + Screens.texts(screen.getWindow().getDecorView()));
            }
        } finally {
            ws.stop();
        }
    }

    /**
     * Depth-first search in child order. Returns the first Button met, or null when the tree has
     * none.
     */
    private static Button firstButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = firstButton(((ViewGroup) view).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
