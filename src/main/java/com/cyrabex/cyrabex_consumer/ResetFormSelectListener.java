/*
 * Handles a selection change in load_change. It drops the previously fetched soapResult and clears
 * every consumer field, spinner and entry box. It then shows a spinner dialog that cannot be
 * cancelled and starts FetchConsumerTask to fetch data for the new choice.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

public final class ResetFormSelectListener implements AdapterView.OnItemSelectedListener {
    public final load_change activity;

    public ResetFormSelectListener(load_change activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> lista, View v, int position, long id) {
        // Clearing happens before the fetch starts, so no earlier consumer's details stay on
        // screen while the new request runs.
        this.activity.soapResult = null;
        this.activity.nameView.setText("");
        this.activity.addressView.setText("");
        this.activity.mobileView.setText("");
        this.activity.tariffView.setText("");
        this.activity.purposeView.setText("");
        this.activity.installedLoadView.setText("");
        this.activity.tariffChangeSpinner.setSelection(0);
        this.activity.loadTypeSpinner.setSelection(0);
        this.activity.newLoadEdit.setText("");
        this.activity.udyamIdEdit.setText("");
        this.activity.purposeSpinner.setSelection(0);
        this.activity.suppCategoryView.setText("");
        // A new dialog is built on each selection and stored on the activity, so code outside this
        // listener can reach it.
        this.activity.progressDialog = new ProgressDialog(this.activity);
        this.activity.progressDialog.setMessage(this.activity.waitMessage);
        this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.activity.progressDialog.show();
        // With cancelling off, back presses cannot close the dialog while the task runs.
        this.activity.progressDialog.setCancelable(false);
        this.activity.new FetchConsumerTask().execute();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adp) {

    }
}
