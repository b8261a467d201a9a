/*
 * Reacts to a selection in a spinner of nsc_form_two: a real choice starts a background lookup of
 * the proof lists, while the placeholder at position 0 resets both proof spinners. It writes
 * straight into the form's shared fields, so the form's lists, spinners and waitMessage must exist
 * before the first selection.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

public final class FormSpinnerResetListener implements AdapterView.OnItemSelectedListener {

    public final nsc_form_two form;

    public FormSpinnerResetListener(nsc_form_two form) { this.form = form; }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A real selection fetches the proof lists through DocumentTypeTask, behind an uncancellable
        // dialog.
        if (position > 0) {
            // Cleared so that no result from an earlier lookup remains in soapResult when the task
            // starts.
            form.soapResult = null;
            form.progressDialog = new ProgressDialog(form);
            form.progressDialog.setMessage(form.waitMessage);
            form.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            form.progressDialog.show();
            form.progressDialog.setCancelable(false);
            form.new DocumentTypeTask().execute();
        } else {
            // Position 0 is the placeholder: each proof list is cut back to the single
            // "--Select--" entry and given a new adapter, so proofs from an earlier choice are no
            // longer offered.
            form.idProofDescs.clear();
            form.idProofDescs.add("--Select--");
            ArrayAdapter<String> idProofAdapter = new ArrayAdapter<String>(
                    form, android.R.layout.simple_spinner_dropdown_item, form.idProofDescs);
            form.idProofSpinner.setAdapter(idProofAdapter);

            form.occuProofDescs.clear();
            form.occuProofDescs.add("--Select--");
            ArrayAdapter<String> occuProofAdapter = new ArrayAdapter<String>(
                    form, android.R.layout.simple_spinner_dropdown_item, form.occuProofDescs);
            form.occuProofSpinner.setAdapter(occuProofAdapter);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
