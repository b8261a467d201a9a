/*
 * Robolectric tests that drive the online application screens opened from service_req against a
 * web service and its tables, started fresh for each test. Each test opens a screen through
 * fromServiceReq, fills its views, taps submit, then checks the dialog or toast text and either
 * the rows the service stored or the request names in its log. The helpers fillNameChange,
 * fillNewName, pick and openLoadChange hold the shared steps, and each runs only after a screen is
 * open. Some tests call ws.stop() partway through to check how a screen behaves when a lookup gets
 * no answer.
 */
package com.cyrabex.cyrabex_consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import standin.Data;
import standin.WebService;

/** Online applications from service_req: name, tariff and load change, meter shifting, my applications. */
@RunWith(RobolectricTestRunner.class)
public class OnlineApplicationTest {
    /**
     * Reassigned in start() before every test, so no test sees rows or request log entries left by
     * another.
     */
    private WebService ws;

    @Before
    public void start() {
        // a choice fires its listener once, at layout, as on a device (not a second time from setSelection)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The service and its data are new for each test, which is why every successful submission
        // below expects the same number, SR100002.
        ws = WebService.start();
        // The BPs are joined by "|". Tests that blank the name of 1000000002 then choose position
        // 1 of a screen's BP spinner.
        Screens.loggedIn("9000000001", "1000000001|1000000002");
        // Granted on the application before any activity is built, so it already holds when a
        // screen opens its file picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
    }

    @After
    public void stop() {
        ws.stop();
        // Cleared after each test so the spinner property does not carry over to other test
        // classes run in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Opens service_req and taps one of its entries. */
    static Activity fromServiceReq(int entry) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the entry is clicked.
        service_req menu = Robolectric.buildActivity(service_req.class).setup().get();
        menu.findViewById(entry).performClick();
        // Callers cast the result to the screen they expect, so a wrong entry id fails the test
        // with a ClassCastException.
        return Screens.next(menu);
    }

    static String dialogMessage() {
        // Fails the test if no AlertDialog appears. Callers compare the message in full, by prefix
        // or by suffix.
        assertTrue(Screens.waitFor(() -> Screens.dialog() instanceof AlertDialog));
        return Screens.message();
    }

    /** Answers the file picker name_change opened with a document of another app. */
    static void pick(name_change screen, String name, int size) {
        Uri uri = Uri.parse("content://com.example.files/document/" + name);
        // The stream holds size zero bytes, so only its length matters. 2048 bytes are accepted,
        // while 5000001 bytes trigger the size toast.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[size]));
        // The browse button must already have been clicked, because this reads the picker intent
        // that the click started.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Sends RESULT_OK with the document's Uri back to the screen, as the picker would.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Name change as far as the document, for BP 1000000001 (its partner, tariff and document lookups done). */
    static name_change fillNameChange() {
        name_change screen = (name_change) fromServiceReq(R.id.tvnamechange);
        // A count above 1 means the document type lookup has answered, since the test later
        // chooses index 1 from this spinner.
        assertTrue(Screens.waitFor(() -> screen.occupationProofSpinner.getCount() > 1));
        // This name shows that the partner lookup for the default BP, 1000000001, finished before
        // the fields are filled.
        assertEquals("RAMESH KUMAR SAHU", screen.nameView.getText().toString());
        fillNewName(screen);
        Screens.choose(screen.occupationProofSpinner, 1);
        return screen;
    }

    /** The new name, mobile and category of a name change, with the box ticked. */
    static void fillNewName(name_change screen) {
        screen.firstNameField.setText("Rakesh");
        screen.lastNameField.setText("Sahu");
        screen.mobileField.setText("9000000011");
        Screens.choose(screen.categorySpinner, 2);
        screen.agreeCheck.setChecked(true);
    }

    @Test
    public void nameChangeIsRegisteredWithItsDocumentAndListedInMyApplications() {
        name_change screen = fillNameChange();
        // This click opens the picker whose intent pick() answers on the next line.
        screen.findViewById(R.id.btnbrowseproccuproof).performClick();
        pick(screen, "proof.jpg", 2048);
        // The box is ticked only once a file has been accepted. The over-5 MB test checks that it
        // stays unticked.
        assertTrue(screen.browseProofCheck.isChecked());
        screen.submitButton.performClick();
        assertEquals("Your Name Change application has been successfully registered. Whose application number is SR100002", dialogMessage());
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        // Pressing OK on the success dialog finishes the screen.
        assertTrue(Screens.waitFor(screen::isFinishing));
        assertEquals("Rakesh", ws.data().first("service_requests", "REQUEST_NO", "SR100002").get("FIRST_NAME"));
        List<Map<String, String>> docs = ws.data().find("service_documents", "REQUEST_NO", "SR100002");
        assertEquals(1, docs.size());
        // The stored name joins the request number, ZOP and the extension of the picked file
        // proof.jpg.
        assertEquals("SR100002ZOP.jpg", docs.get(0).get("FILE_NAME"));

        my_appls appls = (my_appls) fromServiceReq(R.id.tvmyappl);
        // The result of waitFor is not asserted here. If the row never shows, the assertions below
        // fail.
        Screens.waitFor(() -> appls.applRow1.getVisibility() == View.VISIBLE);
        assertEquals("Name Change", appls.applType1.getText().toString());
        assertEquals("SR100002", appls.applNo1.getText().toString());
        assertEquals("Pending", appls.applStatus1.getText().toString());
        // Only one application exists, so the second row stays hidden.
        assertEquals(View.GONE, appls.applRow2.getVisibility());
    }

    @Test
    public void myApplicationsTellsNoApplicationsFromNoAnswer() {
        my_appls appls = (my_appls) fromServiceReq(R.id.tvmyappl);
        // With the service running and no applications stored, the screen shows this toast for the
        // first BP.
        assertTrue(Screens.waitFor(() -> "No application is available in the application status section.".equals(ShadowToast.getTextOfLatestToast())));
        ws.stop();
        Screens.choose(appls.bpSpinner, 1);
        // Once the service is stopped, choosing another BP must show unavailableMessage instead.
        // This separates no answer from an empty answer.
        assertTrue(Screens.waitFor(() -> appls.unavailableMessage.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, appls.applRow1.getVisibility());
    }

    @Test
    public void nameChangeWithoutADocumentIsRefused() {
        name_change screen = fillNameChange();
        screen.submitButton.performClick();
        assertTrue(dialogMessage().startsWith("Please enter information on the Mandatory fields."));
        // The label turns red to mark the missing document. The request log then shows that no
        // insert was sent.
        assertEquals(Color.RED, screen.occuProofDocLabel.getCurrentTextColor());
        assertFalse(ws.requestLog().contains("MA_insert_NameChange"));
    }

    @Test
    public void aDocumentOverFiveMbIsNotTaken() {
        name_change screen = fillNameChange();
        screen.findViewById(R.id.btnbrowseproccuproof).performClick();
        // 5000001 bytes is one byte over 5,000,000, so the screen's limit is at most that many
        // bytes.
        pick(screen, "proof.jpg", 5000001);
        assertEquals("File size of uploaded file is more than 5 MB, please upload file less than 5 MB.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.browseProofCheck.isChecked());
    }

    @Test
    public void aFailedNameChangeUploadsNothing() {
        name_change screen = fillNameChange();
        screen.findViewById(R.id.btnbrowseproccuproof).performClick();
        pick(screen, "proof.jpg", 2048);
        // Removing the consumer row makes the name change insert fail. The test then checks that
        // no document upload follows.
        ws.data().delete("consumers", "BP", "1000000001");
        screen.submitButton.performClick();
        assertEquals(screen.errorMessage, dialogMessage());
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        // After OK on the error dialog no progress dialog opens, and the next two lines confirm
        // that nothing was uploaded.
        assertNull(Screens.dialog()); // no upload under way
        assertFalse(ws.requestLog().contains("MA_insert_mst_lt_ht_document"));
        assertTrue(ws.data().rows("service_documents").isEmpty());
    }

    @Test
    public void tariffChangeGetsANumberOnlyWhenTheBoxIsTicked() {
        tariff_change screen = (tariff_change) fromServiceReq(R.id.tvtariffchange);
        // Waits for the current purpose lookup. The result is unchecked, and the next assertion
        // fails if the text never loads.
        Screens.waitFor(() -> screen.purposeText.getText().length() > 0);
        assertEquals("Domestic light and fan", screen.purposeText.getText().toString());
        Screens.choose(screen.tariffSpinner, 2);
        Screens.choose(screen.purposeSpinner, 1);
        // Tariff 2 with purpose 1 gives this category. The stored row below then carries ANLART
        // 2001 and TARCAT LV2.
        assertEquals("Non Domestic", screen.supplyCategoryText.getText().toString());
        // Submit stays invisible until the agree box is ticked, and the next two lines show that
        // ticking it reveals the button.
        assertEquals(View.INVISIBLE, screen.submitButton.getVisibility());
        screen.agreeCheckBox.setChecked(true);
        assertEquals(View.VISIBLE, screen.submitButton.getVisibility());
        screen.submitButton.performClick();
        assertEquals("Your Tariff Change application has been successfully registered. Whose application number is SR100002", dialogMessage());
        Map<String, String> row = ws.data().first("service_requests", "REQUEST_NO", "SR100002");
        assertEquals("2001", row.get("ANLART"));
        assertEquals("LV2", row.get("TARCAT"));
    }

    @Test
    public void tariffChangeDropsTheChosenPurposeWhenTheNextListGetsNoAnswer() {
        tariff_change screen = (tariff_change) fromServiceReq(R.id.tvtariffchange);
        Screens.waitFor(() -> screen.purposeText.getText().length() > 0);
        Screens.choose(screen.tariffSpinner, 2);
        Screens.choose(screen.purposeSpinner, 1);
        // With the service stopped, choosing tariff 1 reloads the purpose list, and that reload
        // gets no answer.
        ws.stop();
        Screens.choose(screen.tariffSpinner, 1);
        screen.agreeCheckBox.setChecked(true);
        screen.submitButton.performClick();
        // The purpose spinner is back at position 0, so the purpose chosen for the earlier tariff
        // is not kept or sent.
        assertEquals(0, screen.purposeSpinner.getSelectedItemPosition());
    }

    /** Opens load_change from service_req for BP 1000000001 (2 KW installed). */
    static load_change openLoadChange(int entry) {
        load_change screen = (load_change) fromServiceReq(entry);
        Screens.waitFor(() -> screen.installedLoadView.getText().length() > 0);
        // All load change tests compare their new load with this installed 2 KW.
        assertEquals("2 KW", screen.installedLoadView.getText().toString());
        return screen;
    }

    @Test
    public void loadEnhancementGetsANumber() {
        load_change screen = openLoadChange(R.id.tvloadenh);
        Screens.choose(screen.loadTypeSpinner, 2);
        // Load type 2 hides the new purpose section, while type 1 in the reduction test shows it.
        assertEquals(View.GONE, screen.purposeNewLayout.getVisibility());
        screen.newLoadEdit.setText("4");
        screen.agreeCheckBox.setChecked(true);
        screen.submitButton.performClick();
        assertEquals("Your Load Enhancement application has been successfully registered. Whose application number is SR100002", dialogMessage());
        // The new load is stored as the text typed into the field.
        assertEquals("4", ws.data().first("service_requests", "REQUEST_NO", "SR100002").get("NEW_LOAD"));
    }

    @Test
    public void loadReductionWithATariffChangeGetsANumber() {
        load_change screen = openLoadChange(R.id.tvloadred);
        Screens.choose(screen.loadTypeSpinner, 1);
        assertEquals(View.VISIBLE, screen.purposeNewLayout.getVisibility());
        Screens.choose(screen.tariffChangeSpinner, 1);
        Screens.choose(screen.purposeSpinner, 2);
        // Tariff 1 with purpose 2 gives this category. The row is stored with REQ_TYP ZLRD and
        // ANLART 1002.
        assertEquals("Domestic", screen.suppCategoryView.getText().toString());
        screen.newLoadEdit.setText("1");
        screen.agreeCheckBox.setChecked(true);
        screen.submitButton.performClick();
        assertEquals("Your Load Reduction application has been successfully registered. Whose application number is SR100002", dialogMessage());
        Map<String, String> row = ws.data().first("service_requests", "REQUEST_NO", "SR100002");
        assertEquals("ZLRD", row.get("REQ_TYP"));
        assertEquals("1002", row.get("ANLART"));
    }

    @Test
    public void aLoadEnhancementNotAboveTheInstalledLoadIsRefused() {
        load_change screen = openLoadChange(R.id.tvloadenh);
        Screens.choose(screen.loadTypeSpinner, 2);
        // A new load of 1 KW is not above the installed 2 KW, so submit is refused.
        screen.newLoadEdit.setText("1");
        screen.agreeCheckBox.setChecked(true);
        screen.submitButton.performClick();
        assertEquals(screen.errorMessage, dialogMessage());
        // The table still holds only the single row it started with, so no request was inserted.
        assertEquals(1, ws.data().rows("service_requests").size());
    }

    @Test
    public void meterShiftingGetsANumber() {
        meter_shifting screen = (meter_shifting) fromServiceReq(R.id.tvmetershifting);
        // A non-empty cokey means the screen's BP lookup has answered, so the choices below can be
        // made.
        assertTrue(Screens.waitFor(() -> screen.cokey.length() > 0));
        Screens.choose(screen.sp_shiftingtype, 1);
        screen.agree_checkbox.setChecked(true);
        screen.btnsubmit.performClick();
        assertTrue(dialogMessage().endsWith("application has been successfully registered. Whose application number is SR100002"));
        // Shifting type 1 is stored with SUB_CODE S01.
        assertEquals("S01", ws.data().first("service_requests", "REQUEST_NO", "SR100002").get("SUB_CODE"));
    }

    @Test
    public void meterShiftingForADisconnectedBpSendsNoOtherBpsKey() {
        // Blanking the name of the second BP is what these tests use for a disconnected BP. After
        // choosing it, each expects an empty COKEY in the stored request.
        ws.data().update("consumers", "BP", "1000000002", Data.row("NAME", ""));
        meter_shifting screen = (meter_shifting) fromServiceReq(R.id.tvmetershifting);
        assertTrue(Screens.waitFor(() -> screen.cokey.length() > 0));
        Screens.choose(screen.sp_bplist, 1);
        Screens.choose(screen.sp_shiftingtype, 1);
        screen.agree_checkbox.setChecked(true);
        screen.btnsubmit.performClick();
        dialogMessage();
        assertEquals("", ws.data().first("service_requests", "REQUEST_NO", "SR100002").get("COKEY"));
    }

    @Test
    public void loadChangeForADisconnectedBpSendsNoOtherBpsKey() {
        ws.data().update("consumers", "BP", "1000000002", Data.row("NAME", ""));
        load_change screen = openLoadChange(R.id.tvloadenh);
        Screens.choose(screen.bpSpinner, 1);
        Screens.choose(screen.loadTypeSpinner, 2);
        screen.newLoadEdit.setText("6");
        screen.agreeCheckBox.setChecked(true);
        screen.submitButton.performClick();
        dialogMessage();
        assertEquals("", ws.data().first("service_requests", "REQUEST_NO", "SR100002").get("COKEY"));
    }

    @Test
    public void tariffChangeForADisconnectedBpSendsNoOtherBpsKeyOrTariff() {
        ws.data().update("consumers", "BP", "1000000002", Data.row("NAME", ""));
        tariff_change screen = (tariff_change) fromServiceReq(R.id.tvtariffchange);
        Screens.waitFor(() -> screen.purposeText.getText().length() > 0);
        Screens.choose(screen.bpSpinner, 1);
        Screens.choose(screen.tariffSpinner, 1);
        Screens.choose(screen.purposeSpinner, 1);
        screen.agreeCheckBox.setChecked(true);
        screen.submitButton.performClick();
        dialogMessage();
        assertEquals("", ws.data().first("service_requests", "REQUEST_NO", "SR100002").get("COKEY"));
    }

    @Test
    public void nameChangeForADisconnectedBpSendsNoOtherBpsKey() {
        ws.data().update("consumers", "BP", "1000000002", Data.row("NAME", ""));
        name_change screen = (name_change) fromServiceReq(R.id.tvnamechange);
        assertTrue(Screens.waitFor(() -> screen.occupationProofSpinner.getCount() > 1));
        Screens.choose(screen.bpSpinner, 1);
        fillNewName(screen);
        Screens.choose(screen.occupationProofSpinner, 1);
        screen.findViewById(R.id.btnbrowseproccuproof).performClick();
        pick(screen, "proof.jpg", 2048);
        screen.submitButton.performClick();
        dialogMessage();
        assertEquals("", ws.data().first("service_requests", "REQUEST_NO", "SR100002").get("COKEY"));
    }

    @Test
    public void nameChangeWithoutDocumentTypesToChooseIsNotSent() {
        // With no document types stored, the screen shows its errorMessage toast and no type can
        // be chosen.
        ws.data().clear("nsc_doctypes");
        name_change screen = (name_change) fromServiceReq(R.id.tvnamechange);
        assertTrue(Screens.waitFor(() -> screen.errorMessage.equals(ShadowToast.getTextOfLatestToast())));
        fillNewName(screen);
        screen.findViewById(R.id.btnbrowseproccuproof).performClick();
        pick(screen, "proof.jpg", 2048);
        screen.submitButton.performClick();
        // The submission is refused even with a file picked, because no document type was chosen,
        // and no insert reaches the service.
        assertTrue(dialogMessage().startsWith("Please enter information on the Mandatory fields."));
        assertFalse(ws.requestLog().contains("MA_insert_NameChange"));
    }
}
