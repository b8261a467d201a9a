/*
 * Shows the user's saved payment cards in a normal mode or a manage mode, and lets them expand the
 * list, add a card, open the manage screen or confirm deleting a card. onCreate reads the card
 * list and mode flags from the arguments. onCreateView then builds a fragment-scoped CardViewModel
 * from those cards, gets the activity-scoped ChargeViewModel, and attaches observers whose values
 * drive the header texts and the adapter. Navigation is requested by setting a NavigationEvent on
 * the shared ChargeViewModel. bindSavedCard fills a delete-confirmation bottom sheet for the
 * CardViewModel's selected card and either starts the deletion or handles the offline case.
 */
package com.payu.ui.view.fragments

import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.wrappers.a
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.CardScheme
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentMode
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.OptionsAdapter
import com.payu.ui.model.managers.NetworkManager
import com.payu.ui.model.models.NavigationEvent
import com.payu.ui.model.utils.UiUtils
import com.payu.ui.model.widgets.BottomSheetFragment
import com.payu.ui.viewmodel.CardViewModel
import com.payu.ui.viewmodel.ChargeViewModel
import com.payu.ui.viewmodel.BankingViewModelFactory
import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Pattern

/**
 * The fragment is its own click listener for the manage text and is passed to OptionsAdapter as
 * that adapter's listener.
 */
class SavedCardsFragment : Fragment(), View.OnClickListener,
    BottomSheetFragment.Listener, OptionsAdapter.Listener {

    /**
     * Target of SdkUiInitializer.apiLayer image loading; it writes whatever bitmap arrives,
     * including null, straight into the ImageView it was built with.
     */
    class ImageSetListener(private val view: ImageView) : OnFetchImageListener {
        override fun onImageGenerated(bitmap: Bitmap?) {
            view.setImageBitmap(bitmap)
        }
    }

    override fun onCardsUpdated() {}

    /**
     * Taken from the activity's ViewModelProvider, so it is shared with the host activity;
     * navigation events set here are how this fragment leaves its screen.
     */
    @JvmField var activityViewModel: ChargeViewModel? = null

    /**
     * Created only in onCreateView while the activity is alive; while it is null, every observer
     * registration and click handler that uses it does nothing.
     */
    @JvmField var savedCardsViewModel: CardViewModel? = null

    var savedCardsRecycler: RecyclerView? = null

    /**
     * Read from the should_hide_add_card argument; it or shouldShowManageCards being true hides
     * the add-new-card header.
     */
    @JvmField var shouldHideAddCard: Boolean = false



    // Adapter for Options
    @JvmField var savedCardsAdapter: OptionsAdapter? = null

    // Saved Cards Data
    var savedCards: ArrayList<PaymentMode> = ArrayList()

    @JvmField var transparentOverlay: RelativeLayout? = null

    // Layout for View All Cards
    @JvmField var viewMoreCardsLayout: RelativeLayout? = null

    /* Text Views */

    @JvmField var savedCardsTitle: TextView? = null
    @JvmField var viewMoreText: TextView? = null
    @JvmField var manageText: TextView? = null
    @JvmField var siSummaryTitle: TextView? = null
    @JvmField var siSummaryTitleLayout: RelativeLayout? = null
    @JvmField var bottomSheetDialog: BottomSheetFragment? = null
    @JvmField var cardLayoutListener: LayoutMeasureListener? = null
    @JvmField var addNewCardHeader: RelativeLayout? = null
    @JvmField var manageOptionsLayout: RelativeLayout? = null
    @JvmField var savedCardsHeader: RelativeLayout? = null

    /**
     * Defaults to Cards and is replaced only when the initiated_from argument is present; it picks
     * the add-card text and isCardsPage in onCreateView and is forwarded to AddCardFragment.
     */
    @JvmField var initiatedFrom: String = "Cards"

    /**
     * True for the manage-mode copy opened from tvManage; it switches the CardViewModel into
     * manage mode and hides the add-card header.
     */
    @JvmField var shouldShowManageCards: Boolean = false
    var selectedCount : Int? = null
    @JvmField var layoutHeight: Int? = null
    @JvmField var accessSavedOptionText: TextView? = null



    /**
     * Arguments are read here, before onCreateView builds the CardViewModel from savedCards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            val cardsList = it.getParcelableArrayList<PaymentMode>("PayUSavedCards")
            shouldHideAddCard = it.getBoolean("should_hide_add_card")
            // The key check keeps the Cards default when no origin is passed, as with the
            // manage-mode copy created in onClick.
            if (it["initiated_from"] != null) {
                initiatedFrom = it.getString("initiated_from").toString()
            }

            if (activity != null) {
                // The string passed to a.p is built from the origin, so an initiatedFrom of Sodexo
                // gives initiated_from_Sodexo.
                a.p(requireActivity().applicationContext, "initiated_from_" + initiatedFrom, false)
            }
            shouldShowManageCards = it.getBoolean("should_show_manage_cards")
            // Only a present list replaces savedCards; without it the CardViewModel is built from
            // the empty default list.
            cardsList?.let { cards ->
                savedCards = cards
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_card, container, false)

        // Views
        with(view) {
            savedCardsRecycler = findViewById(R.id.rcvSavedCards)
            transparentOverlay = findViewById(R.id.rvTransparent)
            viewMoreCardsLayout = findViewById(R.id.viewMoreCards)
            manageText = findViewById(R.id.tvManage)
            viewMoreText = findViewById(R.id.viewMoreCardsText)
            addNewCardHeader = findViewById(R.id.rlHeaderAddNewCard)
            manageOptionsLayout = findViewById(R.id.rlManageSavedOptions)
            savedCardsHeader = findViewById(R.id.rlSavedCardsHeader)
            savedCardsTitle =findViewById(R.id.tvSavedCardTxt)
            siSummaryTitle  = findViewById(R.id.tv_si_summary_title)
            siSummaryTitleLayout = findViewById(R.id.tv_si_summary_title_layout)
            accessSavedOptionText = findViewById(R.id.tvAccessSavedOption)
           // Only the manage text uses the fragment's own onClick; the other clickable layouts get
           // anonymous listeners below.
           manageText?.setOnClickListener(this@SavedCardsFragment)

        }

        //Setting up ViewModels
        if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
            val currentActivity = activity ?: throw Exception("Invalid Activity")
            activityViewModel = ViewModelProvider(
                currentActivity
            )[ChargeViewModel::class.java]


            // The factory receives the saved cards under the same PayUSavedCards key that the
            // arguments use.
            val map = HashMap<String, Any>()
            map["PayUSavedCards"] = savedCards
            val factory = BankingViewModelFactory(activity?.application, map)
            // Scoped to this fragment, so the manage-mode copy gets its own CardViewModel built
            // from its own card list.
            val cardViewModel =
                ViewModelProvider(this@SavedCardsFragment, factory)[CardViewModel::class.java]
            savedCardsViewModel = cardViewModel
            if(shouldShowManageCards){
                // These flags are set before any observer is attached; LiveData hands each
                // observer the latest value once the view lifecycle starts, so the manage
                // observers still receive true.
                cardViewModel.loadManageOptions()
                cardViewModel.isManageMode.value = true
                cardViewModel.showManageHeader.value = true
                cardViewModel.showManageOptions.value = true
                cardViewModel.showManageSummary.value = true
            }
        }



        // Watch for layout changes of the overlay
        transparentOverlay?.viewTreeObserver?.addOnGlobalLayoutListener(LayoutMeasureListener(this))

        // Manage mode observers
        savedCardsViewModel?.isManageMode?.observe(viewLifecycleOwner, ScreenStateObserver(this@SavedCardsFragment, 5))

        // Each ScreenStateObserver in this method gets a distinct integer from 0 to 8, and each
        // CardsObserver a distinct integer from 0 to 7; the two classes reuse the same numbers
        // independently.
        savedCardsViewModel?.showManageHeader?.observe(viewLifecycleOwner, ScreenStateObserver(this@SavedCardsFragment, 6))

        savedCardsViewModel?.showManageSummary?.observe(viewLifecycleOwner, ScreenStateObserver(this@SavedCardsFragment, 7))

        savedCardsViewModel?.showManageOptions?.observe(viewLifecycleOwner, ScreenStateObserver(this@SavedCardsFragment, 8))



        // Observers for Saved Cards
        savedCardsViewModel?.displayedSavedCards?.observe(viewLifecycleOwner, CardsObserver(this@SavedCardsFragment, 3))

        savedCardsViewModel?.savedCardsState?.observe(viewLifecycleOwner, CardsObserver(this@SavedCardsFragment, 4))

        savedCardsViewModel?.errorEvent?.observe(viewLifecycleOwner, CardsObserver(this@SavedCardsFragment, 5))



        // Observers
        savedCardsViewModel?.deleteInProgress?.observe(viewLifecycleOwner, CardsObserver(this@SavedCardsFragment, 6))

        savedCardsViewModel?.messageEvent?.observe(viewLifecycleOwner, CardsObserver(this@SavedCardsFragment, 7))

        savedCardsViewModel?.dialogEvent?.observe(viewLifecycleOwner, CardsObserver(this@SavedCardsFragment,0))

        savedCardsViewModel?.bottomSheetEvent?.observe(viewLifecycleOwner, CardsObserver(this@SavedCardsFragment,1))

        savedCardsViewModel?.cardSelectionEvent?.observe(
            viewLifecycleOwner, CardsObserver(this@SavedCardsFragment,2)
        )
        // Observers for UI changes
        savedCardsViewModel?.headerText?.observe(viewLifecycleOwner, ScreenStateObserver(this@SavedCardsFragment, 0))

        // savedCardsAdapter is still null at this point, but LiveData delivers values only once
        // viewLifecycleOwner is started, which is after onCreateView has assigned the adapter
        // below.
        savedCardsViewModel?.showAllCards?.observe(viewLifecycleOwner) { savedCardsAdapter?.expanded = it }

        savedCardsViewModel?.viewMoreText?.observe(viewLifecycleOwner, ScreenStateObserver(this@SavedCardsFragment, 1))

        savedCardsViewModel?.addNewCardText?.observe(
            viewLifecycleOwner, ScreenStateObserver(this@SavedCardsFragment, 2)
        )

        savedCardsViewModel?.isCardsPage?.observe(viewLifecycleOwner, ScreenStateObserver(this@SavedCardsFragment, 3))


        activityViewModel?.optionsUpdate?.observe(viewLifecycleOwner, ScreenStateObserver(this@SavedCardsFragment, 4))
        // Only Sodexo and Cards set the add-card text and isCardsPage; any other origin leaves
        // both unchanged.
        this.savedCardsViewModel?.let { cardViewModel ->
            when (this.initiatedFrom) {
                "Sodexo" -> {
                    cardViewModel.addNewCardText.value =
                        cardViewModel.appContext.getString(R.string.payu_add_new_sodexo_card_small)
                    cardViewModel.isCardsPage.value = false
                }
                "Cards" -> {
                    cardViewModel.addNewCardText.value = cardViewModel.appContext.getString(R.string.payu_add_new_card_small)
                    cardViewModel.isCardsPage.value = true
                }
                else -> {}
            }
        }



        // Set on Click Listener

        // Listener to view all cards
        viewMoreCardsLayout?.setOnClickListener(object : View.OnClickListener {
            // The current button text stands for the state: text containing the view-more string
            // expands the list, and any other text collapses it.
            override fun onClick(v: View?) {
                // Analytics
                if (activity != null && !requireActivity().isFinishing) {
                    // The payload reflects the state before the toggle, so View More is sent while
                    // the text still reads the view-more string.
                    val payload =
                        if ((viewMoreText?.text.toString()
                                .equals(requireActivity().applicationContext.getString(R.string.payu_view_more_cards)))
                        ) "View More" else "View less"
                    a.p(requireActivity().applicationContext, payload, shouldShowManageCards)
                }
                savedCardsViewModel?.let { cardViewModel ->
                    if (viewMoreText?.text.toString()
                            .contains(cardViewModel.appContext.getString(R.string.payu_view_more_cards))
                    ) {
                        cardViewModel.viewMoreText.value =
                            cardViewModel.appContext.getString(R.string.payu_view_less_cards)
                        cardViewModel.showAllCards.value = true
                        // Expanding also replaces displayedSavedCards with allSavedCards.
                        // Collapsing below only flips showAllCards and the text, leaving
                        // displayedSavedCards as it is. The adapter's expanded flag follows
                        // showAllCards through the observer above.
                        cardViewModel.displayedSavedCards.value = cardViewModel.allSavedCards
                    } else {
                        cardViewModel.showAllCards.value = false
                        cardViewModel.viewMoreText.value =
                            cardViewModel.appContext.getString(R.string.payu_view_more_cards)
                    }
                }
            }


        })

        // Listener to add a new card on clicking this layout
        addNewCardHeader?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Analytics
                if (activity != null && !requireActivity().isFinishing) {
                    a.p(requireActivity().applicationContext, "Add Card", false)
                }
                // Navigation is requested by setting navigationEvent on the activity-scoped
                // ChargeViewModel, not by a fragment transaction in this class.
                val navigationEvent = NavigationEvent()
                val fragment = AddCardFragment()
                val args = Bundle()
                // The origin is forwarded, so a Sodexo list opens the add-card screen with Sodexo
                // as its origin too.
                args.putSerializable("initiated_from", initiatedFrom)
                fragment.arguments = args
                navigationEvent.fragment = fragment
                activityViewModel?.navigationEvent?.value = navigationEvent
            }
        })

        // Making Add New Layout Invisible
        if (shouldHideAddCard || shouldShowManageCards) addNewCardHeader?.visibility = View.GONE
        else addNewCardHeader?.visibility = View.VISIBLE

        // The recycler is set up only while the activity is alive; otherwise it gets no layout
        // manager or adapter.
        if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
            // Setup Saved Card Adapter
            savedCardsRecycler?.let { cardsRecycler ->
                cardsRecycler.layoutManager = LinearLayoutManager(activity)
            }
            // The adapter starts with an empty mutable list and receives the shared
            // ChargeViewModel, with this fragment as its listener.
            savedCardsAdapter =
                OptionsAdapter(
                    this@SavedCardsFragment.context,
                    activityViewModel,
                    this,
                    mutableListOf<PaymentMode>()
                )
            savedCardsRecycler?.adapter = savedCardsAdapter
        }

        return view
    }

    override fun onClick(view: View?) {
        when (view?.id) {

            R.id.tvManage -> {
                // Analytics
                if (activity != null && !requireActivity().isFinishing) {
                    a.p(requireActivity().applicationContext, "Manage", false)
                }

                activityViewModel?.let { viewModel ->
                    viewModel.navigationEvent.value =
                        NavigationEvent().apply {
                            // The copy gets the full card list (allSavedCards, not only the
                            // displayed ones) and manage mode. No initiated_from is put, so that
                            // copy uses the Cards default.
                            val manageFragment = SavedCardsFragment()
                            val bundle = Bundle()
                            bundle.putParcelableArrayList("PayUSavedCards", savedCardsViewModel?.allSavedCards)
                            bundle.putBoolean("should_hide_add_card", shouldHideAddCard)
                            bundle.putBoolean("should_show_manage_cards", true)
                            manageFragment.arguments = bundle
                            this.fragment = manageFragment
                        }
                }
            }
        }
    }

    // Function to bind Saved Card to UI
    override  fun bindSavedCard(
        view: View,
        bottomSheet: BottomSheetFragment
    ) {
        // Everything below depends on selectedSavedCard; if no card is selected, no view is filled
        // and neither button gets a listener.
        val ivCardIssuerIcon: ImageView = view.findViewById(R.id.ivCardIssuerIcon)
        val tvBankName: TextView = view.findViewById(R.id.tvBankName)
        val tvCardScheme: TextView = view.findViewById(R.id.tvCardScheme)
        val tvCardNumber: TextView = view.findViewById(R.id.tvCardNumber)
        // Kept in a field so that the No handler can dismiss it.
        bottomSheetDialog = bottomSheet
        val yesBtn: TextView = view.findViewById(R.id.tvYes)
        val noButton: Button = view.findViewById(R.id.btnNo)

        savedCardsViewModel?.selectedSavedCard?.let { card ->
            var cardNumber = card.cardNumber

            card.cardBinInfo?.cardScheme?.let { cardScheme ->
                // Insert spaces into the card number
                when (cardScheme) {
                    CardScheme.AMEX -> {
                        // AMEX is split 4-6-5, for example 123456789012345 becomes 1234 567890
                        // 12345. This assumes at least 10 characters, because substring throws on
                        // shorter input.
                        cardNumber = StringBuilder().append(
                            cardNumber?.substring(
                                0,
                                4
                            )
                        ).append(" ")
                            .append(cardNumber?.substring(4, 10)).append(" ")
                            .append(cardNumber?.substring(10)).toString()
                    }
                    else -> {
                        cardNumber = cardNumber?.let {
                            // Adds a space after every full group of four unless that group ends
                            // the string. So 1234567812345678 becomes 1234 5678 1234 5678, and a
                            // 19-digit number ends with a group of three.
                            Pattern.compile("....(?!$)").matcher(it).replaceAll("$0 ")
                        }
                    }
                }
            }
            // When no scheme is known, the number is shown as stored, without spaces.
            tvCardNumber.text = cardNumber

            // A whitespace-only bank name counts as empty and hides the view.
            if ((card.bankName)?.trim()?.isNotEmpty() == true) {
                tvBankName.text = card.bankName
            } else {
                tvBankName.visibility = View.GONE
            }

            // The label is made visible even when the card type is null, which leaves it blank.
            tvCardScheme.text = card.cardBinInfo?.cardType?.typeName
            tvCardScheme.visibility = View.VISIBLE

            // The loaded bitmap arrives later through ImageSetListener, which sets it on the
            // issuer icon.
            ImageParam(card, true, R.drawable.payu_cards_placeholder).apply {
                SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                    this,
                    ImageSetListener(ivCardIssuerIcon)
                )
            }

            yesBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Analytics

                    if (activity != null && !requireActivity().isFinishing) {
                        // a.k receives Yes here and No in the other button's handler, each with
                        // Delete Card.
                        a.k(requireActivity().applicationContext, "Yes", "Delete Card")
                    }

                    // When online, the old snackbar is hidden and deleteInProgress is set before
                    // the call, so its observer sees it first. The selected card is then passed to
                    // the API layer together with the CardViewModel.
                    if (UiUtils.isNetworkAvailable(context)) {

                        // Hide older snackbar if active
                        UiUtils.hideSnackbar()

                        savedCardsViewModel?.let { cardViewModel ->
                            // Mark deletion as in progress
                            cardViewModel.deleteInProgress.value = true

                            cardViewModel.selectedSavedCard?.let { selectedCard ->
                                SdkUiInitializer.apiLayer?.deleteSavedOption(selectedCard, cardViewModel)
                            }
                        }
                    } else {
                        // When offline, the sheet closes, and a ConnectivityReceiver for
                        // connectivity changes is registered on the application context and kept
                        // in NetworkManager.connectivityReceiver. A no-internet snackbar is then
                        // shown.
                        bottomSheet.dismiss()

                        val appContext = requireContext().applicationContext
                        val receiver = NetworkManager.ConnectivityReceiver()
                        NetworkManager.connectivityReceiver = receiver
                        appContext?.registerReceiver(
                            receiver,
                            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                        )

                        UiUtils.showSnackbar(
                            resources.getString(R.string.payu_no_internet_connection),
                            R.drawable.payu_no_internet,
                            activity
                        )
                    }
                }
            })

            noButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Analytics
                    if (activity != null && !requireActivity().isFinishing) {
                        a.k(requireActivity().applicationContext, "No", "Delete Card")
                    }

                    // This is the stored sheet, the same one passed into bindSavedCard.
                    bottomSheetDialog?.let {
                        // Dismiss bottom sheet
                        it.dismiss()
                    }
                }
            })
        }
    }


    override fun onDestroy() {
        super.onDestroy()

        // Reset pending ids
        UiUtils.pendingMessageId = 0
        // Both pending ids return to 0 only when the fragment itself is destroyed, not when just
        // its view is.
        UiUtils.pendingIconId = 0
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Make sure snackbar is hidden
        if (UiUtils.snackbar != null && UiUtils.snackbar?.isShown == true) {
            // The snackbar fields are cleared only when it was showing; a snackbar that exists but
            // is hidden keeps its tag and callback.
            UiUtils.snackbar?.dismiss()

            //Reset snackbar
            UiUtils.snackbar = null
            UiUtils.snackbarTag = null
            UiUtils.snackbarCallback = null
        }

        // Dismiss the dialog if it is showing
        UiUtils.dialog?.takeIf { it.isShowing }?.apply {
            // Only a dialog that is still showing is closed and released; a non-null dialog that
            // is not showing is kept.
            dismiss()
            UiUtils.dialog = null
        }
    }
}
