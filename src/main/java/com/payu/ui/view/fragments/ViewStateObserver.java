/*
 * Maps LiveData values onto WalletFragment's phone-verification and payment views; the
 * constructor's type chooses one of twelve branches (0–10 and default) and how the Object value is
 * cast. Most branches set visibility, text, a background resource, an input type or a bitmap on a
 * single view and skip it when that view is null. Type 3 launches the Google Play services
 * phone-number hint picker and records on the fragment's HintViewModel that it was sent. Types 9
 * and 10 enable or disable the pay button and the verify text, changing how each looks at the same
 * time.
 */
package com.payu.ui.view.fragments;

import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsOptions;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.payu.ui.R;
import com.payu.ui.viewmodel.HintViewModel;

public final class ViewStateObserver implements androidx.lifecycle.Observer {
    /**
     * Picks the branch. Values above 10 fall to the default progress-bar branch, which needs a
     * Boolean.
     */
    public final int type;
    public final WalletFragment fragment;

    public ViewStateObserver(WalletFragment walletFragment, int i) {
        this.type = i;
        this.fragment = walletFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                // The verified icon is VISIBLE (0) on true and GONE (8) on false.
                if (((Boolean) obj).booleanValue()) {
                    ImageView imageView = this.fragment.verifiedIcon;
                    if (imageView != null) {
                        imageView.setVisibility(0);
                    }
                } else {
                    ImageView imageView2 = this.fragment.verifiedIcon;
                    if (imageView2 != null) {
                        imageView2.setVisibility(8);
                    }
                }
                return;
            case 1:
                if (((Boolean) obj).booleanValue()) {
                    View view = this.fragment.verifyNumberText;
                    if (view != null) {
                        view.setVisibility(0);
                    }
                } else {
                    View view2 = this.fragment.verifyNumberText;
                    if (view2 != null) {
                        view2.setVisibility(8);
                    }
                }
                return;
            case 2:
                View view3 = this.fragment.phoneNumberLayout;
                if (view3 != null) {
                    // The value is a drawable resource id, set as the phone layout's background.
                    view3.setBackgroundResource(((Integer) obj).intValue());
                    return;
                }
                return;
            case 3:
                // False is ignored. A true value sends the picker only when a view model exists,
                // the hint has not been requested yet and the fragment still has a context.
                if (((Boolean) obj).booleanValue()) {
                    HintViewModel hintViewModel = this.fragment.viewModel;
                    // Show the credential hint picker only once per view model
                    if (hintViewModel != null && !hintViewModel.hintRequested) {
                        WalletFragment walletFragment = this.fragment;
                        Context context = walletFragment.getContext();
                        if (context != null) {
                            WalletFragment walletFragment2 = this.fragment;
                            // The request shows a cancel button and asks for phone-number
                            // identifiers, and Credentials.getClient builds the PendingIntent that
                            // the picker is launched from.
                            HintRequest hintRequest = new HintRequest.Builder().setHintPickerConfig(new CredentialPickerConfig.Builder().setShowCancelButton(true).build()).setPhoneNumberIdentifierSupported(true).build();
                            PendingIntent hintIntent = Credentials.getClient(context, CredentialsOptions.DEFAULT).getHintPickerIntent(hintRequest);
                            try {
                                // Sent through the fragment with debounceInterval as the request
                                // code, so the result returns to the fragment under that code; no
                                // fill-in intent, flags or options are passed.
                                walletFragment2.startIntentSenderForResult(hintIntent.getIntentSender(), walletFragment2.debounceInterval, null, 0, 0, 0, null);
                                HintViewModel hintViewModel2 = walletFragment2.viewModel;
                                if (hintViewModel2 != null) {
                                    // The flag is set only after a successful send. A
                                    // SendIntentException leaves it false, so a later true value
                                    // tries again.
                                    hintViewModel2.hintRequested = true;
                                }
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return;
            case 4:
                String str = (String) obj;
                TextView textView = this.fragment.footerWalletNameText;
                if (textView != null) {
                    textView.setText(str);
                    return;
                }
                return;
            case 5:
                String str2 = (String) obj;
                TextView textView2 = this.fragment.phoneNumberLabel;
                if (textView2 != null) {
                    textView2.setText(str2);
                    return;
                }
                return;
            case 6:
                if (((Boolean) obj).booleanValue()) {
                    View view4 = this.fragment.walletFooter;
                    if (view4 != null) {
                        view4.setVisibility(0);
                    }
                } else {
                    View view5 = this.fragment.walletFooter;
                    if (view5 != null) {
                        view5.setVisibility(8);
                    }
                }
                return;
            case 7:
                // Type 7 expects a Bitmap and type 8 an input-type Integer, and each is applied to
                // its view as given.
                Bitmap bitmap = (Bitmap) obj;
                ImageView imageView3 = this.fragment.walletIcon;
                if (imageView3 != null) {
                    imageView3.setImageBitmap(bitmap);
                    return;
                }
                return;
            case 8:
                Integer num = (Integer) obj;
                TextView textView3 = this.fragment.phoneInput;
                if (textView3 != null) {
                    textView3.setInputType(num.intValue());
                    return;
                }
                return;
            case 9:
                if (((Boolean) obj).booleanValue()) {
                    // An enabled pay button is fully opaque. False dims it to half alpha and
                    // disables it, so its look and its clickability both follow the value.
                    View view6 = this.fragment.payButton;
                    if (view6 != null) {
                        view6.setAlpha(1.0f);
                    }
                    if (view6 != null) {
                        view6.setEnabled(true);
                        return;
                    }
                    return;
                }
                View view7 = this.fragment.payButton;
                if (view7 != null) {
                    view7.setAlpha(0.5f);
                }
                if (view7 != null) {
                    view7.setEnabled(false);
                    return;
                }
                return;
            case 10:
                if (((Boolean) obj).booleanValue()) {
                    // On true the verify text is enabled and given the primary colour; on false it
                    // is disabled and given a second colour resource. The colour lookup uses the
                    // fragment's current context.
                    TextView textView4 = this.fragment.verifyNumberText;
                    if (textView4 != null) {
                        textView4.setEnabled(true);
                    }
                    TextView textView5 = this.fragment.verifyNumberText;
                    if (textView5 != null) {
                        textView5.setTextColor(androidx.core.content.ContextCompat.getColor(this.fragment.getContext(), R.color.one_payu_colorPrimary));
                        return;
                    }
                    return;
                }
                TextView textView6 = this.fragment.verifyNumberText;
                if (textView6 != null) {
                    textView6.setEnabled(false);
                }
                TextView textView7 = this.fragment.verifyNumberText;
                if (textView7 != null) {
                    textView7.setTextColor(androidx.core.content.ContextCompat.getColor(this.fragment.getContext(), R.color.payu_color_8f9dbd));
                    return;
                }
                return;
            default:
                if (((Boolean) obj).booleanValue()) {
                    // Default branch: the verify progress bar is shown on true and hidden on
                    // false.
                    View view8 = this.fragment.verifyProgressBar;
                    if (view8 != null) {
                        view8.setVisibility(0);
                    }
                } else {
                    View view9 = this.fragment.verifyProgressBar;
                    if (view9 != null) {
                        view9.setVisibility(8);
                    }
                }
                return;
        }
    }
}
