// Stand-in for the PayU checkout UI's view-model factory (not served under this name): hands the
// application and the screen's arguments to the view model's constructor.
package com.payu.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

public class BankingViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;
    private final Map<String, ?> args;

    public BankingViewModelFactory(Application application, Map<String, ?> args) {
        this.application = application;
        this.args = args;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        try {
            return modelClass.getConstructor(Application.class, Map.class).newInstance(application, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(modelClass.getName(), e);
        }
    }
}
