/*
 * Finishes a hide animation on AddCardFragment. When the animation ends, the fragment's
 * hasPendingFocus flag is cleared and nameOnCardLayout is set to GONE (8); start and repeat events
 * are ignored.
 */
package com.payu.ui.view.fragments;

import android.view.View;
import android.view.animation.Animation;

public final class HideOnAnimationEndListener implements Animation.AnimationListener {
    public final AddCardFragment fragment;

    public HideOnAnimationEndListener(AddCardFragment addCardFragment) {
        this.fragment = addCardFragment;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        AddCardFragment addCardFragment = this.fragment;
        // The flag is cleared even when nameOnCardLayout is null and the visibility step is
        // skipped.
        addCardFragment.hasPendingFocus = false;
        View view = addCardFragment.nameOnCardLayout;
        if (view == null) {
            return;
        }
        view.setVisibility(8);
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
    }
}
