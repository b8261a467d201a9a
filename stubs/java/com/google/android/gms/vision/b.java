// Stand-in for Google Play services' Mobile Vision Detector (obfuscated as vision.b; not served here).
// a = the lock over the processor, b = the processor (b.a = Detector.Processor), d() = release().
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class b<T> {
    public final Object a = new Object();
    public a<T> b;

    public interface a<T> {
        void release();

        void receiveDetections(SparseArray<T> detections);
    }

    /** Finds the items in one frame of ARGB pixels. */
    protected abstract SparseArray<T> detect(int width, int height, int[] argb);

    /** Runs one camera frame through the detector and hands what it found to the processor. */
    public void receiveFrame(int width, int height, int[] argb) {
        SparseArray<T> found = detect(width, height, argb);
        synchronized (a) {
            if (b != null) {
                // The processor gets the bare SparseArray in this stub; Mobile Vision wraps it
                // with frame metadata in a Detections object.
                b.receiveDetections(found);
            }
        }
    }

    public void d() {
        synchronized (a) {
            if (b != null) {
                b.release();
                b = null;
            }
        }
    }
}
