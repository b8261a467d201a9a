/*
 * Drives SavedCardsFragment's secondary views from LiveData values; the constructor's type picks
 * one of nine branches (0–7 and default) and the cast applied to each value. Boolean branches
 * switch a view between VISIBLE (0) and GONE (8): types 0, 3 and 6 show their view on true, while
 * 5 and 7 hide theirs on true. String branches set text, type 4 swaps the adapter list, and the
 * default branch switches the list between its expanded and collapsed forms. A null view or
 * adapter turns its branch into a no-op.
 */
package com.payu.ui.view.fragments;

import android.view.View;
import android.widget.TextView;

import com.payu.ui.model.adapters.OptionsAdapter;
import com.payu.ui.viewmodel.CardViewModel;

import java.util.ArrayList;

public final class ScreenStateObserver implements androidx.lifecycle.Observer {
    /**
     * Picks the branch. Any value outside 0–7 reaches the default expand/collapse branch, which
     * expects a Boolean.
     */
    public final int type;
    public final SavedCardsFragment fragment;

    public ScreenStateObserver(SavedCardsFragment savedCardsFragment, int i) {
        this.type = i;
        this.fragment = savedCardsFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                if (((Boolean) obj).booleanValue()) {
                    View view = this.fragment.viewMoreCardsLayout;
                    if (view != null) {
                        view.setVisibility(0);
                    }
                } else {
                    View view2 = this.fragment.viewMoreCardsLayout;
                    if (view2 != null) {
                        view2.setVisibility(8);
                    }
                }
                return;
            case 1:
                String str = (String) obj;
                TextView textView = this.fragment.viewMoreText;
                if (textView != null) {
                    textView.setText(str);
                    return;
                }
                return;
            case 2:
                String str2 = (String) obj;
                // Like type 1, the access-saved-option text is set only while its TextView exists.
                TextView textView2 = this.fragment.accessSavedOptionText;
                if (textView2 != null) {
                    textView2.setText(str2);
                    return;
                }
                return;
            case 3:
                if (((Boolean) obj).booleanValue()) {
                    View view3 = this.fragment.manageText;
                    if (view3 != null) {
                        view3.setVisibility(0);
                    }
                } else {
                    View view4 = this.fragment.manageText;
                    if (view4 != null) {
                        view4.setVisibility(8);
                    }
                }
                return;
            case 4:
                // Replaces the adapter items and redraws only when a context exists and
                // initiatedFrom equals the literal tested here. Because equals is called on
                // initiatedFrom, it must be non-null when this branch runs.
                ArrayList arrayList2 = (ArrayList) obj;
                if (this.fragment.getContext() != null && this.fragment.initiatedFrom.equals("Sodexo")) {
                    OptionsAdapter optionsAdapter = this.fragment.savedCardsAdapter;
                    if (optionsAdapter != null) {
                        optionsAdapter.items = arrayList2;
                    }
                    if (optionsAdapter != null) {
                        optionsAdapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                return;
            case 5:
                Boolean bool = (Boolean) obj;
                // The header is left untouched only when add-card is hidden and manage-cards is
                // shown at the same time. For example, hidden add-card with manage-cards off still
                // toggles it: true hides the header and false shows it.
                if (!this.fragment.shouldHideAddCard || !this.fragment.shouldShowManageCards) {
                    if (bool.booleanValue()) {
                        View view5 = this.fragment.addNewCardHeader;
                        if (view5 != null) {
                            view5.setVisibility(8);
                        }
                    } else {
                        View view6 = this.fragment.addNewCardHeader;
                        if (view6 != null) {
                            view6.setVisibility(0);
                        }
                    }
                }
                return;
            case 6:
                if (((Boolean) obj).booleanValue()) {
                    View view7 = this.fragment.manageOptionsLayout;
                    if (view7 != null) {
                        view7.setVisibility(0);
                    }
                } else {
                    View view8 = this.fragment.manageOptionsLayout;
                    if (view8 != null) {
                        view8.setVisibility(8);
                    }
                }
                return;
            case 7:
                if (((Boolean) obj).booleanValue()) {
                    // Inverted like type 5: a true value hides the saved-cards header.
                    View view9 = this.fragment.savedCardsHeader;
                    if (view9 != null) {
                        view9.setVisibility(8);
                    }
                } else {
                    View view10 = this.fragment.savedCardsHeader;
                    if (view10 != null) {
                        view10.setVisibility(0);
                    }
                }
                return;
            default:
                // True swaps in CardViewModel's expandedList and marks the adapter expanded; false
                // swaps in collapsedList and clears the flag. Without a view model the items
                // become null, and the redraw follows in either case.
                if (((Boolean) obj).booleanValue()) {
                    OptionsAdapter optionsAdapter2 = this.fragment.savedCardsAdapter;
                    if (optionsAdapter2 != null) {
                        CardViewModel cardViewModel2 = this.fragment.savedCardsViewModel;
                        optionsAdapter2.items = cardViewModel2 != null ? cardViewModel2.expandedList : null;
                    }
                    if (optionsAdapter2 != null) {
                        optionsAdapter2.expanded = true;
                    }
                    if (optionsAdapter2 != null) {
                        optionsAdapter2.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                OptionsAdapter optionsAdapter3 = this.fragment.savedCardsAdapter;
                if (optionsAdapter3 != null) {
                    CardViewModel cardViewModel22 = this.fragment.savedCardsViewModel;
                    optionsAdapter3.items = cardViewModel22 != null ? cardViewModel22.collapsedList : null;
                }
                if (optionsAdapter3 != null) {
                    optionsAdapter3.expanded = false;
                }
                if (optionsAdapter3 != null) {
                    optionsAdapter3.notifyDataSetChanged();
                    return;
                }
                return;
        }
    }
}
