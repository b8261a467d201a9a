/*
 * Hosts each bundled checkout fragment in a plain activity and compares the texts it shows.
 * Payment modes are fed through the activity-scoped ChargeViewModel, and the next screen is taken
 * from its navigation event.
 */
package com.cyrabex.cyrabex_consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.payu.base.models.PaymentMode;
import com.payu.base.models.PaymentType;
import com.payu.ui.model.models.PaymentModesData;
import com.payu.ui.view.fragments.AddCardFragment;
import com.payu.ui.view.fragments.AddNetBankingDetailsFragment;
import com.payu.ui.view.fragments.CheckoutOptionsFragment;
import com.payu.ui.view.fragments.SavedCardsFragment;
import com.payu.ui.view.fragments.WalletFragment;
import com.payu.ui.viewmodel.ChargeViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The bundled checkout screens, each hosted in an activity as the README shows. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutScreensTest {
    /**
     * Three saved cards, so the screens that list only two can be told apart from ones that list
     * all.
     */
    private final ArrayList<PaymentMode> cards = new ArrayList<>(List.of(
            new PaymentMode("Visa 4111", PaymentType.CARD), new PaymentMode("Amex 3782", PaymentType.CARD),
            new PaymentMode("Rupay 6521", PaymentType.CARD)));

    private AppCompatActivity host(Fragment screen) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, and idling the main looper runs any work it
        // posted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private List<String> texts(Fragment screen) {
        // Idles first so updates posted by LiveData reach the views before their texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        return Screens.texts(screen.requireView());
    }

    @Test
    public void eachScreenOpensAndShowsItsTexts() {
        CheckoutOptionsFragment options = new CheckoutOptionsFragment();
        AppCompatActivity activity = host(options);
        // ViewModelProvider with the activity returns the activity-scoped model, the one the
        // fragment reads.
        ChargeViewModel charges = new ViewModelProvider(activity).get(ChargeViewModel.class);
        charges.paymentModesLiveData.setValue(new PaymentModesData(cards));
        // Only the first two cards are expected, followed by "View All".
        assertEquals(List.of("Quick options", "Visa 4111", "Amex 3782", "View All", "Other options"), texts(options));
        options.viewAllButton.performClick();
        // The button is expected to post the next fragment on navigationEvent rather than show it.
        Fragment next = charges.navigationEvent.getValue().fragment;
        assertTrue(next instanceof SavedCardsFragment);

        host(next);
        // The saved cards screen also shows two cards, then "View more".
        assertEquals(List.of("Saved cards", "Manage", "Visa 4111", "Amex 3782", "View more"), texts(next));

        AddCardFragment card = new AddCardFragment();
        host(card);
        assertEquals(List.of("Add new card", "Card number", "Save this card", "Pay"), texts(card));
        // Pay stays disabled while no card number is entered.
        assertTrue(!card.getPayButton().isEnabled());

        AddNetBankingDetailsFragment netBanking = new AddNetBankingDetailsFragment();
        host(netBanking);
        // Only the first text is checked on this screen.
        assertEquals("Account number", texts(netBanking).get(0));

        WalletFragment wallet = new WalletFragment();
        host(wallet);
        // The wallet screen shows a mobile number field with its own Verify button.
        assertEquals(List.of("Wallet", "Mobile number", "Verify", "Save this wallet", "Pay"), texts(wallet));
    }
}
