// Stand-in for the PayU checkout UI's card view model (not served under this name): the state of the
// add-card and saved-cards screens, checked here on the device; paying is left to BaseApiLayer.
package com.payu.ui.viewmodel;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.payu.base.models.CardOption;
import com.payu.base.models.CardScheme;
import com.payu.base.models.CardType;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PaymentMode;
import com.payu.base.models.PaymentOption;
import com.payu.base.models.PaymentType;
import com.payu.ui.R;
import com.payu.ui.SdkUiInitializer;
import com.payu.ui.model.models.CardTooltip;

import java.util.ArrayList;
import java.util.Map;

/**
 * Holds card-entry and saved-card state as LiveData and checks input on the device.
 * validateCardNumber runs a Luhn sum and picks AMEX, VISA or MAST from the prefix. Expiry must
 * read MM/YY, and the CVV needs four digits for AMEX and three otherwise. Each validator ends in
 * updatePayButtonState, which keeps isPayEnabled false and shows the name field only when all
 * three checks pass. onPayClicked wraps paymentOption in a PaymentModel for the api layer, if one
 * is set, with a null listener.
 */
public class CardViewModel extends ViewModel {
    public final Context context, appContext;
    public final CardOption cardOption = new CardOption(), sodexoCardOption = new CardOption();
    public PaymentOption paymentOption = cardOption;
    public String initiatedFrom = "Cards", cardNetworkName, cardNumberSeparator = " ";
    public String cardNumberText = "", expiryText = "", cvvText = "";
    public boolean isCardNumberValid, isExpiryValid, isCvvValid, isNameOnCardValid, isExpiryFocused, isCvvFocused;
    public Boolean isBankDownChecked = false, isBankDown = false;
    public final MutableLiveData<CardScheme> cardScheme = new MutableLiveData<>();
    public final MutableLiveData<CardType> cardType = new MutableLiveData<>();
    public final MutableLiveData<CardTooltip> expiryTooltip = new MutableLiveData<>(), cvvTooltip = new MutableLiveData<>();
    public final MutableLiveData<String> expiryError = new MutableLiveData<>(), cvvError = new MutableLiveData<>(),
            cardNumberError = new MutableLiveData<>(), customNote = new MutableLiveData<>(), emiDetails = new MutableLiveData<>(),
            cardDetailsState = new MutableLiveData<>(), issuerName = new MutableLiveData<>(), errorEvent = new MutableLiveData<>(),
            cardSelectionEvent = new MutableLiveData<>(), viewMoreText = new MutableLiveData<>(),
            addNewCardText = new MutableLiveData<>(), title = new MutableLiveData<>();
    public final MutableLiveData<Boolean> showTooltip = new MutableLiveData<>(), dismissTooltip = new MutableLiveData<>(),
            isSodexoCard = new MutableLiveData<>(), expiryState = new MutableLiveData<>(), cvvState = new MutableLiveData<>(),
            nameOnCardState = new MutableLiveData<>(), cardNumberValid = new MutableLiveData<>(),
            showExpiryHint = new MutableLiveData<>(), showCvvHint = new MutableLiveData<>(), showNameOnCard = new MutableLiveData<>(),
            showSaveCardSwitch = new MutableLiveData<>(), offerDetails = new MutableLiveData<>(), isPayEnabled = new MutableLiveData<>(),
            showIssuerImage = new MutableLiveData<>(), isManageMode = new MutableLiveData<>(), showManageHeader = new MutableLiveData<>(),
            showManageOptions = new MutableLiveData<>(), showManageSummary = new MutableLiveData<>(),
            savedCardsState = new MutableLiveData<>(), deleteInProgress = new MutableLiveData<>(), messageEvent = new MutableLiveData<>(),
            bottomSheetEvent = new MutableLiveData<>(), headerText = new MutableLiveData<>(), showAllCards = new MutableLiveData<>(),
            isCardsPage = new MutableLiveData<>(), layoutReady = new MutableLiveData<>();
    public final MutableLiveData<Double> cardNumberState = new MutableLiveData<>();
    public final MutableLiveData<Integer> cardNumberBackground = new MutableLiveData<>(), expiryBackground = new MutableLiveData<>(),
            cvvBackground = new MutableLiveData<>();
    public final MutableLiveData<Object> cardBinDetails = new MutableLiveData<>();
    public final MutableLiveData<Bitmap> issuerLogo = new MutableLiveData<>();
    public final MutableLiveData<ErrorResponse> dialogEvent = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<PaymentMode>> displayedSavedCards = new MutableLiveData<>();
    public ArrayList<PaymentMode> allSavedCards = new ArrayList<>(), expandedList, collapsedList;
    public CardOption selectedSavedCard;
    public Integer measuredHeight;

    @SuppressWarnings("unchecked")
    public CardViewModel(Application application, Map<String, ?> args) {
        context = appContext = application;
        cardOption.setPaymentType(PaymentType.CARD);
        sodexoCardOption.setPaymentType(PaymentType.SODEXO);
        if (args.get("PayUSavedCards") != null) allSavedCards = (ArrayList<PaymentMode>) args.get("PayUSavedCards");
        expandedList = allSavedCards;
        collapsedList = new ArrayList<>(allSavedCards.subList(0, Math.min(2, allSavedCards.size())));
        headerText.setValue(allSavedCards.size() > 2);
        viewMoreText.setValue(context.getString(R.string.payu_view_more_cards));
        isPayEnabled.setValue(false);
    }

    public void setLayoutHeight(Integer height) {
        measuredHeight = height;
        layoutReady.setValue(true);
    }

    public void loadOptions(Integer height, String initiatedFrom) {
        displayedSavedCards.setValue(collapsedList);
        savedCardsState.setValue(false);
    }

    public void loadManageOptions() {
        displayedSavedCards.setValue(allSavedCards);
    }

    public void showCardNumberError() {
        cardNumberError.setValue(context.getString(R.string.payu_invalid_card_number));
    }

    public void validateCardNumber() {
        String digits = cardNumberText.replace(" ", "");
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            // Counting from the right, every second digit is doubled, less 9 when over 9. For
            // example, "4111111111111111" sums to 30, so it passes and maps to VISA.
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        isCardNumberValid = digits.length() >= 12 && sum % 10 == 0;
        cardScheme.setValue(digits.startsWith("34") || digits.startsWith("37") ? CardScheme.AMEX
                : digits.startsWith("4") ? CardScheme.VISA : digits.startsWith("5") ? CardScheme.MAST : null);
        cardNetworkName = cardScheme.getValue() == null ? null : cardScheme.getValue().name();
        if (isCardNumberValid) cardNumberError.setValue(null);
        cardNumberValid.setValue(isCardNumberValid);
        cardOption.cardNumber = digits;
        updatePayButtonState();
    }

    public void validateExpiry() {
        isExpiryValid = expiryText.matches("(0[1-9]|1[0-2])/\\d\\d");
        updatePayButtonState();
    }

    public void validateCvv() {
        isCvvValid = cvvText.matches(cardScheme.getValue() == CardScheme.AMEX ? "\\d{4}" : "\\d{3}");
        updatePayButtonState();
    }

    public void onCardNumberFocusChange(boolean hasFocus) {
        if (!hasFocus && !isCardNumberValid && !cardNumberText.isEmpty()) showCardNumberError();
    }

    public void updatePayButtonState() {
        isPayEnabled.setValue(false);
        showNameOnCard.setValue(isCardNumberValid && isExpiryValid && isCvvValid);
    }

    public void onPayClicked() {
        if (SdkUiInitializer.INSTANCE.getApiLayer() != null) {
            com.payu.base.models.PaymentModel model = new com.payu.base.models.PaymentModel();
            model.setPaymentOption(paymentOption);
            SdkUiInitializer.INSTANCE.getApiLayer().makePayment(model, null);
        }
    }
}
