// Stand-in for the PayU checkout UI's input view model (not served under this name): the state of
// the search/UPI entry field.
package com.payu.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class InputViewModel extends ViewModel {
    public final MutableLiveData<Boolean> inputFilled = new MutableLiveData<>(), inputEmpty = new MutableLiveData<>(),
            emptyError = new MutableLiveData<>(), emptyState = new MutableLiveData<>();
    public final MutableLiveData<Integer> inputStatus = new MutableLiveData<>();
}
