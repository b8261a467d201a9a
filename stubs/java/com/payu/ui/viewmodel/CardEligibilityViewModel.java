// Stand-in for the PayU checkout UI's EMI eligibility view model (not served under this name): the
// mobile-number check and the card-less EMI card entry.
package com.payu.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.payu.base.models.PaymentOption;

import java.util.ArrayList;
import java.util.Map;

/**
 * Adds EMI-eligibility flags and LiveData, none of which is set here. The constructor only swaps
 * paymentOptions for the "emiList" argument when that argument is present; otherwise
 * paymentOptions stays empty.
 */
public class CardEligibilityViewModel extends CardViewModel {
    public boolean isValidMobileNumber, isBajajCardNumberEntered, isBajajCardNumberVerified;
    public String mobileNumberText, bajajCardNumberText;
    public ArrayList<PaymentOption> paymentOptions = new ArrayList<>();
    public final MutableLiveData<String> mobileNumberErrorMessage = new MutableLiveData<>(), emiFooterText = new MutableLiveData<>(),
            emiName = new MutableLiveData<>();
    public final MutableLiveData<Integer> mobileNumberBackground = new MutableLiveData<>();
    public final MutableLiveData<Boolean> showVerifyProgress = new MutableLiveData<>(), showMobileNumberLayout = new MutableLiveData<>(),
            showCardNumberLayout = new MutableLiveData<>(), verifyErrorMessage = new MutableLiveData<>(),
            footerVisibility = new MutableLiveData<>(), showEmiFooter = new MutableLiveData<>(), showCvvExpiry = new MutableLiveData<>(),
            showMobileNumberLabel = new MutableLiveData<>();
    public final MutableLiveData<Object> eligibilityResult = new MutableLiveData<>(), emiPlanDetails = new MutableLiveData<>();

    @SuppressWarnings("unchecked")
    public CardEligibilityViewModel(Application application, Map<String, ?> args) {
        super(application, args);
        if (args.get("emiList") != null) paymentOptions = (ArrayList<PaymentOption>) args.get("emiList");
    }
}
