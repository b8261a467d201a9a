// Stand-in for the PayU checkout UI's card EMI view model (not served under this name): the EMI
// tenure sheet's state on top of the card entry.
package com.payu.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import java.util.Map;

public class CardEmiViewModel extends CardViewModel {
    public final MutableLiveData<Boolean> closeEmiTenures = new MutableLiveData<>(), showEmiTenures = new MutableLiveData<>(),
            emiInterest = new MutableLiveData<>(), emiFooterDetails = new MutableLiveData<>();
    public final MutableLiveData<Integer> bottomSheetLayout = new MutableLiveData<>();
    public final MutableLiveData<String> selectedEmiTenure = new MutableLiveData<>(), emiTenureLabel = new MutableLiveData<>(),
            emiOfferText = new MutableLiveData<>();

    public CardEmiViewModel(Application application, Map<String, ?> args) {
        super(application, args);
    }
}
