package com.cyrabex.cyrabex_consumer;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Holds the scanning activity so result handlers can write the scanned text and update its button.
 */
public final class BarcodeScanCallback implements com.google.android.gms.vision.b.a<Barcode> {

    public final ScanBarCodeActivity activity;

    public BarcodeScanCallback(ScanBarCodeActivity activity) {
        this.activity = activity;
    }

}
