// Stand-in for Google Play services' Mobile Vision BarcodeDetector (obfuscated as barcode.b; not served
// here): decodes the barcodes of a frame with ZXing (com.google.zxing:core).
package com.google.android.gms.vision.barcode;

import android.util.SparseArray;

import com.google.android.gms.internal.vision.h4;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class b extends com.google.android.gms.vision.b<Barcode> {
    public b(h4 engine) {
    }

    @Override
    protected SparseArray<Barcode> detect(int width, int height, int[] argb) {
        SparseArray<Barcode> found = new SparseArray<>();
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, argb)));
            // Only one barcode per frame is kept, under key 0, unlike Mobile Vision's detector,
            // which reports every barcode it finds.
            found.put(0, new Barcode(new MultiFormatReader().decode(bitmap).getText()));
        } catch (NotFoundException e) {
            // no barcode in this frame
        }
        return found;
    }
}
