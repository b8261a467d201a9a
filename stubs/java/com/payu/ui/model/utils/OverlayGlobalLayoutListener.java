// Stand-in for the PayU checkout UI's overlay sizer (not served under this name): keeps the
// tooltip's transparent overlay as tall as the card form, and hands itself back through the ref
// so the screen can remove it.
package com.payu.ui.model.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import kotlin.jvm.internal.Ref;

public class OverlayGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View form, overlay;

    public OverlayGlobalLayoutListener(Ref.ObjectRef<ViewTreeObserver.OnGlobalLayoutListener> ref, View form, View overlay) {
        ref.element = this;
        this.form = form;
        this.overlay = overlay;
    }

    @Override
    public void onGlobalLayout() {
        if (form == null || overlay == null) return;
        ViewGroup.LayoutParams params = overlay.getLayoutParams();
        if (params.height != form.getHeight()) {
            params.height = form.getHeight();
            overlay.setLayoutParams(params);
        }
    }
}
