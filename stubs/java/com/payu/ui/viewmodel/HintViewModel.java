// Stand-in for the PayU checkout UI's wallet/UPI view model (not served under this name): the phone
// number entry of a wallet payment. No wallet provider is reached: a number is never verified.
package com.payu.ui.viewmodel;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.payu.base.models.PaymentModel;
import com.payu.base.models.PaymentOption;
import com.payu.base.models.PaymentState;
import com.payu.base.models.PaymentType;
import com.payu.ui.R;

import java.util.Map;

/**
 * Reads the option, flow state and type from the "paymentModel" argument when present. A typed
 * phone number enables payment only as ten digits starting with 6–9. Focus swaps the field's
 * border drawable, and verifyPhoneNumber only posts the not-verified string to toastMessage.
 */
public class HintViewModel extends ViewModel {
    public final Application application;
    public boolean hintRequested;
    public PaymentOption selectedOption;
    public PaymentType paymentType;
    public PaymentState flowState;
    public final MutableLiveData<String> hintPhoneNumber = new MutableLiveData<>(), toastMessage = new MutableLiveData<>(),
            verifyProgress = new MutableLiveData<>(), verifiedStatus = new MutableLiveData<>(), phoneTextChange = new MutableLiveData<>(),
            phoneHint = new MutableLiveData<>(), walletNameSource = new MutableLiveData<>(), consentTextSource = new MutableLiveData<>();
    public final MutableLiveData<Boolean> hintRequestFailed = new MutableLiveData<>(), phoneError = new MutableLiveData<>(),
            footerVisibility = new MutableLiveData<>(), paymentButtonState = new MutableLiveData<>(),
            consentVisibility = new MutableLiveData<>(), siSummaryVisibility = new MutableLiveData<>(),
            phoneFocusRequest = new MutableLiveData<>(), verifyButtonText = new MutableLiveData<>(),
            verifiedIconVisibility = new MutableLiveData<>(), consentSource = new MutableLiveData<>();
    public final MutableLiveData<Bitmap> phoneVisibility = new MutableLiveData<>(), walletLogo = new MutableLiveData<>();
    public final MutableLiveData<Integer> walletNameData = new MutableLiveData<>(), verifyVisibility = new MutableLiveData<>();

    public HintViewModel(Application application, Map<String, ?> args) {
        this.application = application;
        PaymentModel model = (PaymentModel) args.get("paymentModel");
        if (model != null) {
            selectedOption = model.getPaymentOption();
            flowState = model.getPaymentFlowState();
            paymentType = selectedOption == null ? null : selectedOption.getPaymentType();
        }
        verifiedStatus.setValue(application.getString(R.string.payu_mobile_number));
        footerVisibility.setValue(false);
        paymentButtonState.setValue(false);
    }

    public void onPhoneFocusChanged(boolean hasFocus) {
        verifyVisibility.setValue(hasFocus ? R.drawable.payu_rounded_corner_image_for_edittext_highlighted
                : R.drawable.payu_rounded_corner_image_for_edittext);
    }

    public void onPhoneTextChanged(String phone) {
        paymentButtonState.setValue(phone.matches("[6-9]\\d{9}"));
        verifiedIconVisibility.setValue(false);
    }

    /** No wallet provider answers here: the number stays unverified. */
    public void verifyPhoneNumber(String phone) {
        verifiedIconVisibility.setValue(false);
        toastMessage.setValue(application.getString(R.string.payu_not_verified));
    }
}
