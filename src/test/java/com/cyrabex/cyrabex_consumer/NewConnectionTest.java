/*
 * Tests the new service connection flow: OTP login in nsc_login, the nscloginhome hub, the
 * nsc_form_two application form and nsc_status. Before each test the real spinner selection mode
 * is set, a WebService is started, the login is cleared and READ_MEDIA_IMAGES is granted. fill
 * completes the form the way a user would. It waits for the server lists, makes each spinner
 * choice through Screens.choose, picks a date in the date dialog and attaches two documents
 * through browse. browse writes a temporary file and returns its file URI as the chooser's result.
 * The tests check the saved application row and its documents, validation marks and refusals, and
 * what each screen does when the service stops answering.
 */
package com.cyrabex.cyrabex_consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import standin.Data;
import standin.WebService;

/** New service connection: nsc_login, nscloginhome, nsc_form_two, nsc_status. */
@RunWith(RobolectricTestRunner.class)
public class NewConnectionTest {
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    private WebService ws;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // a choice fires its listener once, at layout, as on a device (not a second time from setSelection)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ws = WebService.start();
        new PreferenceHelper(app).saveBpListAndLanguage("", "eng");
        // The grant lets the browse buttons start a file chooser for a result instead of asking
        // for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void stop() {
        ws.stop();
        // The property is a JVM-wide system property, so it is cleared here to keep it from
        // reaching later test classes.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private void browse(nsc_form_two form, int button, String name) throws Exception {
        File file = files.newFile(name);
        // The bytes have no meaning; the file only needs to exist and not be empty to be uploaded.
        Files.write(file.toPath(), ("scan of " + name).getBytes());
        form.findViewById(button).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(form).getNextStartedActivityForResult();
        // Returning RESULT_OK with the file's URI as data stands in for the user picking the file
        // in the chooser.
        shadowOf(form).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Fills the whole form as a user would, urban, through the server's lists. */
    private void fill(nsc_form_two form) throws Exception {
        // A count above one means each list has loaded at least one entry beyond position 0, which
        // Screens.choose picks below.
        Screens.waitFor(() -> form.districtSpinner.getCount() > 1 && form.plotSizeSpinner.getCount() > 1);
        form.firstNameField.setText("Rekha");
        form.lastNameField.setText("Patel");
        Screens.choose(form.categorySpinner, 1);
        form.dobField.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May; the saved DOB 19910515 asserted later
        // confirms this.
        date.updateDate(1991, 4, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.streetField.setText("Civil Lines");
        form.areaField.setText("Ward 4");
        // District, village and zone are chosen in this order; the saved LOCALITY_ID and ZONE
        // checked later come from these picks.
        Screens.choose(form.districtSpinner, 1);
        Screens.choose(form.villageSpinner, 1);
        Screens.choose(form.dcZoneSpinner, 1);
        form.loadField.setText("2");
        Screens.choose(form.plotSizeSpinner, 1);
        Screens.choose(form.tariffSpinner, 1);
        Screens.choose(form.purposeSpinner, 1);
        Screens.choose(form.idProofSpinner, 1);
        Screens.choose(form.occuProofSpinner, 1);
        form.idProofNoField.setText("4321");
        browse(form, R.id.btnbrowseidproof, "aadhaar.pdf");
        browse(form, R.id.btnbrowseproccuproof, "taxreceipt.jpg");
        // The box is ticked last, after every field is set.
        form.agreeCheck.performClick();
    }

    @Test
    public void anApplicantLogsInWithTheOtpAndReachesTheHub() {
        pre_home home = Robolectric.buildActivity(pre_home.class).setup().get();
        home.findViewById(R.id.tvnsc).performClick();
        nsc_login login = (nsc_login) Screens.next(home);
        login.etmobno.setText("9300000077");
        login.getotpbutton.performClick();
        assertTrue(Screens.waitFor(() -> login.etotp.getVisibility() == View.VISIBLE));
        login.etotp.setText(LoginTest.otp(ws, "9300000077"));
        login.loginbutton.performClick();
        assertEquals(nscloginhome.class, Screens.next(login).getClass());
        // The login type is stored encrypted in preferences_file; decrypting it must give "nsc".
        assertEquals("nsc", ConfigLookup.decrypt(app.getSharedPreferences("preferences_file", 0)
                .getString("logintyp", ""), app.getString(R.string.others)));
    }

    @Test
    public void aWrongOtpIsRefused() {
        nsc_login login = Robolectric.buildActivity(nsc_login.class).setup().get();
        login.etmobno.setText("9300000077");
        login.getotpbutton.performClick();
        Screens.waitFor(() -> login.etotp.getVisibility() == View.VISIBLE);
        // Adding one modulo 100000 and padding to five digits always gives a different five-digit
        // code; for example, 99999 becomes 00000.
        login.etotp.setText(String.format("%05d", (Integer.parseInt(LoginTest.otp(ws, "9300000077")) + 1) % 100000));
        login.loginbutton.performClick();
        assertTrue(Screens.waitFor(() -> "OTP is not correct. Please enter correct OTP.".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
    }

    @Test
    public void theFilledFormIsRegisteredWithItsDocumentsAndItsNumberShown() throws Exception {
        Screens.loggedIn("9300000077", "");
        nscloginhome hub = Robolectric.buildActivity(nscloginhome.class).setup().get();
        hub.tvNscform.performClick();
        nsc_form_two form = (nsc_form_two) Screens.next(hub);
        fill(form);
        // The pincode is not typed by the test; the form fills it in from the choices made.
        assertEquals("492009", form.pincodeField.getText().toString());
        form.submitButton.performClick();
        assertTrue(Screens.waitFor(() -> Screens.dialog() instanceof AlertDialog));
        // The confirmation names the number given to the new application.
        assertTrue(Screens.message().endsWith("Whose application number is NSC26000003"));
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Screens.waitFor(form::isFinishing));
        Map<String, String> saved = ws.data().first("nsc_applications", "TEMP_REGNUMBER", "NSC26000003");
        // The fields are joined with '|' in a fixed order, so one string compare checks the name,
        // the DOB from the date dialog, the locality, zone, tariff, purpose and status together.
        assertEquals("Rekha|Patel|19910515 00:00:00.000|501|Z5011|LV1|1001|2", String.join("|", saved.get("FIRST_NAME"),
                saved.get("LAST_NAME"), saved.get("DOB"), saved.get("LOCALITY_ID"), saved.get("ZONE"),
                saved.get("TARCAT"), saved.get("ANLART"), saved.get("STATUS")));
        // There is one document row for each browse call in fill.
        assertEquals(2, ws.data().find("nsc_documents", "TEMP_REGNUMBER", "NSC26000003").size());
    }

    @Test
    public void theStatusScreenShowsTheApplicantsApplication() {
        Screens.loggedIn("9300000009", "");
        nscloginhome hub = Robolectric.buildActivity(nscloginhome.class).setup().get();
        hub.tvNscstatus.performClick();
        nsc_status status = (nsc_status) Screens.next(hub);
        // The hub has started no second screen besides the status one.
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertTrue(Screens.waitFor(() -> status.tvapplsts.length() > 0));
        assertEquals("NSC26000001", status.spapplno.getSelectedItem());
        // The expected name keeps two spaces between the two names.
        assertEquals("Sunita  Verma", status.tvname.getText().toString());
        assertEquals("Approved", status.tvapplsts.getText().toString());
        assertEquals("1000000101", status.tvbpno.getText().toString());
    }

    @Test
    public void aPendingApplicationKeepsTheFormClosed() {
        Screens.loggedIn("9300000010", "");
        nscloginhome hub = Robolectric.buildActivity(nscloginhome.class).setup().get();
        hub.tvNscform.performClick();
        // This applicant already has a pending application, so the hub shows its number in a
        // dialog instead of opening the form.
        assertTrue(Screens.waitFor(() -> Screens.dialog() instanceof AlertDialog));
        assertTrue(Screens.message().endsWith("Whose application number is NSC26000002"));
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void anApplicationLookupThatGetsNoAnswerKeepsTheFormClosed() throws Exception {
        Screens.loggedIn("9300000010", "");
        nscloginhome hub = Robolectric.buildActivity(nscloginhome.class).setup().get();
        hub.tvNscform.performClick();
        // The loop waits up to 750 × 20 ms = 15 s for soapObject to be set, then stops the
        // service, so the hub's next request gets no answer.
        for (int i = 0; i < 750 && hub.soapObject == null; i++) {
            Thread.sleep(20); // the user number has come; its screen step has not run yet
        }
        ws.stop();
        assertTrue(Screens.waitFor(() -> hub.errorMessage.equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void theChosenPurposeIsDroppedWhenTheNextPurposeListGetsNoAnswer() {
        Screens.loggedIn("9300000077", "");
        nsc_form_two form = Robolectric.buildActivity(nsc_form_two.class).setup().get();
        Screens.choose(form.tariffSpinner, 1);
        Screens.choose(form.purposeSpinner, 1);
        ws.stop();
        // Choosing a new tariff reloads the purpose list; with the service stopped, that load
        // fails and the earlier purpose must not stay chosen.
        Screens.choose(form.tariffSpinner, 2);
        assertEquals(0, form.purposeSpinner.getSelectedItemPosition());
    }

    @Test
    public void emptyMandatoryFieldsAreMarkedRedAndNothingIsSent() {
        Screens.loggedIn("9300000077", "");
        nsc_form_two form = Robolectric.buildActivity(nsc_form_two.class).setup().get();
        // Only the agreement is ticked, so validation must stop the submit before any insert
        // request is sent.
        form.agreeCheck.performClick();
        form.submitButton.performClick();
        assertTrue(Screens.message().startsWith("Please enter information on the Mandatory fields."));
        assertEquals(Color.RED, form.firstNameLabel.getCurrentTextColor());
        assertFalse(ws.requestLog().contains("MA_insert_NEWCONNECTION"));
    }

    @Test
    public void aPlotSizeListThatDidNotLoadIsMarkedUnchosen() {
        // With no plot sizes at the server, the list load fails and shows errorMessage; the empty
        // list must then count as unchosen.
        ws.data().clear("nsc_plotsizes");
        Screens.loggedIn("9300000077", "");
        nsc_form_two form = Robolectric.buildActivity(nsc_form_two.class).setup().get();
        assertTrue(Screens.waitFor(() -> form.errorMessage.equals(ShadowToast.getTextOfLatestToast())));
        form.agreeCheck.performClick();
        form.submitButton.performClick();
        assertEquals(Color.RED, form.plotSizeLabel.getCurrentTextColor());
    }

    @Test
    public void aRefusedRegistrationUploadsNothing() throws Exception {
        Screens.loggedIn("9300000077", "");
        nsc_form_two form = Robolectric.buildActivity(nsc_form_two.class).setup().get();
        fill(form);
        // These rows are added after the form is filled, so the registration request finds an
        // application already on file for this mobile and refuses.
        ws.data().add("nsc_users", Data.row("USER_SNO", "7100", "MOBILENO", "9300000077"));
        ws.data().add("nsc_applications", Data.row("TEMP_REGNUMBER", "NSC26000050", "USER_SNO", "7100", "STATUS", "1"));
        form.submitButton.performClick();
        assertTrue(Screens.waitFor(() -> Screens.dialog() instanceof AlertDialog));
        assertEquals(form.errorMessage, Screens.message());
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        // No dialog after the press means no upload was started, which the request log check
        // confirms.
        assertNull(Screens.dialog()); // no upload under way
        assertFalse(ws.requestLog().contains("MA_insert_mst_lt_ht_document"));
        assertFalse(form.isFinishing());
    }

    @Test
    public void theHubSwitchesTheLanguageAndLogsOut() {
        Screens.loggedIn("9300000077", "");
        nscloginhome hub = Robolectric.buildActivity(nscloginhome.class).setup().get();
        // The click handlers are called directly with a null view; the hub must then show the form
        // label in Hindi.
        hub.clk_lang_change(null);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("नया बिजली कनेक्शन फॉर्म", hub.tvNscform.getText().toString());
        hub.clk_logout(null);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", new PreferenceHelper(app).getMobileNo());
        assertEquals(splash.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTermsOpenFromTheForm() {
        Screens.loggedIn("9300000077", "");
        nsc_form_two form = Robolectric.buildActivity(nsc_form_two.class).setup().get();
        form.termsLabel.performClick();
        nsctermcondition terms = (nsctermcondition) Screens.next(form);
        // The terms screen opens from the form's terms label, and its first line is checked.
        assertTrue(terms.termsLine1.getText().toString().startsWith("(a) The information provided"));
    }
}
