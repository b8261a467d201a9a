/*
 * Reacts to a new spinner selection on the meter_shifting screen. It first clears the screen's
 * earlier result, its name, address and mobile fields, and resets the shifting-type spinner to its
 * first entry. It then shows a spinner-style progress dialog that the user cannot cancel and
 * starts a fresh FetchPartnerTask. The dialog is stored in the screen's progressDialog field, so
 * code on that screen can dismiss it later.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

public final class MeterShiftingItemListener implements AdapterView.OnItemSelectedListener
{
    public final meter_shifting meterShiftingScreen;

    public MeterShiftingItemListener(meter_shifting meterShifting)
    {
        meterShiftingScreen = meterShifting;
    }

    @Override
    public final void onItemSelected (AdapterView<?> parent, View view, int position, long id)
    {
        // Cleared before the new task starts, so no value from the previous selection remains
        // while the fetch is running.
        meterShiftingScreen.result = null;
        meterShiftingScreen.tvname.setText("");
        meterShiftingScreen.tvaddress.setText("");
        meterShiftingScreen.tvmobno.setText("");
        meterShiftingScreen.sp_shiftingtype.setSelection(0);
        // A new dialog is built on every selection and replaces the field's earlier reference.
        meterShiftingScreen.progressDialog = new ProgressDialog(meterShiftingScreen);
        meterShiftingScreen.progressDialog.setMessage(meterShiftingScreen.waitMessage);
        meterShiftingScreen.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        meterShiftingScreen.progressDialog.show();
        meterShiftingScreen.progressDialog.setCancelable(false);
        // FetchPartnerTask is an inner class of meter_shifting, so it is created through the
        // screen instance. An AsyncTask can execute only once, so each selection needs a new one.
        meter_shifting.FetchPartnerTask meterSearch =
                meterShiftingScreen.new FetchPartnerTask();
        meterSearch.execute();
    }

    @Override
    public final void onNothingSelected (AdapterView<?> parent)
    {
        return;
    }
}
