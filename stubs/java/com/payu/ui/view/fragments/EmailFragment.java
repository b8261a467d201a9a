// Stand-in for the PayU checkout UI's search/UPI screen (not in the commit and not served under this
// name): the views and state its observers (UpiObserver, SearchViewObserver, InputFocusListener) update.
package com.payu.ui.view.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.ui.model.adapters.BankAdapter;
import com.payu.ui.model.adapters.CardAdapter;
import com.payu.ui.viewmodel.InputViewModel;

public class EmailFragment extends Fragment {
    public InputViewModel viewModel;
    public EditText inputEditText, upiIdField;
    public CardAdapter cardAdapter;
    public BankAdapter bankAdapter;
    public TextView titleText, primaryOptionText, secondaryOptionText, cardsHeader, cardsMessage, errorText, searchHintText;
    public View optionsLayout, searchContainer, emptyStateLayout, errorLayout, clearIcon;
    public ImageView currencyIcon, currencyDropdownIcon;
    public RecyclerView recyclerView;
    public SearchView searchView;
    public double extraAmount;

    public void updateViews() {
        if (recyclerView != null && recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();
    }
}
