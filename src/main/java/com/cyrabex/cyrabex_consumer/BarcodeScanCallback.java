/*
 * Receives barcode detections for a ScanBarCodeActivity. Each non-empty batch is handed to a
 * BarcodeResultHandler posted to the activity's UI thread, because that handler changes views.
 */
package com.cyrabex.cyrabex_consumer;

import android.util.SparseArray;

import com.google.android.gms.vision.barcode.Barcode;

public final class BarcodeScanCallback implements com.google.android.gms.vision.b.a<Barcode> {

    public final ScanBarCodeActivity activity;

    public BarcodeScanCallback(ScanBarCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void release() {
    }

    @Override
    public void receiveDetections(SparseArray<Barcode> barcodes) {
        // Empty batches are dropped, so the handler's read of the first barcode never runs on an
        // empty array.
        if (barcodes.size() != 0) {
            activity.runOnUiThread(new BarcodeResultHandler(this, barcodes));
        }
    }

}
