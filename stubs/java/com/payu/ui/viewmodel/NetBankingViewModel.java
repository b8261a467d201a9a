// Stand-in for the PayU checkout UI's net-banking beneficiary view model (not served under this
// name): checks the account details entered for a standing instruction.
package com.payu.ui.viewmodel;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;

import com.payu.base.models.PaymentModel;
import com.payu.base.models.PaymentOption;
import com.payu.base.models.PaymentState;
import com.payu.ui.R;

import java.util.Map;

public class NetBankingViewModel extends androidx.lifecycle.ViewModel {
    public final Application application;
    public PaymentOption paymentOption = new PaymentOption();
    public PaymentState paymentFlowState;
    public String verificationMode = "", ifscCode = "";
    public boolean accountTypeValid, ifscValid, accountHolderNameValid, accountNumberValid;
    public final MutableLiveData<Bitmap> loadingEvent = new MutableLiveData<>();
    public final MutableLiveData<Boolean> focusFlag = new MutableLiveData<>(), bottomSheetRequest = new MutableLiveData<>(),
            closeSheetEvent = new MutableLiveData<>(), paymentEvent = new MutableLiveData<>(),
            accountNumberIconRes = new MutableLiveData<>(), accountTypeLabel = new MutableLiveData<>(),
            navigateEvent = new MutableLiveData<>();
    public final MutableLiveData<Integer> dismissEvent = new MutableLiveData<>(), verificationSheetEvent = new MutableLiveData<>(),
            accountTypeSheetEvent = new MutableLiveData<>(), accountHolderIconRes = new MutableLiveData<>(),
            ifscIconRes = new MutableLiveData<>(), accountTypeIconRes = new MutableLiveData<>(),
            verificationModeIconRes = new MutableLiveData<>();
    public final MutableLiveData<String> ifscErrorMessage = new MutableLiveData<>(), accountNumberErrorMessage = new MutableLiveData<>(),
            accountHolderErrorMessage = new MutableLiveData<>(), showSnackbarEvent = new MutableLiveData<>(),
            showToastEvent = new MutableLiveData<>();

    public NetBankingViewModel(Application application, Map<String, ?> args) {
        this.application = application;
        PaymentModel model = (PaymentModel) args.get("paymentModel");
        if (model != null && model.getPaymentOption() != null) {
            paymentOption = model.getPaymentOption();
            paymentFlowState = model.getPaymentFlowState();
        }
        accountHolderErrorMessage.setValue(application.getString(R.string.payu_account_number));
        bottomSheetRequest.setValue(false);
    }

    public void setAccountNumberFocused(boolean focused) {
        dismissEvent.setValue(focused ? R.drawable.payu_rounded_corner_image_for_edittext_highlighted
                : R.drawable.payu_rounded_corner_image_for_edittext);
    }

    public void updateAccountNumber(String accountNumber, boolean hasFocus) {
        accountNumberValid = accountNumber != null && accountNumber.trim().length() >= 9;
        accountNumberIconRes.setValue(!hasFocus && !accountNumberValid);
    }

    public void setAccountTypeSheetShown(boolean shown) {
        accountTypeIconRes.setValue(shown ? R.drawable.payu_rounded_corner_image_for_edittext_highlighted
                : R.drawable.payu_rounded_corner_image_for_edittext);
    }

    public void setVerificationSheetShown(boolean shown) {
        verificationModeIconRes.setValue(shown ? R.drawable.payu_rounded_corner_image_for_edittext_highlighted
                : R.drawable.payu_rounded_corner_image_for_edittext);
    }

    public void selectVerificationMode(String mode) {
        verificationMode = mode;
        showToastEvent.setValue(mode);
        closeSheetEvent.setValue(true);
        refreshPayButton();
    }

    public void refreshPayButton() {
        bottomSheetRequest.setValue(accountNumberValid && ifscValid && accountHolderNameValid && accountTypeValid);
    }
}
