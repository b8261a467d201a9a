// Stand-in for Google Play services' Mobile Vision CameraSource (obfuscated as vision.a; not served here).
// There is no camera: a(holder) (= start) takes one frame from the image file that the system property
// "camera.image" names and, on a thread of its own like a camera's frames, hands it to the detector.
// Fields: a = context, b = lock, f/g = preview size, h = autofocus, k = the frame processor.
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class a {
    public Context a;
    public final Object b = new Object();
    public int f;
    public int g;
    public boolean h;
    public a_2 k;

    public class a_2 {
        public com.google.android.gms.vision.b a;

        public a_2(com.google.android.gms.vision.b detector) {
            this.a = detector;
        }
    }

    public a a(SurfaceHolder holder) throws IOException {
        String file = System.getProperty("camera.image");
        if (file == null) {
            return this;
        }
        BufferedImage image = ImageIO.read(new File(file));
        if (image == null) {
            throw new IOException("not an image: " + file);
        }
        // The frame keeps the image file's own size; the preview size in f and g and the autofocus
        // flag h are not used, unlike a real camera source.
        final int width = image.getWidth();
        final int height = image.getHeight();
        final int[] argb = image.getRGB(0, 0, width, height, null, 0, width);
        new Thread(() -> {
            synchronized (b) {
                if (k.a != null) {
                    k.a.receiveFrame(width, height, argb);
                }
            }
        }).start();
        return this;
    }

    public void b() {
    }
}
