// Stand-in for the PayU checkout UI's filterable bank list (not served under this name): the card
// list's rows and filter for banks.
package com.payu.ui.model.adapters;

import android.app.Activity;

import com.payu.ui.view.fragments.EmailFragment;

import java.util.ArrayList;

public class BankAdapter extends CardAdapter {
    public BankAdapter(Activity activity, EmailFragment fragment, ArrayList<Object> banks) {
        super(activity, fragment, null, banks, null);
    }

    public static class BankFilter extends CardFilter {
        public BankFilter(BankAdapter adapter) {
            super(adapter);
        }
    }
}
