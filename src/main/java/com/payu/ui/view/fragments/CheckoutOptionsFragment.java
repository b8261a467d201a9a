/*
 * Builds the checkout options screen and wires it to the activity-scoped ChargeViewModel.
 * onCreateView inflates the layout, sets up the two RecyclerViews and hides the options container.
 * It then attaches one CheckoutObserver, with indices 0, 1 and 2, to each of the payment modes,
 * summary and options LiveData. The View All button routes to onClick, which reads the current
 * payment modes value and navigates to a SavedCardsFragment carrying its saved cards. onClick
 * tolerates a missing value by storing a null list, and it skips navigation only when the view
 * model itself is null.
 */
package com.payu.ui.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.base.models.PaymentMode;
import com.payu.ui.R;
import com.payu.ui.model.models.PaymentModesData;
import com.payu.ui.viewmodel.ChargeViewModel;

import java.util.ArrayList;

public final class CheckoutOptionsFragment extends Fragment implements View.OnClickListener {


    public ChargeViewModel viewModel;
    public TextView viewAllButton;
    public LinearLayout quickOptionsLayout, otherOptionsLayout;
    public RelativeLayout unlockSavedOptionsLayout, checkoutOptionsLayout;
    public RecyclerView quickOptionsList, otherOptionsList;
    public TextView siSummaryTitle;

    @Override
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        try {
            View inflate = layoutInflater.inflate(R.layout.checkout_payment_options, container, false);

            NestedScrollView svCheckoutOptions = inflate.findViewById(R.id.svCheckoutOptions);
            quickOptionsLayout = inflate.findViewById(R.id.ll_quick_options);
            otherOptionsLayout = inflate.findViewById(R.id.ll_other_options);
            unlockSavedOptionsLayout = inflate.findViewById(R.id.rlUnlockSavedOptions);
            quickOptionsList = inflate.findViewById(R.id.rv_quick_options);
            if (quickOptionsList != null) {
                // Orientation 0 is HORIZONTAL, so quick options scroll sideways while the other
                // list is vertical.
                quickOptionsList.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
            }
            otherOptionsList = inflate.findViewById(R.id.rv_other_options);
            if (otherOptionsList != null) {
                otherOptionsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            }
            checkoutOptionsLayout = inflate.findViewById(R.id.rlCheckoutOptions);

            viewAllButton = inflate.findViewById(R.id.tvViewAll);
            if (viewAllButton != null) {
                // The fragment itself is the click listener, and onClick filters by view id.
                viewAllButton.setOnClickListener(this);
            }

            if (checkoutOptionsLayout != null) {
                // The options container starts GONE, and nothing in this method shows it again.
                checkoutOptionsLayout.setVisibility(View.GONE);
            }

            siSummaryTitle = inflate.findViewById(R.id.tv_si_summary_title);

            FragmentActivity activity = getActivity();
            // ViewModelProvider needs a non-null owner. This exception reaches the catch below and
            // is rethrown by sneakyThrow.
            if (activity == null) throw new Exception("Invalid Activity");
            // Scoping to the activity returns the same ChargeViewModel instance to every fragment
            // that asks with this activity, so state is shared across those screens.
            this.viewModel = new ViewModelProvider(activity).get(ChargeViewModel.class);

            LiveData paymentModesLiveData = viewModel.paymentModesLiveData;
            if (paymentModesLiveData != null) {
                // Observing with the view lifecycle owner detaches the observer when this view is
                // destroyed, so a recreated view does not pile up duplicate observers.
                paymentModesLiveData.observe(getViewLifecycleOwner(), new CheckoutObserver(this, 0));
            }

            LiveData summaryLiveData = viewModel != null ? viewModel.summaryLiveData : null;
            if (summaryLiveData != null) {
                summaryLiveData.observe(getViewLifecycleOwner(), new CheckoutObserver(this, 1));
            }

            LiveData optionLiveData = viewModel != null ? viewModel.optionsLiveData : null;
            if (optionLiveData != null) {
                optionLiveData.observe(getViewLifecycleOwner(), new CheckoutObserver(this, 2));
            }

            return inflate;
        } catch (Throwable th) {
            // Every Throwable, checked or not, leaves onCreateView as is, without wrapping.
            throw sneakyThrow(th);
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at run time, so it cannot fail. The call site infers an
        // unchecked type for T and needs no throws clause.
        throw (T) throwable;
    }

    @Override
    public final void onClick(View view) {
        ArrayList<PaymentMode> list;
        LiveData paymentModesLiveData;
        // A null view yields null here, the id check below fails, and nothing happens.
        Integer valueOf = view != null ? Integer.valueOf(view.getId()) : null;
        int i = R.id.tvViewAll;
        if (valueOf != null && valueOf.intValue() == i) {
            // getActivity is checked first because requireActivity throws when the fragment is not
            // attached.
            if (!(getActivity() == null || requireActivity().isDestroyed() || requireActivity().isFinishing())) {
                com.google.android.gms.common.wrappers.a.l(requireActivity().getApplicationContext(), "View All", "Quick Options", false);
            }
            ChargeViewModel viewModel = this.viewModel;
            Fragment fragment = null;
            // Reads the current value without observing. It is null if payment modes have not
            // arrived yet.
            PaymentModesData paymentModesData = (viewModel == null || (paymentModesLiveData = viewModel.paymentModesLiveData) == null) ? null : (PaymentModesData) paymentModesLiveData.getValue();
            Fragment savedCardsFragment = new SavedCardsFragment();
            Bundle bundle = new Bundle();
            if (paymentModesData != null) {
                list = paymentModesData.savedCards;
            } else {
                list = null;
            }
            // When no payment modes data is present, the key is still written with a null list.
            bundle.putParcelableArrayList("PayUSavedCards", list);
            bundle.putBoolean("should_hide_add_card", true);
            bundle.putString("initiated_from", "viewAll");
            savedCardsFragment.setArguments(bundle);

            ChargeViewModel viewModel2 = this.viewModel;
            if (viewModel2 != null) {
                // The second argument is always null here.
                viewModel2.navigateTo(savedCardsFragment, fragment);
            }
        }
    }
}
