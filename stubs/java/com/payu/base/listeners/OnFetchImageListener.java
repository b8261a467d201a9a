// Stand-in for the PayU base SDK (com.payu.base, not served under these names): the callback that receives a fetched logo.
package com.payu.base.listeners;

import android.graphics.Bitmap;

public interface OnFetchImageListener {
    void onImageGenerated(Bitmap bitmap);
}
