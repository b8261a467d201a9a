/*
 * On every item selection, resets the tariff_change form and fetches details for the new choice.
 * It nulls soapResult, empties the displayed fields, shows a spinner dialog and then runs the
 * activity's LoadPartnerDetailsTask. There is no position check, so position 0 also starts a
 * lookup.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

public final class TariffSelectListener implements AdapterView.OnItemSelectedListener {

    public final tariff_change owner;

    public TariffSelectListener(tariff_change owner) {

        this.owner = owner;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Drops the previous response so the new task starts from none.
        owner.soapResult = null;

        //clear values
        owner.nameText.setText("");
        owner.addressText.setText("");
        owner.tariffText.setText("");
        owner.purposeText.setText("");
        owner.installedLoadText.setText("");
        // Puts the purpose spinner back on its first entry along with the cleared texts.
        owner.purposeSpinner.setSelection(0);
        owner.supplyCategoryText.setText("");
        owner.mobileText.setText("");

        // A new dialog replaces the owner's reference on each selection.
        owner.progressDialog = new ProgressDialog(owner);

        owner.progressDialog.setMessage(owner.waitMessage);
        owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        owner.progressDialog.show();
        // The dialog cannot be dismissed while LoadPartnerDetailsTask runs.
        owner.progressDialog.setCancelable(false);

        // The task is an inner class of tariff_change, so it is created bound to the owner
        // activity.
        owner.new LoadPartnerDetailsTask().execute();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {}
}
