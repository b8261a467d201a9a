/*
 * Resets the name_change form whenever its spinner selection changes, then starts a fresh lookup.
 * It clears soapResponse, the four display texts and the seven edit fields, returns titleSpinner
 * to position 0 and unticks browseProofCheck. It then shows a spinner progress dialog and starts
 * the activity's PartnerLookupTask. All the state it changes lives on the activity.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

public final class NameChangeSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final name_change nameChangeActivity;

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        this.nameChangeActivity.soapResponse = null;
        this.nameChangeActivity.nameView.setText("");
        this.nameChangeActivity.addressView.setText("");
        this.nameChangeActivity.mobileView.setText("");
        this.nameChangeActivity.emailView.setText("");
        // Position 0 is the first title entry. The same pass also blanks the fields below, so no
        // value from the previous lookup carries over into the form.
        this.nameChangeActivity.titleSpinner.setSelection(0);
        this.nameChangeActivity.firstNameField.setText("");
        this.nameChangeActivity.middleNameField.setText("");
        this.nameChangeActivity.lastNameField.setText("");
        this.nameChangeActivity.coField.setText("");
        this.nameChangeActivity.telephoneField.setText("");
        this.nameChangeActivity.mobileField.setText("");
        this.nameChangeActivity.emailField.setText("");
        // If the box was ticked, setChecked(false) also fires any change listener registered on
        // it.
        this.nameChangeActivity.browseProofCheck.setChecked(false);
        // A new dialog object is created and stored on each selection.
        this.nameChangeActivity.progressDialog = new ProgressDialog(this.nameChangeActivity);
        this.nameChangeActivity.progressDialog.setMessage(this.nameChangeActivity.waitMessage);
        this.nameChangeActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.nameChangeActivity.progressDialog.show();
        // The user cannot dismiss the dialog before PartnerLookupTask finishes. The selected position
        // is not read here.
        this.nameChangeActivity.progressDialog.setCancelable(false);
        // This runs after the reset, so the task starts from an empty form.
        this.nameChangeActivity.new PartnerLookupTask().execute();
    }

    public NameChangeSpinnerListener(name_change name_change) {
        this.nameChangeActivity = name_change;
    }
}
