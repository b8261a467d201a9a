// Stand-in for the PayU base SDK (com.payu.base, not served under these names): the payment service the checkout
// talks to. Nothing is sent anywhere and no money moves: a payment is only recorded and stays unpaid.
package com.payu.base.models;

import com.payu.base.listeners.OnFetchImageListener;
import com.payu.ui.viewmodel.CardEligibilityViewModel;
import com.payu.ui.viewmodel.CardViewModel;
import com.payu.ui.viewmodel.NetBankingViewModel;

public class BaseApiLayer {
    private final BaseConfig config = new BaseConfig();
    private final PayUPaymentParams payUPaymentParams = new PayUPaymentParams();
    public PaymentModel lastPayment;

    public BaseConfig getConfig() { return config; }

    public PayUPaymentParams getPayUPaymentParams() { return payUPaymentParams; }

    public void makePayment(PaymentModel paymentModel, Object charges) {
        lastPayment = paymentModel;
    }

    /** No lender answers here: the check ends without a plan. */
    public void verifyEligibilityAPI(EMIOption option, CardEligibilityViewModel viewModel) {
        viewModel.showVerifyProgress.setValue(false);
    }

    /** No bank directory here: a well-formed IFSC is taken as it is. */
    public void fetchIFSCDetails(String ifsc, NetBankingViewModel viewModel) {
        viewModel.ifscValid = true;
        viewModel.refreshPayButton();
    }

    /** No logos are fetched: the listener gets none and the view keeps its placeholder. */
    public void getImageForPaymentOption(ImageParam param, OnFetchImageListener listener) {
        listener.onImageGenerated(null);
    }

    public void deleteSavedOption(CardOption card, CardViewModel viewModel) {
        viewModel.allSavedCards.removeIf(mode -> mode.name.equals(card.cardNumber));
        viewModel.displayedSavedCards.setValue(viewModel.allSavedCards);
        viewModel.deleteInProgress.setValue(false);
    }
}
