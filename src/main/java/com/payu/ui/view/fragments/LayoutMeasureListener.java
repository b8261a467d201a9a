/*
 * Supplies the saved-cards screen's height to CardViewModel on each global layout pass of the
 * overlay it is attached to. A positive height already cached in UiUtils is reused; otherwise the
 * overlay's measured height is taken. The fragment then observes layoutReady with a type-8
 * CardsObserver, whose handler caches the height, removes this listener and loads the options.
 */
package com.payu.ui.view.fragments;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.lifecycle.LiveData;

import com.payu.ui.model.utils.UiUtils;
import com.payu.ui.viewmodel.CardViewModel;

public final class LayoutMeasureListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SavedCardsFragment fragment;

    public LayoutMeasureListener(SavedCardsFragment savedCardsFragment) {
        this.fragment = savedCardsFragment;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        // Nothing runs once the fragment has no context, so a pass after detaching leaves the view
        // model untouched.
        if (this.fragment.getContext() != null) {
            SavedCardsFragment savedCardsFragment = this.fragment;
            // Records this instance so the type-8 CardsObserver branch can remove it from the same
            // tree observer.
            savedCardsFragment.cardLayoutListener = this;
            // Reuse a previously stored height, otherwise measure the overlay
            if (savedCardsFragment.shouldHideAddCard) {
                // Zero or less counts as not yet cached. For example, a savedOptionsHeight of 0
                // makes the overlay's current measured height the value, and a missing overlay
                // passes null.
                int i = UiUtils.savedOptionsHeight;
                if (i > 0) {
                    CardViewModel cardViewModel2 = savedCardsFragment.savedCardsViewModel;
                    if (cardViewModel2 != null) {
                        cardViewModel2.setLayoutHeight(Integer.valueOf(i));
                    }
                } else {
                    CardViewModel cardViewModel22 = savedCardsFragment.savedCardsViewModel;
                    if (cardViewModel22 != null) {
                        View view = savedCardsFragment.transparentOverlay;
                        cardViewModel22.setLayoutHeight(view != null ? Integer.valueOf(view.getMeasuredHeight()) : null);
                    }
                }
            } else {
                // The plain cards list reads savedCardsHeight by the same rule.
                int i2 = UiUtils.savedCardsHeight;
                if (i2 > 0) {
                    CardViewModel cardViewModel23 = savedCardsFragment.savedCardsViewModel;
                    if (cardViewModel23 != null) {
                        cardViewModel23.setLayoutHeight(Integer.valueOf(i2));
                    }
                } else {
                    CardViewModel cardViewModel24 = savedCardsFragment.savedCardsViewModel;
                    if (cardViewModel24 != null) {
                        View view2 = savedCardsFragment.transparentOverlay;
                        cardViewModel24.setLayoutHeight(view2 != null ? Integer.valueOf(view2.getMeasuredHeight()) : null);
                    }
                }
            }
            CardViewModel cardViewModel25 = this.fragment.savedCardsViewModel;
            if (cardViewModel25 != null) {
                LiveData liveData = cardViewModel25.layoutReady;
                if (liveData != null) {
                    // Each layout pass adds another type-8 observer tied to the fragment's
                    // view lifecycle until this listener is removed.
                    liveData.observe(this.fragment.getViewLifecycleOwner(), new CardsObserver(this.fragment, 8));
                }
            }
        }
    }
}
