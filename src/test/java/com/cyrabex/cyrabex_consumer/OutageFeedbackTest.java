/*
 * Robolectric tests of the outage report and the feedback screen, each opened by tapping an entry
 * on home_new. Before every test a WebService is started and a logged-in state is saved: mobile
 * 9000000001 with two BPs. After every test the service is stopped. The report test reads the
 * three total buttons and the RecyclerView rows for today, then again after switching to tomorrow.
 * The other tests check the empty-day message, the star-rating rule and the row the feedback
 * leaves in the service's "feedback" table.
 */
package com.cyrabex.cyrabex_consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.WebService;

@RunWith(RobolectricTestRunner.class)
public class OutageFeedbackTest {
    /**
     * Started fresh in start() and stopped in stop(), so each test begins with the service's own
     * data, except for what the test itself clears.
     */
    private WebService ws;

    @Before
    public void start() {
        ws = WebService.start();
        // The BPs go in as one '|'-joined string, which loggedIn encrypts as a whole rather than
        // one BP at a time.
        Screens.loggedIn("9000000001", "1000000003|1000000002");
    }

    @After
    public void stop() {
        ws.stop();
    }

    /**
     * Reads the three total buttons in their screen order; each is "" until the report has loaded.
     */
    private static List<String> totals(prakashbi_outage_rpt r) {
        return List.of(r.total1btn.getText().toString(), r.total2btn.getText().toString(), r.total3btn.getText().toString());
    }

    /** The rows the report shows: each row's texts in screen order. */
    private static List<List<String>> rows(prakashbi_outage_rpt r) {
        // A RecyclerView creates its row views only during layout, and nothing lays it out here,
        // so it is measured and laid out by hand. Only rows that fit the 1000x5000 box become
        // children.
        RecyclerView list = r.reciclerview;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        List<List<String>> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(Screens.texts(list.getChildAt(i)));
        }
        return out;
    }

    @Test
    public void theReportListsTodaysAndTomorrowsOutagesWithTotals() {
        prakashbi_outage_rpt r = (prakashbi_outage_rpt) Screens.fromHome(R.id.tvoutageinfo);
        // The report loads in the background, so the first non-empty total marks the end of the
        // load.
        assertTrue(Screens.waitFor(() -> r.total1btn.getText().length() > 0));
        assertEquals(List.of("2", "1", "1"), totals(r));
        List<List<String>> today = rows(r);
        assertEquals(2, today.size());
        // Only the first three texts of each row are compared. texts() drops hidden and empty
        // views, so an index such as get(4) counts only the texts actually shown.
        assertEquals(List.of("1", "DURG (BHILAI)", "11KV SECTOR 6 (BM)"), today.get(0).subList(0, 3));
        assertEquals(List.of("2", "RAIPUR (RAIPUR CITY EAST)", "11KV TELIBANDHA (PM)"), today.get(1).subList(0, 3));
        assertEquals("TELIBANDHA, WARD 5", today.get(1).get(4));

        // Clicking the tomorrow radio button reloads the report, so the totals and first row
        // checked next are tomorrow's.
        r.rdoalltommrw.performClick();
        assertTrue(Screens.waitFor(() -> r.total1btn.getText().length() > 0));
        assertEquals(List.of("1", "1", "0"), totals(r));
        assertEquals("11KV ARANG TOWN (PM)", rows(r).get(0).get(2));
    }

    @Test
    public void aDayWithoutOutagesSaysSo() {
        // Emptying the "outages" table before the screen opens makes the report request return
        // nothing.
        ws.data().clear("outages");
        prakashbi_outage_rpt r = (prakashbi_outage_rpt) Screens.fromHome(R.id.tvoutageinfo);
        // The totals stay empty in this case, so the end of the load is taken from the progress
        // dialog closing instead.
        assertTrue(Screens.waitFor(() -> !r.progressDialog.isShowing()));
        assertEquals("No outage exist during selected period", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("", "", ""), totals(r));
    }

    @Test
    public void feedbackNeedsAStarRatingAndIsStored() {
        feedback f = (feedback) Screens.fromHome(R.id.tvfeedback);
        // The customer name arrives from the service, so the test waits for it before typing
        // anything.
        assertTrue(Screens.waitFor(() -> f.tvname.getText().length() > 0));
        assertEquals("SUNITA VERMA", f.tvname.getText().toString());
        f.etfeedbackdesc.setText("Quick supply restoration, thanks");
        f.btnsubmit.performClick();
        // Without a rating the first submit only shows this toast and opens no dialog.
        assertEquals("Please select star rating.", ShadowToast.getTextOfLatestToast());
        // The rating is a float, so 4 is stored and read back as "4.0".
        f.ratingBar.setRating(4);
        f.btnsubmit.performClick();
        assertTrue(Screens.waitFor(() -> Screens.dialog() instanceof AlertDialog));
        assertEquals("Your feedback / Suggestion successfully registered with us.", Screens.message());
        Map<String, String> row = ws.data().rows("feedback").get(0);
        // The expected MOBILE, 9000000003, is not the logged-in 9000000001, so the stored mobile
        // does not come from the saved login value.
        assertEquals(List.of("1000000003", "9000000003", "Quick supply restoration, thanks", "4.0"),
                List.of(row.get("BP"), row.get("MOBILE"), row.get("FEEDBACK"), row.get("RATING")));
        // Confirming the success alert finishes the feedback screen.
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(f.isFinishing());
    }
}
