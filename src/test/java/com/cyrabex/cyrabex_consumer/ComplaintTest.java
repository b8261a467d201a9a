/*
 * Robolectric tests drive the complaint screens (complaintreg and publci_complaint) against a
 * WebService that is started before each test and stopped after it. They check dialog messages,
 * toasts, the service's request log, and the rows it records in the complaints table. start logs
 * in a mobile with two BPs, grants location and camera permissions, and gives the GPS provider a
 * last known location. complaintFor waits until a screen has finished its background loads, and
 * lastComplaint reads the newest stored complaint.
 */
package com.cyrabex.cyrabex_consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.WebService;

@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {
    /**
     * Started in start and stopped in stop, around every test.
     */
    private WebService ws;

    @Before
    public void start() {
        ws = WebService.start();
        // The second argument is a '|'-separated BP list; complaintFor opens the complaint screen
        // for its first BP.
        Screens.loggedIn("9000000001", "1000000002|1000000003");
        Context c = RuntimeEnvironment.getApplication();
        // Permissions are granted up front so the screens read the location without a prompt. The
        // permission tests deny them again first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(21.25);
        fix.setLongitude(81.63);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This last known location is what the first test expects to find in the stored LATITUDE
        // and LONGITUDE.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @After
    public void stop() {
        ws.stop();
    }

    /** Opens complaintreg for the first BP and waits until the sub-types and the outage notice are in. */
    private complaintreg complaintFor(int homeEntry) {
        complaintreg c = (complaintreg) Screens.fromHome(homeEntry);
        // All three conditions are required before the test acts: the sub-types have loaded, the
        // progress dialog has been created and dismissed, and the outage query has been sent.
        assertTrue(Screens.waitFor(() -> c.complnttypeSpnr.getCount() > 0 && c.pd != null && !c.pd.isShowing()
                && ws.requestLog().contains("ZBAPI_PM_OUTAGE_INFO")));
        return c;
    }

    private Map<String, String> lastComplaint() {
        List<Map<String, String>> rows = ws.data().rows("complaints");
        // The newest row is the complaint just submitted; if the table is empty, get throws
        // IndexOutOfBoundsException.
        return rows.get(rows.size() - 1);
    }

    @Test
    public void aComplaintWithPhotoIsRegisteredWithItsNumberAndPosition() {
        complaintreg c = complaintFor(R.id.tvcompreg);
        assertEquals("RAMESH KUMAR SAHU", c.nameTxt.getText().toString());
        // Position 1 is the sub-type that is later expected as "Low voltage".
        c.complnttypeSpnr.setSelection(1);
        c.complndmrkEdit.setText("Near water tank");
        // With a photo attached, the question about the current place is skipped and the
        // confirmation comes next.
        Screens.takePhoto(c, R.id.imgViewForcompPhoto);
        c.btncrtcmplnt.performClick();
        assertEquals("Do you want to register this complaint?", Screens.message());
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Screens.waitFor(() -> Screens.dialog() != null && Screens.message().contains("Complaint Id")));
        Map<String, String> row = lastComplaint();
        // The message must contain the COMP_NO of the stored row, which ties the dialog to the
        // server's record.
        assertEquals("Your complaint has been registered successfully with Complaint Id " + row.get("COMP_NO") + " .", Screens.message());
        assertEquals("1000000002", row.get("BP"));
        assertEquals("Low voltage", row.get("SUBTYPE"));
        assertEquals("Near water tank", row.get("LANDMARK"));
        assertEquals("21.25", row.get("LATITUDE"));
        assertEquals("81.63", row.get("LONGITUDE"));
        assertFalse(row.get("PHOTO").isEmpty());
    }

    @Test
    public void withoutPhotoItAsksAboutThePlaceAndNoRegistersWithoutPositionOrLandmark() {
        complaintreg c = complaintFor(R.id.tvcompreg);
        // Without a photo, the screen first asks whether the complaint is for the user's current
        // place.
        c.btncrtcmplnt.performClick();
        assertEquals("Do you want to register a complaint for where you are present currentaly?", Screens.message());
        // Answering No leads to a complaint with an empty landmark and a latitude of "0.00", and
        // the default first sub-type.
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Do you want to register this complaint?", Screens.message());
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Screens.waitFor(() -> Screens.dialog() != null && Screens.message().contains("Complaint Id")));
        Map<String, String> row = lastComplaint();
        assertEquals("No power supply", row.get("SUBTYPE"));
        assertEquals("", row.get("LANDMARK"));
        assertEquals("0.00", row.get("LATITUDE"));
    }

    @Test
    public void theOtherSubtypeInEnglishTakesADescription() {
        complaintreg c = complaintFor(R.id.tvcompreg);
        // Choosing "Other" at position 7 shows lldesc, and the description typed there reaches the
        // DESCRIPTION column.
        Screens.choose(c.complnttypeSpnr, 7);
        assertEquals("Other", c.complnttypeSpnr.getSelectedItem());
        assertEquals(View.VISIBLE, c.lldesc.getVisibility());
        c.compdescEdit.setText("Meter box is open");
        c.btncrtcmplnt.performClick();
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Screens.waitFor(() -> Screens.dialog() != null && Screens.message().contains("Complaint Id")));
        assertEquals("Meter box is open", lastComplaint().get("DESCRIPTION"));
    }

    @Test
    public void aSubtypeListThatGetsNoAnswerIsNotTakenFromTheOtherCategory() {
        complaintreg c = complaintFor(R.id.tvcompreg);
        c.commradio.performClick();
        assertTrue(Screens.waitFor(() -> !c.pd.isShowing()));
        // With the service stopped, the technical sub-types cannot load, and the screen must show
        // msgERP1_MA instead of keeping the commercial list.
        ws.stop();
        c.techradio.performClick();
        assertTrue(Screens.waitFor(() -> c.msgERP1_MA.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void anOutageInTheAreaIsShownAndBlocksANewComplaint() {
        // Logging in again with only the other BP, for which the service reports an outage.
        Screens.loggedIn("9000000001", "1000000003");
        complaintreg c = complaintFor(R.id.tvcompreg);
        String notice = "Power supply from 11KV SECTOR 6 will be affected due to Breakdown Maintenance in your area from 00:00 to 23:59";
        assertTrue(Screens.message().startsWith(notice));
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        c.btncrtcmplnt.performClick();
        // Pressing submit shows the notice again, and no create request is ever sent.
        assertTrue(Screens.message().startsWith(notice));
        assertFalse(ws.requestLog().contains("MA_cons_createcomplaint_withphoto"));
    }

    @Test
    public void transformerFailureListsOnlyThatSubtype() {
        complaintreg c = complaintFor(R.id.tvxmer);
        // Opened from the transformer entry, the screen hides the category radios and lists a
        // single sub-type.
        assertEquals(View.GONE, c.ll_techcommrdo.getVisibility());
        assertEquals(1, c.complnttypeSpnr.getCount());
        assertEquals("Transformer failure", c.complnttypeSpnr.getItemAtPosition(0));
    }

    /** The platform's geocoder backend: finds one address for any position. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "Station Road, Ganj Para");
            address.setLocality("Raipur");
            return List.of(address);
        }
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void aPublicComplaintReachesTheServerWithItsAddress() {
        publci_complaint p = (publci_complaint) Screens.fromHome(R.id.tvpubliccomplaint);
        assertTrue(Screens.waitFor(() -> p.complaintTypeSpinner.getCount() > 0 && "492001".equals(p.pinCode)));
        // The screen shows the address line and the locality joined by ", ".
        assertEquals("Station Road, Ganj Para, Raipur", p.addressText.getText().toString());
        p.submitButton.performClick();
        // Submitting before a photo is taken is refused with a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Photo of complaint and your GPS location is required"));
        Screens.takePhoto(p, R.id.imgViewForcompPhoto);
        p.submitButton.performClick();
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Screens.waitFor(() -> Screens.dialog() != null && Screens.message().contains("Complaint Id")));
        Map<String, String> row = lastComplaint();
        assertEquals("EMERGENCY", row.get("KIND"));
        // The address is stored split into its line and its locality, not as the combined text
        // shown on screen.
        assertEquals("Station Road, Ganj Para", row.get("ADDRESS"));
        assertEquals("Raipur", row.get("LOCALITY"));
        assertEquals("492001", row.get("PINCODE"));
        assertEquals("9000000001", row.get("MOBILE"));
        assertEquals("Wire broken", row.get("SUBTYPE"));
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void aPublicComplaintWithoutATypeToChooseIsNotSent() {
        // Removes the emergency sub-types, so the type list comes back empty and the screen shows
        // errorMessage.
        ws.data().delete("complaint_subtypes", "EMERGENCY", "Y");
        publci_complaint p = (publci_complaint) Screens.fromHome(R.id.tvpubliccomplaint);
        assertTrue(Screens.waitFor(() -> "492001".equals(p.pinCode) && p.errorMessage.equals(ShadowToast.getTextOfLatestToast())));
        Screens.takePhoto(p, R.id.imgViewForcompPhoto);
        p.submitButton.performClick();
        // Reset so the following assertion only sees a toast raised by the confirm press.
        ShadowToast.reset();
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(p.errorMessage, ShadowToast.getTextOfLatestToast());
        // No creation request may be sent when no type was chosen.
        assertFalse(ws.requestLog().contains("ZCRM_BP_CREATION_MOR_BIJLI"));
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void aPublicComplaintFetchesTheLocationOnceItIsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<publci_complaint> screen = Robolectric.buildActivity(publci_complaint.class).setup();
        // With permissions denied at startup, the latitude stays at "0.00".
        assertEquals("0.00", screen.get().latitude);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Permissions are granted first and the result callback is called by hand; the screen then
        // loads the position and the address.
        screen.get().onRequestPermissionsResult(101, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(Screens.waitFor(() -> "492001".equals(screen.get().pinCode)));
        assertEquals("21.25", screen.get().latitude);
        assertEquals("Station Road, Ganj Para, Raipur", screen.get().addressText.getText().toString());
    }

    @Test
    public void aComplaintFetchesThePositionOnceLocationIsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        complaintreg c = complaintFor(R.id.tvcompreg);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        c.onRequestPermissionsResult(101, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // complaintreg sets the latitude within the callback itself, so it is checked without
        // waiting.
        assertEquals("21.25", c.latitude);
    }
}
