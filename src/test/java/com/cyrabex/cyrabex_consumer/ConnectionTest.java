/*
 * Robolectric tests drive the meter reading, GPS tag, electrical network and nearest pay venue
 * screens against a WebService started for each test. They check the stored meter readings, the
 * map intents the screens start, the venue list, and how the screens react to location settings
 * and permissions. start logs in with two BPs, grants location and camera permissions, and enables
 * GPS without any last known location. The lm field lets tests turn providers on or off and
 * deliver a location.
 */
package com.cyrabex.cyrabex_consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import standin.Data;
import standin.WebService;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    private WebService ws;
    /**
     * Kept so that tests can switch providers and simulate locations after start.
     */
    private LocationManager lm;

    @Before
    public void start() {
        ws = WebService.start();
        Screens.loggedIn("9000000001", "1000000001|1000000002");
        Context c = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void stop() {
        ws.stop();
    }

    /**
     * Reads the text of a TextView by id.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private mtrreadingsub readingScreen() {
        mtrreadingsub m = (mtrreadingsub) Screens.fromHome(R.id.tvmtrsend);
        // Waits until the consumer key has loaded and the progress dialog is closed, so the
        // reading can be sent.
        assertTrue(Screens.waitFor(() -> !m.consumerKey.isEmpty() && !m.progressDialog.isShowing()));
        return m;
    }

    private void send(mtrreadingsub m, String reading) {
        m.correctReadingInput.setText(reading);
        m.sendButton.performClick();
        // Confirms the dialog that send opens.
        Screens.press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void aMeterReadingWithItsPhotoIsStoredAtTheServer() {
        mtrreadingsub m = readingScreen();
        assertEquals("RAMESH KUMAR SAHU", m.nameText.getText().toString());
        Screens.takePhoto(m, R.id.imgViewForMeterPhoto);
        send(m, "99999");
        assertTrue(Screens.waitFor(() -> Screens.dialog() != null && Screens.message().contains("successfully registered")));
        List<Map<String, String>> rows = ws.data().find("meter_readings", "BP", "1000000001");
        assertEquals(1, rows.size());
        assertEquals("99999", rows.get(0).get("READING"));
        // The stored reading carries the connection's COKEY along with the BP and the reading.
        assertEquals("20000000011", rows.get(0).get("COKEY"));
        assertFalse(rows.get(0).get("PHOTO").isEmpty());
    }

    @Test
    public void aSecondReadingWithin25DaysIsRefusedByTheServer() {
        // A reading stored 24 days earlier falls inside the server's 25-day window, so the new
        // reading is refused.
        ws.data().add("meter_readings", Data.row("BP", "1000000001", "READING", "99990",
                "DATE", java.time.LocalDate.now().minusDays(24).toString()));
        mtrreadingsub m = readingScreen();
        Screens.takePhoto(m, R.id.imgViewForMeterPhoto);
        send(m, "99999");
        assertTrue(Screens.waitFor(() -> Screens.dialog() != null && Screens.message().contains("already registered")));
        // The count stays at 1, showing nothing was added.
        assertEquals(1, ws.data().find("meter_readings", "BP", "1000000001").size());
    }

    @Test
    public void theLastReadingAgainOrNoPhotoIsRefusedOnTheScreen() {
        mtrreadingsub m = readingScreen();
        // Sending the last reading again is rejected on the screen before the photo is checked;
        // the next send fails only for the missing photo.
        send(m, m.lastReadingText.getText().toString());
        assertEquals("The meter reading entered by you is not valid.", Screens.message());
        send(m, "99999");
        assertEquals("You have not photographed the meter, please take a photo of the meter.", Screens.message());
        // Neither failed attempt reaches the service.
        assertFalse(ws.requestLog().contains("MA_mtrrdg"));
    }

    @Test
    public void theGpsTagOpensInMaps() {
        gistagcorrection g = (gistagcorrection) Screens.fromHome(R.id.tvgistag);
        assertTrue(Screens.waitFor(() -> g.ggLocIcon.getVisibility() == View.VISIBLE));
        assertEquals("TLB/05/112", g.poleNoView.getText().toString());
        g.ggLocIcon.performClick();
        // The map intent carries the tag's latitude and longitude followed by the consumer's name
        // and BP in parentheses.
        assertTrue(shadowOf(g).getNextStartedActivity().getDataString().contains("loc:21.2514,81.6296 (RAMESH KUMAR SAHU (1000000001))"));
    }

    @Test
    public void theProfileShowsTheBpsNetworkAndRelatedOffices() {
        my_electrical_network p = (my_electrical_network) Screens.fromHome(R.id.tvelec_netw);
        assertTrue(Screens.waitFor(() -> p.googleLocIcon.getVisibility() == View.VISIBLE));
        assertEquals("LV1 Domestic (LV1DOMSR)", text(p, R.id.tvconnpurp));
        assertEquals("Single Phase", text(p, R.id.tvmtrtyp));
        assertEquals("TELIBANDHA DTR-3", text(p, R.id.tvxmername));
        assertEquals("TELIBANDHA 33/11KV", text(p, R.id.tvssname));
        assertEquals("TELIBANDHA ZONE OFFICE, GE ROAD, RAIPUR", text(p, R.id.tvofcaddr));
        assertEquals("9000000101, 0771-2400101", text(p, R.id.tvofcaddr_mobno));
        assertEquals("0771-2400110", text(p, R.id.tvpaycenaddr_mobno));
        p.officeLocIcon.performClick();
        // The office icon opens a map of the office position, labelled "Office Address".
        assertTrue(shadowOf(p).getNextStartedActivity().getDataString().endsWith("loc:21.2487,81.6637 (Office Address)"));
    }

    /** A GPS fix at Telibandha. */
    private static Location atTelibandha() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(21.2514);
        fix.setLongitude(81.6296);
        return fix;
    }

    /** nearest_pay_venue with a fix 10 m accurate at Telibandha, its list once loaded. */
    private RecyclerView venuesAtTelibandha(nearest_pay_venue[] screen) {
        // screen[0] works as an out-parameter, so the caller also receives the activity.
        screen[0] = (nearest_pay_venue) Screens.fromHome(R.id.tvcspdcllocser);
        Location fix = atTelibandha();
        fix.setAccuracy(5);
        // The simulated location, with an accuracy of 5 m, is delivered to the screen's location
        // listeners.
        shadowOf(lm).simulateLocation(fix);
        RecyclerView list = screen[0].findViewById(R.id.recyclerView);
        // Waits for an adapter and at least one row that has been laid out.
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0));
        return list;
    }

    @Test
    public void theVenuesComeNearestFirstWithTheirDistancesAndOpenInMaps() {
        nearest_pay_venue[] screen = new nearest_pay_venue[1];
        RecyclerView list = venuesAtTelibandha(screen);
        // With the full table, the list holds ten venues; the next test shows that shorter lists
        // are not padded.
        assertEquals(10, list.getAdapter().getItemCount());
        // Each row shows the rank, the name with its type in parentheses, the distance to two
        // decimals with "KM Approx", the address, and a View button.
        assertEquals(List.of("1.", "GANJ PARA DC CASH COUNTER (ATP)", "1.22 KM Approx", "STATION ROAD, GANJ PARA, RAIPUR", "View"),
                Screens.texts(list.getChildAt(0)));
        assertEquals("KATORA TALAB CSC (CSC)", Screens.texts(list.getChildAt(1)).get(1));
        list.getChildAt(1).findViewById(R.id.btnview).performClick();
        // View opens another activity, which then starts the map intent ending with the venue's
        // coordinates.
        Activity venue = Screens.next(screen[0]);
        assertTrue(shadowOf(venue).getNextStartedActivity().getDataString().endsWith("loc:21.239,81.633"));
    }

    @Test
    public void fewerThanTenVenuesAreAllListed() {
        ws.data().delete("pay_venues", "OFC_TYP_ID", "4");
        ws.data().delete("pay_venues", "OFC_TYP_ID", "5");
        // Removing two office types leaves five venues, and all five are listed.
        assertEquals(5, venuesAtTelibandha(new nearest_pay_venue[1]).getAdapter().getItemCount());
    }

    @Test
    public void withLocationOffItOffersTheLocationSettings() {
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Activity screen = Screens.fromHome(R.id.tvcspdcllocser);
        // With both providers off, the settings prompt appears within ten seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("GPS is not enabled. Do you want to go to settings menu?", Screens.message());
        ((android.app.AlertDialog) Screens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(screen).getNextStartedActivity().getAction());
        // The venue query is never sent while location is off.
        assertFalse(ws.requestLog().contains("SELECT_CYRABEX_LOC_SERV_NEAR_PAY"));
    }

    @Test
    public void aLateAnswerToTheLocationPromptKeepsTheScreenAndFindsTheVenues() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity screen = Screens.fromHome(R.id.tvcspdcllocser);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // Fifteen seconds without a permission answer must not close the screen.
        assertFalse(screen.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, atTelibandha());
        // Granting permissions and calling the callback by hand, with a last known location set,
        // leads to the ten venues being loaded.
        screen.onRequestPermissionsResult(101, new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10));
    }
}
