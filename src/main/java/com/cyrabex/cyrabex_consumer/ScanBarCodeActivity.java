/*
 * Barcode scanning screen. onCreate binds the layout views and wires the action button. onResume
 * builds a fresh detector and camera source and hooks the surface and result callbacks to them,
 * and onPause tears that pair down again. The detector and camera fields stay null until the first
 * onResume, and onPause reads them, so it relies on the lifecycle always running a resume before
 * it.
 */
package com.cyrabex.cyrabex_consumer;

import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.internal.vision.h4;
import com.google.android.gms.internal.vision.q2;

public class ScanBarCodeActivity extends AppCompatActivity{
    public SurfaceView surfaceView;
    public TextView barcodeValueView;
    public com.google.android.gms.vision.barcode.b barcodeDetector;
    public com.google.android.gms.vision.a cameraSource;
    public Button actionButton;
    public String barcodeText = "";
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_bar_code);

        barcodeValueView = findViewById(R.id.txtBarcodeValue);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        actionButton = (Button) findViewById(R.id.btnAction);
        actionButton.setOnClickListener(new ScanClickListener(this));
    }//end of onCreate(Bundle savedInstanceState)

    @Override
    public final void onResume() {
        super.onResume();

        actionButton.setText("  Please Scan QR  ");
        Toast.makeText(getApplicationContext(),"Barcode scanner started",Toast.LENGTH_SHORT).show();
        // A new detector and camera source are built on every resume, because onPause detached the
        // detector from the previous source.
        int mBarCodeDetectorRequestId = 0;
        q2 drf = new q2();
        drf.a_4 = mBarCodeDetectorRequestId;
        h4 rv = new h4(this,drf);
        barcodeDetector = new com.google.android.gms.vision.barcode.b(rv);

        // camera source feeding frames to the barcode detector
        com.google.android.gms.vision.a source = new com.google.android.gms.vision.a();
        source.a = this;
        source.f = 1920;
        source.g = 1080;
        source.h = true;
        source.k = source.new a_2(barcodeDetector);
        cameraSource = source;

        surfaceView.getHolder().addCallback(new ScanSurfaceCallback(this));

        // attach the result processor to the detector
        com.google.android.gms.vision.b detector = barcodeDetector;
        BarcodeScanCallback processor = new BarcodeScanCallback(this);
        // The assignment is made while holding the lock on detector.a, so it does not interleave
        // with other code that synchronizes on that object.
        synchronized (detector.a) {
            detector.b = processor;
        }

    }//end of onResume()

    @Override
    public final void onPause() {

        super.onPause();

        // stop the camera source and release its detector
        com.google.android.gms.vision.a source = cameraSource;
        // The shutdown runs under the lock on source.b. The detector reference is cleared after
        // d(), so a later pass finds null and skips the call.
        synchronized (source.b) {
            source.b();
            com.google.android.gms.vision.a.a_2 frameProcessor = source.k;
            com.google.android.gms.vision.b detector = frameProcessor.a;
            if (detector != null) {
                detector.d();
                frameProcessor.a = null;
            }
        }
    }//end of onPause()
}//end of ScanBarCodeActivity extends AppCompatActivity
