/*
 * Reacts to LiveData values for SavedCardsFragment, with the type given at construction choosing
 * which of nine branches (0–7 and default) runs on each onChanged call and how the Object value is
 * cast. Branches write straight into the fragment's views, adapter and view models, and most check
 * each field for null first, so a value that arrives while a view is absent is dropped. Type 1 and
 * the default branch form a measuring loop with LayoutMeasureListener. A true value adds that
 * listener to the overlay, the listener pushes a height and observes layoutReady with type 8, and
 * the default branch then caches the height, removes the listener and loads the options. The
 * progress branch works on UiUtils.progressDialog, a static field, rather than on the fragment.
 */
package com.payu.ui.view.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.payu.base.models.BaseApiLayer;
import com.payu.base.models.BaseConfig;
import com.payu.base.models.CustomNote;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PaymentType;
import com.payu.socketverification.util.StringUtils;
import com.payu.ui.R;
import com.payu.ui.SdkUiInitializer;
import com.payu.ui.model.adapters.OptionsAdapter;
import com.payu.ui.model.models.NavigationEvent;
import com.payu.ui.model.utils.UiUtils;
import com.payu.ui.viewmodel.CardViewModel;
import com.payu.ui.viewmodel.ChargeViewModel;

import java.util.ArrayList;

public final class CardsObserver implements androidx.lifecycle.Observer {
    /**
     * Picks the branch in onChanged. Values outside 0–7, such as the 8 that LayoutMeasureListener
     * passes, fall to the default branch, which must receive a Boolean.
     */
    public final int type;
    /**
     * Fragment whose views, adapter and view models every branch reads or writes.
     */
    public final SavedCardsFragment fragment;

    public CardsObserver(SavedCardsFragment savedCardsFragment, int i) {
        this.type = i;
        this.fragment = savedCardsFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                // Error branch. The message goes to the helper call only while the activity exists
                // and is not finishing, but UiUtils.showError then runs with the cards drawable
                // whatever getActivity returns.
                ErrorResponse errorResponse = (ErrorResponse) obj;
                FragmentActivity activity = this.fragment.getActivity();
                if (activity != null && !activity.isFinishing()) {
                    com.google.android.gms.common.wrappers.a.o(activity.getApplicationContext(), errorResponse.getErrorMessage());
                }
                UiUtils.showError(errorResponse.getErrorMessage(), R.drawable.payu_cards, this.fragment.getActivity());
                return;
            case 1:
                // A true value starts measuring: a new LayoutMeasureListener is attached to the
                // overlay's tree observer and runs on the next layout pass. False, a missing
                // overlay or a missing tree observer does nothing, and each true value attaches
                // another listener.
                if (((Boolean) obj).booleanValue()) {
                    View view = this.fragment.transparentOverlay;
                    if (view != null) {
                        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                        if (viewTreeObserver != null) {
                            viewTreeObserver.addOnGlobalLayoutListener(new LayoutMeasureListener(this.fragment));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 2:
                String str = (String) obj;
                TextView textView = this.fragment.savedCardsTitle;
                if (textView != null) {
                    textView.setText(str);
                    return;
                }
                return;
            case 3:
                // Replaces the adapter's whole item list and redraws it. Nothing changes unless
                // both the shared ChargeViewModel and a context are present, so a value that
                // arrives after the fragment detaches is dropped.
                ArrayList arrayList = (ArrayList) obj;
                if (this.fragment.activityViewModel != null && this.fragment.getContext() != null) {
                    OptionsAdapter optionsAdapter = this.fragment.savedCardsAdapter;
                    if (optionsAdapter != null) {
                        optionsAdapter.items = arrayList;
                    }
                    if (optionsAdapter != null) {
                        optionsAdapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                return;
            case 4:
                Boolean bool = (Boolean) obj;
                // When the add-card entry is hidden, only stateChanged is set to true, whatever
                // the value. Otherwise a true value sets stateChanged and then asks for navigation
                // to AddCardFragment, and false does nothing.
                if (this.fragment.shouldHideAddCard) {
                    ChargeViewModel chargeViewModel = this.fragment.activityViewModel;
                    if (chargeViewModel != null) {
                        androidx.lifecycle.MutableLiveData<Boolean> stateChanged = chargeViewModel.stateChanged;
                        if (stateChanged != null) {
                            stateChanged.setValue(Boolean.TRUE);
                        }
                    }
                    ChargeViewModel chargeViewModel2 = this.fragment.activityViewModel;
                    if (chargeViewModel2 != null) {
                        Boolean bool2 = Boolean.TRUE;
                        androidx.lifecycle.MutableLiveData<Boolean> rVar = chargeViewModel2.stateChanged;
                        if (rVar != null) {
                            rVar.setValue(bool2);
                        }
                    }
                } else if (bool.booleanValue()) {
                    ChargeViewModel chargeViewModel3 = this.fragment.activityViewModel;
                    if (chargeViewModel3 != null) {
                        androidx.lifecycle.MutableLiveData<Boolean> stateChanged2 = chargeViewModel3.stateChanged;
                        if (stateChanged2 != null) {
                            stateChanged2.setValue(Boolean.TRUE);
                        }
                    }
                    ChargeViewModel chargeViewModel4 = this.fragment.activityViewModel;
                    if (chargeViewModel4 != null) {
                        androidx.lifecycle.MutableLiveData<NavigationEvent> navigationLiveData = chargeViewModel4.navigationEvent;
                        if (navigationLiveData != null) {
                            // The add-card screen replaces this one with no back-stack entry and
                            // the tag "ReplacedFragment", and it receives initiatedFrom under the
                            // "initiated_from" key.
                            NavigationEvent navigationEvent = new NavigationEvent();
                            String str2 = this.fragment.initiatedFrom;
                            Fragment addCardFragment = new AddCardFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("initiated_from", str2);
                            addCardFragment.setArguments(bundle);
                            navigationEvent.fragment = addCardFragment;
                            navigationEvent.addToBackStack = false;
                            navigationEvent.tag = "ReplacedFragment";
                            navigationLiveData.setValue(navigationEvent);
                        }
                        return;
                    }
                    return;
                }
                return;
            case 5:
                String str3 = (String) obj;
                // Shows and fills the siSummaryTitle layout only for a non-empty string while
                // manage-cards mode is off. This branch never hides the layout, so otherwise it
                // keeps its current visibility.
                if (str3 != null && str3.length() > 0 && !this.fragment.shouldShowManageCards) {
                    View view2 = this.fragment.siSummaryTitleLayout;
                    if (view2 != null) {
                        view2.setVisibility(0);
                    }
                    TextView textView2 = this.fragment.siSummaryTitle;
                    if (textView2 != null) {
                        textView2.setText(str3);
                        return;
                    }
                    return;
                }
                return;
            case 6:
                // A true value dismisses the bottom sheet if one is held; false is ignored.
                if (((Boolean) obj).booleanValue()) {
                    com.payu.ui.model.widgets.BottomSheetFragment iVar = this.fragment.bottomSheetDialog;
                    if (iVar != null) {
                        iVar.dismiss();
                        return;
                    }
                    return;
                }
                return;
            case 7:
                // Progress branch. True shows UiUtils.progressDialog, either creating it on first
                // use as a non-cancelable please-wait dialog bound to this fragment's context or
                // reshowing the existing one. False dismisses it and clears the static field, so
                // the next true value builds a fresh dialog.
                if (((Boolean) obj).booleanValue()) {
                    Context context = this.fragment.getContext();
                    if (context != null) {
                        Dialog dialog = UiUtils.progressDialog;
                        if (dialog == null) {
                            ProgressDialog progressDialog = new ProgressDialog(context);
                            UiUtils.progressDialog = progressDialog;
                            progressDialog.setMessage(context.getString(R.string.payu_please_wait));
                            UiUtils.progressDialog.setCancelable(false);
                            UiUtils.progressDialog.show();
                            return;
                        }
                        dialog.show();
                        return;
                    }
                    return;
                }
                // A dialog that exists but is not showing is kept rather than cleared, and the
                // next true value reshows that same instance.
                Dialog dialog2 = UiUtils.progressDialog;
                if (dialog2 != null && dialog2.isShowing()) {
                    UiUtils.progressDialog.dismiss();
                    UiUtils.progressDialog = null;
                    return;
                }
                return;
            default:
                // Layout-ready branch, reached with type 8 from LayoutMeasureListener; false is
                // ignored. CardViewModel's measured height, or null when there is no view model,
                // becomes the fragment's layoutHeight and is cached in UiUtils so later layout
                // passes can reuse it.
                if (((Boolean) obj).booleanValue()) {
                    SavedCardsFragment savedCardsFragment = this.fragment;
                    CardViewModel cardViewModel2 = savedCardsFragment.savedCardsViewModel;
                    savedCardsFragment.layoutHeight = cardViewModel2 != null ? cardViewModel2.measuredHeight : null;
                    // Saved-options and manage-cards modes share savedOptionsHeight, while the
                    // plain saved-cards list uses savedCardsHeight, which keeps the two screens'
                    // heights apart.
                    if (savedCardsFragment.shouldHideAddCard || savedCardsFragment.shouldShowManageCards) {
                        UiUtils.savedOptionsHeight = savedCardsFragment.layoutHeight;
                    } else {
                        UiUtils.savedCardsHeight = savedCardsFragment.layoutHeight;
                    }
                    // Removes the listener that LayoutMeasureListener stored as
                    // cardLayoutListener, so later layout passes stop re-measuring and
                    // re-observing.
                    View view3 = savedCardsFragment.transparentOverlay;
                    ViewTreeObserver viewTreeObserver2;
                    if (!(view3 == null || (viewTreeObserver2 = view3.getViewTreeObserver()) == null)) {
                        viewTreeObserver2.removeOnGlobalLayoutListener(savedCardsFragment.cardLayoutListener);
                    }
                    CardViewModel cardViewModel22 = savedCardsFragment.savedCardsViewModel;
                    String str4 = savedCardsFragment.initiatedFrom;
                    if (cardViewModel22 != null) {
                        boolean z = savedCardsFragment.shouldHideAddCard;
                        androidx.lifecycle.MutableLiveData<String> rVar2 = cardViewModel22.title;
                        Context context2 = cardViewModel22.context;
                        // The title is the saved-option string when add-card is hidden, and the
                        // saved-card string otherwise.
                        if (z) {
                            rVar2.setValue(context2.getString(R.string.payu_saved_option));
                        } else {
                            rVar2.setValue(context2.getString(R.string.payu_saved_card));
                        }
                        // The note is looked up for PaymentType.CARD unless StringUtils.areEqual
                        // matches initiatedFrom to the literal tested here, which selects the
                        // other payment type.
                        PaymentType paymentType = !StringUtils.areEqual(str4, "Sodexo") ? PaymentType.CARD : PaymentType.SODEXO;
                        androidx.lifecycle.MutableLiveData<String> rVar3 = cardViewModel22.customNote;
                        BaseApiLayer apiLayer = SdkUiInitializer.INSTANCE.getApiLayer();
                        BaseConfig config;
                        ArrayList<CustomNote> arrayList2 = null;
                        if (!(apiLayer == null || (config = apiLayer.getConfig()) == null)) {
                            arrayList2 = config.getCustomNoteDetails();
                        }
                        // The note has three outcomes. No API layer, config or note list gives an
                        // empty string, and an empty list gives null. A non-empty list gives the
                        // matching note, or an empty string when none matches; for example, notes
                        // A for [CARD] and B for [CARD, SODEXO] with type CARD yield B's text.
                        String str5 = null;
                        if (arrayList2 == null || !arrayList2.isEmpty()) {
                            str5 = "";
                            if (arrayList2 != null) {
                                // The last note whose categories include the payment type wins
                                for (CustomNote customNote : arrayList2) {
                                    if (customNote.getCustom_note_category() != null) {
                                        ArrayList<PaymentType> custom_note_category = customNote.getCustom_note_category();
                                        if (!(custom_note_category == null || !custom_note_category.contains(paymentType))) {
                                            str5 = customNote.getCustom_note();
                                        }
                                    }
                                }
                            }
                        }
                        rVar3.setValue(str5);
                    }
                    CardViewModel cardViewModel23 = savedCardsFragment.savedCardsViewModel;
                    if (cardViewModel23 != null) {
                        // Options load last, after the title and note are set, using the height
                        // just cached and the entry point.
                        cardViewModel23.loadOptions(savedCardsFragment.layoutHeight, savedCardsFragment.initiatedFrom);
                    }
                }
                return;
        }
    }
}
