/*
 * Applies LiveData values from the add-card view model to the AddCardFragment's views and to the
 * view model's own state. Each instance holds the fragment and a fixed index. onChanged casts the
 * value according to that index, so each stream must be observed with the index whose type matches
 * it: String, Boolean, Integer or Double. Some branches write back into the shared CardViewModel,
 * such as the card category on its payment option and the bank-down flag, while others only
 * toggle, color or fill views. Indices 8 and 9 share the fragment's emiSheet field: 8 stores the
 * sheet it shows, and 9 dismisses whatever is stored there.
 */
package com.payu.ui.view.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.payu.base.models.CardBinInfo;
import com.payu.base.models.PaymentOption;
import com.payu.ui.R;
import com.payu.ui.model.widgets.BottomSheetFragment;
import com.payu.ui.viewmodel.CardViewModel;

/**
 * Observes the add-card screen's LiveData; {@code id} selects which views are updated.
 */
public final class FragmentObserver implements Observer {
    /**
     * Chooses the branch in onChanged. Indices above 13, or negative ones, reach the default
     * branch, which expects a Double.
     */
    public final int id;
    public final AddCardFragment fragment;

    public FragmentObserver(AddCardFragment addCardFragment, int i) {
        this.id = i;
        this.fragment = addCardFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        CardBinInfo cardBinInfo;
        switch (this.id) {
            case 0:
                String str = (String) obj;
                // A null category is ignored. Otherwise a blank CardBinInfo is created first when
                // the payment option has none, so the category has an object to land in. If the
                // view model or payment option is null, nothing is stored.
                if (str != null) {
                    CardViewModel cardViewModel = this.fragment.viewModel;
                    PaymentOption paymentOption = cardViewModel != null ? cardViewModel.paymentOption : null;
                    if ((paymentOption != null ? paymentOption.getCardBinInfo() : null) == null) {
                        CardViewModel cardViewModel2 = this.fragment.viewModel;
                        PaymentOption paymentOption2 = cardViewModel2 != null ? cardViewModel2.paymentOption : null;
                        if (paymentOption2 != null) {
                            paymentOption2.setCardBinInfo(new CardBinInfo());
                        }
                    }
                    CardViewModel cardViewModel3 = this.fragment.viewModel;
                    PaymentOption paymentOption3;
                    if (!(cardViewModel3 == null || (paymentOption3 = cardViewModel3.paymentOption) == null || (cardBinInfo = paymentOption3.getCardBinInfo()) == null)) {
                        cardBinInfo.setCardCategory(str);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                String str2 = (String) obj;
                // Null or empty text returns early and leaves the summary title as it was. This
                // branch never hides the title.
                if (str2 == null || str2.length() <= 0) {
                    return;
                }
                View titleLayout = this.fragment.siSummaryTitleLayout;
                if (titleLayout != null) {
                    titleLayout.setVisibility(0);
                }
                TextView titleText = this.fragment.siSummaryTitle;
                if (titleText != null) {
                    titleText.setText(str2);
                    return;
                }
                return;
            case 2:
                String str3 = (String) obj;
                // A null message is the no-error state: the CVV field gets the normal edit-text
                // background and the error is hidden. Any non-null message, even an empty one,
                // shows the error with payu_rounded_corner_image_red.
                if (str3 == null) {
                    View view = this.fragment.cvvLayout;
                    if (view != null) {
                        view.setBackgroundResource(R.drawable.payu_rounded_corner_image_for_edittext);
                    }
                    View view2 = this.fragment.cvvError;
                    if (view2 != null) {
                        view2.setVisibility(8);
                        return;
                    }
                    return;
                }
                View view3 = this.fragment.cvvLayout;
                if (view3 != null) {
                    view3.setBackgroundResource(R.drawable.payu_rounded_corner_image_red);
                }
                View view4 = this.fragment.cvvError;
                if (view4 != null) {
                    view4.setVisibility(0);
                }
                TextView textView = this.fragment.cvvError;
                if (textView != null) {
                    textView.setText(str3);
                    return;
                }
                return;
            case 3:
                Boolean bool = (Boolean) obj;
                // The received value is copied into the view model before it is compared. The
                // bank-down message appears only when both this value and the view model's
                // isBankDown are true. Any other combination returns without changing or resetting
                // the views.
                if (bool != null) {
                    CardViewModel cardViewModel4 = this.fragment.viewModel;
                    if (cardViewModel4 != null) {
                        cardViewModel4.isBankDownChecked = bool;
                    }
                    Boolean bool3 = null;
                    CardViewModel cardViewModel5 = this.fragment.viewModel;
                    if (cardViewModel5 != null) {
                        bool3 = cardViewModel5.isBankDown;
                    }
                    if (bool.booleanValue() && bool3.booleanValue()) {
                        View view5 = this.fragment.cardNumberLayout;
                        if (view5 != null) {
                            view5.setBackgroundResource(R.drawable.payu_rounded_corner_image_red);
                        }
                        TextView textView2 = this.fragment.offerText;
                        if (textView2 != null) {
                            textView2.setText(this.fragment.getResources().getString(R.string.payu_bankdown));
                        }
                        View view6 = this.fragment.offerText;
                        if (view6 != null) {
                            view6.setVisibility(0);
                        }
                        TextView textView3 = this.fragment.offerText;
                        if (textView3 != null) {
                            textView3.setTextColor(ContextCompat.getColor(this.fragment.getContext(), R.color.payu_color_de350b));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 4:
                // Only true changes the card number background. False does not restore the plain
                // one.
                if (((Boolean) obj).booleanValue()) {
                    View view7 = this.fragment.cardNumberLayout;
                    if (view7 != null) {
                        view7.setBackgroundResource(R.drawable.payu_rounded_corner_image_for_edittext_highlighted);
                    }
                    return;
                }
                return;
            case 5:
                // The toggle is inverted here: true hides the save-card switch (GONE) and false
                // shows it.
                if (((Boolean) obj).booleanValue()) {
                    View view8 = this.fragment.saveCardSwitch;
                    if (view8 != null) {
                        view8.setVisibility(8);
                        return;
                    }
                    return;
                }
                View view9 = this.fragment.saveCardSwitch;
                if (view9 != null) {
                    view9.setVisibility(0);
                    return;
                }
                return;
            case 6:
                // True shows the EMI tenures layout, and false removes it with GONE.
                if (((Boolean) obj).booleanValue()) {
                    View view10 = this.fragment.emiTenuresLayout;
                    if (view10 != null) {
                        view10.setVisibility(0);
                        return;
                    }
                    return;
                }
                View view11 = this.fragment.emiTenuresLayout;
                if (view11 != null) {
                    view11.setVisibility(8);
                    return;
                }
                return;
            case 7:
                String str4 = (String) obj;
                TextView textView4 = this.fragment.cardNumberLabel;
                if (textView4 != null) {
                    textView4.setText(str4);
                    return;
                }
                return;
            case 8:
                int intValue = ((Integer) obj).intValue();
                // The sheet is shown only while the activity is alive. For a missing, finishing or
                // destroyed activity, the value is dropped and no sheet is created.
                if (!(this.fragment.getActivity() == null || this.fragment.getActivity().isFinishing() || this.fragment.getActivity().isDestroyed())) {
                    BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
                    Bundle bundle = new Bundle();
                    // The Integer travels to the new sheet under the key layoutId in its
                    // arguments.
                    bundle.putInt("layoutId", intValue);
                    bottomSheetFragment.setArguments(bundle);
                    // emiSheet is assigned before the tag is read, so the tag passed to show comes
                    // from this new sheet.
                    this.fragment.emiSheet = bottomSheetFragment;
                    FragmentManager fragmentManager = this.fragment.getActivity().getSupportFragmentManager();
                    String str5 = null;
                    BottomSheetDialogFragment sheet = this.fragment.emiSheet;
                    if (sheet != null) {
                        str5 = sheet.getTag();
                    }
                    bottomSheetFragment.show(fragmentManager, str5);
                    BottomSheetFragment bottomSheetFragment2 = this.fragment.emiSheet;
                    if (bottomSheetFragment2 != null) {
                        // The fragment becomes the sheet's listener after show is called on it.
                        bottomSheetFragment2.listener = this.fragment;
                    }
                }
                return;
            case 9:
                // Only true dismisses the current emiSheet. False, or no sheet, does nothing.
                if (((Boolean) obj).booleanValue()) {
                    BottomSheetDialogFragment sheet2 = this.fragment.emiSheet;
                    if (sheet2 != null) {
                        sheet2.dismiss();
                        return;
                    }
                    return;
                }
                return;
            case 10:
                String str6 = (String) obj;
                // Sets the installment label text. A null string shows as empty.
                TextView textView5 = this.fragment.selectInstallmentLabel;
                if (textView5 != null) {
                    textView5.setText(str6);
                    return;
                }
                return;
            case 11:
                // Cases 11 and 12 split control of the EMI interest text: 11 toggles its
                // visibility and 12 replaces its text, so either may arrive first without undoing
                // the other.
                if (((Boolean) obj).booleanValue()) {
                    View view12 = this.fragment.emiInterestText;
                    if (view12 != null) {
                        view12.setVisibility(0);
                        return;
                    }
                    return;
                }
                View view13 = this.fragment.emiInterestText;
                if (view13 != null) {
                    view13.setVisibility(8);
                    return;
                }
                return;
            case 12:
                String str7 = (String) obj;
                TextView textView6 = this.fragment.emiInterestText;
                if (textView6 != null) {
                    textView6.setText(str7);
                    return;
                }
                return;
            case 13:
                // Highlighting applies only to true. The label color needs a Context, which
                // getContext returns only while the fragment is attached. A detached fragment
                // therefore gets the background change but keeps its old label color.
                if (((Boolean) obj).booleanValue()) {
                    View view14 = this.fragment.emiInstallmentLayout;
                    if (view14 != null) {
                        view14.setBackgroundResource(R.drawable.payu_rounded_corner_image_for_edittext_highlighted);
                    }
                    if (this.fragment.getContext() != null) {
                        TextView textView7 = this.fragment.selectInstallmentLabel;
                        if (textView7 != null) {
                            textView7.setTextColor(ContextCompat.getColor(this.fragment.getContext(), R.color.payu_color_0d1b2e));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                // Stores the amount as a boxed Double. A null value is kept as null because no
                // unboxing happens.
                this.fragment.amountValue = (Double) obj;
                return;
        }
    }
}
