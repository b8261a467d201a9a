/*
 * Runs on the UI thread with the barcodes that BarcodeScanCallback received. It stores the first
 * barcode's value in the scanning activity's barcodeText. When that text contains a fixed
 * payment-link prefix, it opens bill_payment and passes the text's last ten characters as the qrbp
 * extra. Otherwise it only shows an invalid-code message on the activity's action button.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.Intent;
import android.util.SparseArray;
import android.view.View;

import com.google.android.gms.vision.barcode.Barcode;

public final class BarcodeResultHandler implements Runnable {
    public final BarcodeScanCallback listener;
    public final SparseArray barcodes;

    public BarcodeResultHandler(BarcodeScanCallback listener, SparseArray barcodes) {
        this.listener = listener;
        this.barcodes = barcodes;
    }

    @Override
    public void run() {
        // Only index 0 is read. BarcodeScanCallback posts this runnable only for a non-empty
        // array, so valueAt(0) exists.
        this.listener.activity.barcodeText = ((Barcode) this.barcodes.valueAt(0)).c;
        if (this.listener.activity.barcodeText.contains("https://payments.example/mb/qrpay.aspx?qrbp=")) {
            this.listener.activity.actionButton.setText("  QR Code Captured Successfully.  ");
            Intent i = new Intent(this.listener.activity, bill_payment.class);
            // SINGLE_TOP reuses a bill_payment already at the top of the stack rather than
            // stacking a second one when repeated scans match.
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("billdispbp", "");
            // The prefix checked above is longer than ten characters, so length minus 10 is never
            // negative. For example, a 60-character text yields characters 50 through 59.
            i.putExtra("qrbp", this.listener.activity.barcodeText.substring(this.listener.activity.barcodeText.length() - 10, this.listener.activity.barcodeText.length()));
            this.listener.activity.startActivity(i);

            this.listener.activity.actionButton.setVisibility(View.VISIBLE);



        } else {
            this.listener.activity.actionButton.setText(" Invalid QR Code, Please scan valid QR  ");
        }
    }
}
