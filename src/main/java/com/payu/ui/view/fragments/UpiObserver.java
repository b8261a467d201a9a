/*
 * Applies LiveData values from the email fragment's view model to its search, option and list
 * views. Each instance holds the fragment and a fixed index. onChanged casts the value per index,
 * so each stream must be observed with the index that matches its type. Index 7 and the default
 * branch build a CardAdapter or BankAdapter and store it on the fragment, and index 0 later
 * filters whichever of those adapters is present. Index 6 also reads the payment amount from the
 * SDK's global API layer to build its currency text.
 */
package com.payu.ui.view.fragments;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.base.models.BaseApiLayer;
import com.payu.base.models.PayUPaymentParams;
import com.payu.socketverification.util.StringUtils;
import com.payu.ui.R;
import com.payu.ui.SdkUiInitializer;
import com.payu.ui.model.adapters.BankAdapter;
import com.payu.ui.model.adapters.CardAdapter;

import java.util.ArrayList;

import kotlin.text.StringsKt;

/**
 * Observes the email fragment's LiveData; {@code id} selects which views are updated.
 */
public final class UpiObserver implements Observer {
    /**
     * Selects the branch in onChanged. Case 1 has no label, so index 1 and any index above 7 reach
     * the default branch, which expects an ArrayList.
     */
    public final int id;
    public final EmailFragment fragment;

    public UpiObserver(EmailFragment emailFragment, int i) {
        this.id = i;
        this.fragment = emailFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.id) {
            case 0:
                String str = (String) obj;
                CardAdapter cardAdapter = this.fragment.cardAdapter;
                // The card adapter takes priority: the bank adapter is filtered only when no card
                // adapter has been set. Once case 7 has stored a card adapter, search text no
                // longer reaches the bank list.
                if (cardAdapter != null) {
                    new CardAdapter.CardFilter(cardAdapter).filter(str);
                    return;
                }
                BankAdapter bankAdapter = this.fragment.bankAdapter;
                if (bankAdapter != null) {
                    new BankAdapter.BankFilter(bankAdapter).filter(str);
                    return;
                }
                return;
            case 2:
                Boolean bool = (Boolean) obj;
                // The Boolean is not read. Any change, true or false, triggers a full updateViews
                // on the fragment.
                this.fragment.updateViews();
                return;
            case 3:
                String str2 = (String) obj;
                TextView textView = this.fragment.titleText;
                if (textView != null) {
                    textView.setText(str2);
                    return;
                }
                return;
            case 4:
                // Only true moves focus to the UPI id field. False leaves focus where it is.
                if (((Boolean) obj).booleanValue()) {
                    View view = this.fragment.upiIdField;
                    if (view != null) {
                        view.requestFocus();
                        return;
                    }
                    return;
                }
                return;
            case 5:
                if (((Boolean) obj).booleanValue()) {
                    View view2 = this.fragment.optionsLayout;
                    if (view2 != null) {
                        view2.setVisibility(0);
                    }
                    TextView textView2 = this.fragment.primaryOptionText;
                    if (textView2 != null) {
                        Context context1 = this.fragment.getContext();
                        textView2.setText(context1 != null ? context1.getString(R.string.payu_pay_by_upi_id) : null);
                    }
                    TextView textView3 = this.fragment.secondaryOptionText;
                    if (textView3 != null) {
                        Context context2 = this.fragment.getContext();
                        textView3.setText(context2 != null ? context2.getString(R.string.payu_or_phone_number) : null);
                    }
                    // The secondary text is filled but then hidden, so in this mode only the
                    // primary line is visible.
                    View view3 = this.fragment.secondaryOptionText;
                    if (view3 != null) {
                        view3.setVisibility(8);
                        return;
                    }
                    return;
                }
                View view4 = this.fragment.optionsLayout;
                if (view4 != null) {
                    view4.setVisibility(8);
                    return;
                }
                return;
            case 6:
                if (((Boolean) obj).booleanValue()) {
                    BaseApiLayer apiLayer = SdkUiInitializer.INSTANCE.getApiLayer();
                    PayUPaymentParams payUPaymentParams;
                    String amount;
                    Double parsedAmount = (apiLayer == null || (payUPaymentParams = apiLayer.getPayUPaymentParams()) == null || (amount = payUPaymentParams.getAmount()) == null) ? null : StringsKt.toDoubleOrNull(amount);
                    Double totalAmount = parsedAmount != null ? Double.valueOf(parsedAmount.doubleValue() + this.fragment.extraAmount) : null;
                    View view5 = this.fragment.optionsLayout;
                    if (view5 != null) {
                        view5.setVisibility(0);
                    }
                    TextView textView4 = this.fragment.primaryOptionText;
                    if (textView4 != null) {
                        Context context3 = this.fragment.getContext();
                        textView4.setText(context3 != null ? context3.getString(R.string.payu_choose_currency_to_pay) : null);
                    }
                    TextView textView5 = this.fragment.secondaryOptionText;
                    if (textView5 != null) {
                        Context context4 = this.fragment.getContext();
                        String str3 = null;
                        if (context4 != null) {
                            str3 = context4.getString(R.string.payu_equivalent_to_amount, StringUtils.formatAmount(totalAmount != null ? String.valueOf(totalAmount.doubleValue()) : null));
                        }
                        textView5.setText(str3);
                    }
                    View view6 = this.fragment.secondaryOptionText;
                    if (view6 != null) {
                        view6.setVisibility(0);
                    }
                    ImageView imageView = this.fragment.currencyIcon;
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.payu_all_currencies);
                    }
                    ImageView imageView2 = this.fragment.currencyDropdownIcon;
                    if (imageView2 != null) {
                        // This mode replaces the currency icon with the all-currencies image and
                        // hides the dropdown icon.
                        imageView2.setVisibility(8);
                        return;
                    }
                    return;
                }
                // False hides the whole options layout, whichever mode last filled it.
                View view7 = this.fragment.optionsLayout;
                if (view7 != null) {
                    view7.setVisibility(8);
                    return;
                }
                return;
            case 7:
                ArrayList arrayList = (ArrayList) obj;
                // A null list is ignored and the previous adapter stays. Each non-null list builds
                // a new adapter rather than updating the old one, and storing it on the fragment
                // is what lets case 0 filter it.
                if (arrayList != null) {
                    EmailFragment emailFragment = this.fragment;
                    CardAdapter cardAdapter2 = new CardAdapter(emailFragment.getActivity(), emailFragment, emailFragment.cardsHeader, arrayList, emailFragment.cardsMessage);
                    emailFragment.cardAdapter = cardAdapter2;
                    RecyclerView recyclerView = emailFragment.recyclerView;
                    if (recyclerView != null) {
                        recyclerView.setAdapter(cardAdapter2);
                        return;
                    }
                    return;
                }
                return;
            default:
                ArrayList arrayList2 = (ArrayList) obj;
                // Works the same as case 7, but for banks. Case 0 filters the new BankAdapter only
                // while no card adapter exists.
                if (arrayList2 != null) {
                    EmailFragment emailFragment2 = this.fragment;
                    BankAdapter bankAdapter2 = new BankAdapter(emailFragment2.getActivity(), emailFragment2, arrayList2);
                    emailFragment2.bankAdapter = bankAdapter2;
                    RecyclerView recyclerView2 = emailFragment2.recyclerView;
                    if (recyclerView2 != null) {
                        recyclerView2.setAdapter(bankAdapter2);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
