/*
 * Reacts to a spinner choice on nsc_form_two by preparing the form's shared fields for a fresh
 * lookup and, for rural entries, starting the form's VillageTask. The form's soapResult and
 * progressDialog fields are overwritten on each accepted selection.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner listener for nsc_form_two. Selecting any entry after index 0 clears the previous SOAP
 * result and blocks the screen with a progress dialog.
 */
public final class BlockSelectListener implements AdapterView.OnItemSelectedListener {
    public final nsc_form_two form;

    public BlockSelectListener(nsc_form_two form) {
        this.form = form;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        final nsc_form_two form = this.form;
        // Index 0 never starts a load.
        if (position > 0) {
            // Clearing soapResult first keeps a response from an earlier selection from being read
            // as this one's.
            form.soapResult = null;
            // Each accepted selection builds a fresh dialog and stores it on the form, replacing
            // the earlier reference.
            form.progressDialog = new ProgressDialog(form);
            form.progressDialog.setMessage(form.waitMessage);
            form.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            form.progressDialog.show();
            form.progressDialog.setCancelable(false);
            // VillageTask runs only while the rural option is checked.
            if (form.ruralRadio.isChecked()) {
                form.new VillageTask().execute();
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
