/*
 * Hosts the card-entry form and forwards each user action on it to a view model chosen in
 * onCreateView. That view model is CardViewModel when no EMI options arrive in the arguments,
 * CardEmiViewModel for the FULL_CARD_DETAILS payment state, and CardEligibilityViewModel for any
 * other state. onCreate must run first, because it reads emiOptions, paymentState and
 * initiatedFrom from the arguments that decide that choice. Text edits reach
 * onMonitoredTextChanged, focus moves reach onFocusChange and clicks reach onClick; each writes
 * field text or flags into the view model and asks it to validate. The view model's LiveData
 * streams, observed against the view lifecycle, carry states back to the views, and the pay button
 * hands the prepared card option to onPayClicked.
 */
package com.payu.ui.view.fragments

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.f0
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.CardScheme
import com.payu.base.models.EMIOption
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.socketverification.util.StringUtils
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.EmiTenureAdapter
import com.payu.ui.model.managers.NetworkManager
import com.payu.ui.model.models.CardTooltip
import com.payu.ui.model.utils.UiUtils
import com.payu.ui.model.widgets.BottomSheetFragment
import com.payu.ui.model.widgets.MonitoringEditText
import com.payu.ui.view.FieldFormatWatcher
import com.payu.ui.viewmodel.BankingViewModelFactory
import com.payu.ui.viewmodel.CardEligibilityViewModel
import com.payu.ui.viewmodel.CardEmiViewModel
import com.payu.ui.viewmodel.CardViewModel
import com.payu.ui.viewmodel.ChargeViewModel
import java.util.ArrayList
import java.util.regex.Pattern

/**
 * AddCardFragment is a fragment where a user can enter card details for saving it or making a payment.
 * The details consist of Card number, Expiry and CVV.
 */
class AddCardFragment : Fragment(), FragmentCallback, View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener,
    BottomSheetFragment.BottomSheetListener, MonitoringEditText.OnMonitorListener
{
    // Assigned in onCreateView; the EMI- and eligibility-specific paths cast it with as? and do
    // nothing when the cast fails, so those branches only act with the matching subclass.
    @JvmField var viewModel: CardViewModel? = null
    var expiryWatcher: FieldFormatWatcher? = null
    var activityViewModel: ChargeViewModel? = null
    var cvvWatcher: FieldFormatWatcher? = null
    var nameOnCardWatcher: FieldFormatWatcher? = null
    var mobileNumberWatcher: FieldFormatWatcher? = null
    var bajajCardNumberWatcher: FieldFormatWatcher? = null

    // Passed with viewModel's cardNumberSeparator to the card-number FieldFormatWatcher;
    // expiryGroupSize and expirySeparator play the same part for the expiry watcher.
    val cardNumberGroupSize = 5
    val expiryGroupSize = 3
    val expirySeparator =   '/'

    /* PayU Card Elements */
    var cardNumberEditText: MonitoringEditText? = null
    var expiryEditText: EditText? = null
    var cvvEditText: EditText? = null
    @JvmField var cardNumberLayout: RelativeLayout? = null
    @JvmField var cvvLayout: RelativeLayout? = null
    var expiryLayout: RelativeLayout? = null
    var expiryTooltipIcon: ImageView? = null
    var expiryError: TextView? = null
    @JvmField var cvvError: TextView? = null
    var cvvTooltipIcon: ImageView? = null
    var issuerImage: ImageView? = null
    var payButton: Button? = null
    var transparentOverlay: View? = null
    var addCardLayout: LinearLayout? = null
    var addCardScrollView: NestedScrollView? = null
    var addNewCardTitle: TextView? = null
    @JvmField var saveCardSwitch: SwitchCompat? = null
    // Overwritten from the "initiated_from" argument in onCreate when present; onCreateView
    // compares it with a fixed string to choose between the sodexo path (isSodexoCard set, note
    // looked up under PaymentType.SODEXO) and the card path.
    var initiatedFrom: String = "Cards"

    var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    // Read from the "emiList" argument; null or empty selects the plain CardViewModel and makes
    // bindEmiSheet attach no list.
    var emiOptions: ArrayList<PaymentOption>? = null
    // Consulted only when emiOptions is non-empty: FULL_CARD_DETAILS selects CardEmiViewModel, and
    // any other non-null state selects CardEligibilityViewModel.
    var paymentState: PaymentState? = null

    // SI-specific views
    @JvmField var siSummaryTitle: TextView? = null
    @JvmField var siSummaryTitleLayout: RelativeLayout? = null

    // Becomes true the first time the save-card switch is turned off, and nothing in this class
    // resets it. As a result, the "will be saved" message shows only when the switch is turned
    // back on after an earlier uncheck.
    var saveCardUnchecked: Boolean = false
    // Gates the no-internet handling in the card-number focus handler; while false, gaining focus
    // offline only forwards the focus change to the view model.
    var networkErrorPending: Boolean = false
    @JvmField var hasPendingFocus: Boolean = false
    // Delay in milliseconds that requestFieldFocus waits before asking for the soft keyboard.
    val focusDelayMillis: Long = 500L

    /* EMI Installment Elements */
    @JvmField var emiInstallmentLayout: RelativeLayout? = null
    @JvmField var emiTenuresLayout: RelativeLayout? = null
    @JvmField var emiSheet: BottomSheetFragment? = null
    @JvmField var cardNumberLabel: TextView? = null
    var mobileNumberError: TextView? = null
    var mobileNumberEditText: EditText? = null
    var mobileNumberLabel: TextView? = null
    var mobileNumberLayout: RelativeLayout? = null
    var cvvExpiryLayout: LinearLayout? = null
    @JvmField var selectInstallmentLabel: TextView? = null
    @JvmField var emiInterestText: TextView? = null

    var nameOnCardEditText: EditText? = null
    var bajajCardNumberEditText: EditText? = null

    @JvmField var amountValue: Double? = 0.0

    // EMI Footer
    var emiFooterLayout: LinearLayout? = null
    var footerEmiName: TextView? = null
    var emiIcon: ImageView? = null
    var selectEmiInstallmentLabel: TextView? = null

    var mobileVerifyProgress: ProgressBar? = null
    var verifyErrorText: TextView? = null
    var verifyErrorLayout: RelativeLayout? = null
    @JvmField var nameOnCardLayout: LinearLayout? = null
    var activityScrollView: NestedScrollView? = null
    var consentText: TextView? = null
    @JvmField var offerText: TextView? = null

    // EMI Tenure Adapter
    var emiTenureAdapter: EmiTenureAdapter? = null

    /**
     * Binds the EMI tenure list and its close icon inside the bottom sheet.
     *
     * @param view The bottom sheet view.
     */
    override fun bindEmiSheet(view: View, sheet: BottomSheetFragment) {
        // The close icon only signals through closeEmiTenures, leaving the closing to whatever
        // observes that LiveData; the signal is dropped when viewModel is not a CardEmiViewModel.
        val ivTenureCloseIcon = view.findViewById<ImageView>(R.id.ivCloseIcon)
        ivTenureCloseIcon?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val emiTenurePoppedEvent = viewModel as? CardEmiViewModel
                emiTenurePoppedEvent?.closeEmiTenures?.setValue(true)
            }
        })
        // Set the Adapter
        if (!emiOptions.isNullOrEmpty()) {
            // Reached only with a non-empty emiOptions; otherwise the sheet gets no layout manager
            // and no adapter.
            val rvEmiTenures = view.findViewById<RecyclerView>(R.id.rvEmiTenures)
            if (rvEmiTenures != null) {
                with(rvEmiTenures) {
                    layoutManager = LinearLayoutManager(context)
                }
            }
            // The adapter is built once and kept in emiTenureAdapter; later binds swap in the
            // current emiOptions and call notifyDataSetChanged, and that same instance is attached
            // to the RecyclerView of each new sheet.
            if (emiTenureAdapter == null) {
                emiTenureAdapter = EmiTenureAdapter(
                    context,
                    emiOptions,
                    (viewModel as? CardEmiViewModel)
                )
            } else {
                emiTenureAdapter!!.emiOptions = emiOptions
                emiTenureAdapter!!.notifyDataSetChanged()
            }
            rvEmiTenures?.adapter = emiTenureAdapter
        }
    }

    // Keeps the title, a UiUtils message and both card options in step with the save-card switch;
    // other buttons are ignored.
    override  fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.switchSaveCard -> {
                if (!isChecked) {
                    saveCardUnchecked = true
                    addNewCardTitle?.text = resources.getString(R.string.payu_enter_card_details)
                    // Unchecking always changes the title to the plain card-details text and shows
                    // the "will not be saved" message.
                    UiUtils.showMessage(
                        resources.getString(R.string.payu_this_card_will_not_be_saved),
                        R.drawable.payu_cards_placeholder, activity
                    )
                } else {

                    // The "will be saved" notice and title change appear only after an earlier
                    // uncheck recorded in saveCardUnchecked.
                    if (saveCardUnchecked) {
                        addNewCardTitle?.text = resources.getString(R.string.payu_add_new_card)
                        UiUtils.showMessage(
                            resources.getString(R.string.payu_this_card_will_be_saved),
                            R.drawable.payu_cards_placeholder, activity
                        )
                    }
                }
                // Both sodexoCardOption and cardOption follow the switch, so either one the pay
                // button later submits carries the same choice.
                viewModel?.let {
                    it.sodexoCardOption?.shouldSaveCard = isChecked
                }
                viewModel?.let {
                    it.cardOption?.shouldSaveCard = isChecked
                }
            }
        }
    }

    // Handles the pay button, the two tooltip icons, the overlay behind a tooltip and the EMI
    // installment row; any other id falls through with no effect.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnPay -> {
                val activity = activity
                // The keyboard is hidden only while the activity exists and is neither finishing
                // nor destroyed.
                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                    val inputMethodManager =
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    val currentFocusedView: View? = activity.currentFocus
                    // With no focused view, a freshly created View stands in so the hide call
                    // still receives a view's window token.
                    val windowToken: IBinder? = (currentFocusedView
                        ?: View(activity)).windowToken
                    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
                }
                // The switch state at pay time overrides earlier values of
                // cardOption.shouldSaveCard, including the false set in onCreateView.
                viewModel?.let {
                    val shouldSaveCard = saveCardSwitch?.isChecked == true
                    it.cardOption?.shouldSaveCard = shouldSaveCard
                }
                // Offline, no payment is attempted: a connectivity receiver is registered instead
                // and the no-internet message is shown.
                if (UiUtils.isNetworkAvailable(context)) {
                    UiUtils.prepareForPayment()
                    viewModel?.let {
                        // The name is trimmed before storage, so "  A B  " becomes "A B"; it is
                        // written into cardOption even when sodexoCardOption is the option handed
                        // on below.
                        val nameOnCard = nameOnCardEditText?.text.toString()
                        it.cardOption?.nameOnCard = nameOnCard.trim()
                    }
                    // The scheme chooses the option handed on: sodexoCardOption for
                    // CardScheme.SODEXO, and cardOption for any other scheme, including a null
                    // one.
                    if (viewModel?.cardScheme?.value == CardScheme.SODEXO) {
                         viewModel?.let {
                            it.sodexoCardOption?.run {
                                // This hand-off runs only while the activity exists and is not
                                // finishing; when it is skipped, onPayClicked still runs.
                                if (activity?.let { act -> act.isFinishing == false } == true) {
                                    com.google.android.gms.common.wrappers.a.i(activity.applicationContext, this, null)
                                }
                            }
                        }
                    } else {
                        viewModel?.let {
                            it.cardOption?.run {
                                if (activity?.let { act -> act.isFinishing == false } == true) {
                                    com.google.android.gms.common.wrappers.a.i(activity.applicationContext, this, null)
                                }
                            }
                        }
                    }
                    // Called after the option has been prepared, so the view model sees the final
                    // shouldSaveCard and nameOnCard values.
                    viewModel?.onPayClicked()
                } else {
                    val applicationContext: Context? = context?.applicationContext
                    //This will create new object everytime, so older object will be there in memory
                    val receiver = NetworkManager.ConnectivityReceiver()
                    // The new receiver replaces the one held in
                    // NetworkManager.connectivityReceiver and is registered on the application
                    // context rather than on this fragment.
                    NetworkManager.connectivityReceiver = receiver
                    // Listens for the system connectivity-change broadcast action.
                    val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
                    applicationContext?.registerReceiver(
                        receiver,
                        intentFilter
                    )
                    UiUtils.showMessage(
                        resources.getString(R.string.payu_no_internet_connection), R.drawable.payu_no_internet,
                        activity
                    )
                }
            }
            R.id.ivToolTipExpiry -> {
                viewModel?.let {
                    it.showTooltip.setValue(true)
                    it.expiryTooltip.setValue(
                        CardTooltip(
                            it.context.getString(R.string.payu_card_expiry),
                            it.context.getString(R.string.payu_credit_card_expiry),
                            null
                        )
                    )
                }
            }

            R.id.ivToolTipCvv -> {
                viewModel?.let {
                    it.showTooltip.setValue(true)
                    // AMEX is recognised either by the detected scheme or by a network name
                    // containing the enum's name, and gets the security-code title, text and image
                    // instead of the CVV ones.
                    if (it.cardScheme.value == CardScheme.AMEX || it.cardNetworkName?.contains(CardScheme.AMEX.name) == true) {
                        // Show different message and image for AMEX CVV
                        it.cvvTooltip.setValue(
                            CardTooltip(
                                it.context.getString(R.string.payu_what_is_csc),
                                it.context.getString(R.string.payu_the_card_security_code),
                                R.drawable.payu_tt_amex_cvv
                            )
                        )
                    } else {
                        it.cvvTooltip.setValue(
                            CardTooltip(
                                it.context.getString(R.string.payu_what_is_cvv),
                                it.context.getString(R.string.payu_the_card_verification_value),
                                R.drawable.payu_tt_cvv
                            )
                        )
                    }
                }
            }

            // Tapping the overlay behind a tooltip hides the tooltip and sets dismissTooltip.
            R.id.transparentView -> {
                viewModel?.let {
                    it.showTooltip.setValue(false)
                    it.dismissTooltip.setValue(true)
                }
            }

            R.id.rlEmiInstallment -> {
                // Making the row focusable just long enough to take focus pulls focus off the
                // field being edited. That field's onFocusChange then runs its leaving-field
                // validation before the tenure sheet is requested.
                emiInstallmentLayout?.isFocusableInTouchMode = true
                emiInstallmentLayout?.requestFocus()
                emiInstallmentLayout?.isFocusableInTouchMode = false
                val emiTenurePoppedEvent = viewModel as? CardEmiViewModel
                // Opening the sheet is requested through LiveData: showEmiTenures, plus
                // layout_emi_tenure as the layout to inflate.
                emiTenurePoppedEvent?.showEmiTenures?.setValue(true)
                emiTenurePoppedEvent?.bottomSheetLayout?.setValue(R.layout.layout_emi_tenure)

                // Init value for Error TextViews
                val cardEligibilityViewModel = viewModel as? CardEmiViewModel
                // Fields that are still invalid get their error now, so opening the tenure list
                // also shows which card details are wrong: card number through
                // showCardNumberError, and expiry and CVV through their error text.
                cardEligibilityViewModel?.let {
                    if (!it.isCardNumberValid) {
                        it.showCardNumberError()
                    }
                    if (!it.isExpiryValid) {
                        it.expiryError.setValue(it.context.getString(R.string.payu_invalid_expiry))
                    }
                    if (!it.isCvvValid) {
                        it.cvvError.setValue(it.context.getString(R.string.payu_cvv_error))
                    }
                }
            }
        }
    }

    // Must run before onCreateView, because the arguments read here decide which view model is
    // created there.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { arguments ->
            emiOptions = arguments.getParcelableArrayList("emiList")
            paymentState = arguments.get("paymentState") as? PaymentState
            // The string is read only when the key is present; otherwise initiatedFrom keeps its
            // default "Cards".
            if (arguments.get("initiated_from") != null)
                initiatedFrom = arguments.getString("initiated_from").toString()
        }
    }

    /**
     * Called to establish the user interface. This is the first callback in which we inflate the
     * layout. Chooses the card, EMI card or eligibility view model depending on the EMI options
     * and payment state passed in.
     *
     * @return The view to be displayed.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.add_card_layout, container, false)
        // Views are looked up once per onCreateView and kept in fields that the handlers and
        // observers use later.
        consentText = view.findViewById(R.id.tv_consent_text)
        cardNumberEditText = view.findViewById(R.id.et_add_card)
        bajajCardNumberEditText = view.findViewById(R.id.et_bajaj_card_no)
        cardNumberLayout = view.findViewById(R.id.rlCardNumber)
        cvvLayout = view.findViewById(R.id.rlCvv)
        expiryEditText = view.findViewById(R.id.etExpiry)
        nameOnCardEditText = view.findViewById(R.id.etNameOnCard)
        expiryLayout = view.findViewById(R.id.rlExpiry)
        saveCardSwitch = view.findViewById(R.id.switchSaveCard)
        cvvEditText = view.findViewById(R.id.etCvv)
        cvvTooltipIcon = view.findViewById(R.id.ivToolTipCvv)
        issuerImage = view.findViewById(R.id.iv_issuer_image)
        expiryTooltipIcon = view.findViewById(R.id.ivToolTipExpiry)
        expiryError = view.findViewById(R.id.tvErrorExpiry)
        cvvError = view.findViewById(R.id.tvErrorCvv)
        offerText = view.findViewById(R.id.tvOfferText)
        addNewCardTitle = view.findViewById(R.id.tvAddNewCard)
        payButton = view.findViewById(R.id.btnPay)
        transparentOverlay = view.findViewById(R.id.transparentView)
        addCardLayout = view.findViewById(R.id.llAddCard)
        addCardScrollView = view.findViewById(R.id.scrollViewAddCard)
        // Taken from the host activity's layout rather than from this fragment's view; it is null
        // when the activity has no such view or none is attached.
        activityScrollView = activity?.run {
            findViewById<NestedScrollView>(R.id.scrollViewActivity)
        }
        /* EMI Installment Elements */
        emiInstallmentLayout = view.findViewById(R.id.rlEmiInstallment)
        emiTenuresLayout = view.findViewById(R.id.rlEmiTenuresLayout)
        cardNumberLabel = view.findViewById(R.id.tvCardNumberLabel)
        mobileNumberLabel = view.findViewById(R.id.tvMobileNumberLabel)
        mobileNumberLayout = view.findViewById(R.id.rlMobileNumber)
        cvvExpiryLayout = view.findViewById(R.id.llCvvExpiry)
        mobileNumberError = view.findViewById(R.id.tvMobileNumberError)
        mobileNumberEditText = view.findViewById(R.id.etMobileNumber)

        // The mobile number field starts with the phone from the payment params, when the API
        // layer and its params are set.
        if (mobileNumberEditText != null) {
            val apiLayer = SdkUiInitializer.apiLayer
            mobileNumberEditText?.setText(
                apiLayer?.getPayUPaymentParams()?.phone
            )
        }

        selectInstallmentLabel = view.findViewById(R.id.tvSelectInstallment)
        emiInterestText = view.findViewById(R.id.tvEmiInterest)
        nameOnCardLayout = view.findViewById(R.id.llNameOnCard)
        mobileVerifyProgress = view.findViewById(R.id.pbMobileNumber)
        verifyErrorLayout = view.findViewById(R.id.rlVerifyError)
        verifyErrorText = view.findViewById(R.id.tvVerifyError)
        selectEmiInstallmentLabel = view.findViewById(R.id.tvSelectEmiInstallment)
        emiIcon = view.findViewById(R.id.ivEmiIcon)
        footerEmiName = view.findViewById(R.id.tvFooterEmiName)
        emiFooterLayout = view.findViewById(R.id.llEMItFooter)

        // SI-specific elements
        siSummaryTitle = view.findViewById(R.id.tv_si_summary_title)
        siSummaryTitleLayout = view.findViewById(R.id.tv_si_summary_title_layout)
        // Starts as "" and is replaced below by the custom note for the current payment type, or
        // by null when the configured list is empty.
        var saveCardValue: String? = ""

        // Event Listeners
        transparentOverlay?.setOnClickListener(this)
        // This fragment is the single listener for clicks, focus changes, switch changes and
        // card-number monitoring, and each handler tells the sources apart by view id.
        payButton?.setOnClickListener(this)
        expiryTooltipIcon?.setOnClickListener(this)
        cvvTooltipIcon?.setOnClickListener(this)
        cardNumberEditText?.onFocusChangeListener = this
        mobileNumberEditText?.onFocusChangeListener = this
        bajajCardNumberEditText?.onFocusChangeListener = this
        cardNumberEditText?.setOnMonitorListener(this)
        expiryEditText?.onFocusChangeListener = this
        cvvEditText?.onFocusChangeListener = this
        saveCardSwitch?.setOnCheckedChangeListener(this)
        emiInstallmentLayout?.setOnClickListener(this)

        // Init ViewModel
        activity?.run {
            // A ChargeViewModel scoped to the activity; with no activity attached, the fragment
            // throws instead of continuing without one.
            activityViewModel = ViewModelProvider(this).get(ChargeViewModel::class.java)
        } ?: throw Exception("Invalid Activity")

        // Arguments for BankingViewModelFactory; on the plain card path it is passed empty.
        val dataHashMap = hashMapOf<String, Any?>()
        // No EMI options means a plain card payment, so focus goes to the card number and a
        // CardViewModel is created.
        if (emiOptions.isNullOrEmpty()) {
            requestFieldFocus(cardNumberEditText)
            viewModel =
                ViewModelProvider(
                    this, BankingViewModelFactory(requireActivity().application, dataHashMap)
                ).get(CardViewModel::class.java)
        } else if (paymentState != null) {
            when (paymentState) {
                // For full card details with EMI options, focus goes to the card number and
                // CardEmiViewModel receives the EMI list.
                PaymentState.FULL_CARD_DETAILS -> {
                    requestFieldFocus(cardNumberEditText)
                    dataHashMap["emiList"] = emiOptions
                    viewModel = ViewModelProvider(
                        this,
                        BankingViewModelFactory(requireActivity().application, dataHashMap)
                    ).get(CardEmiViewModel::class.java)
                }
                else -> {
                    // Any other state carries the EMI list plus the state itself to
                    // CardEligibilityViewModel, and no field focus is requested.
                    dataHashMap["emiList"] = emiOptions
                    dataHashMap["paymentState"] = paymentState
                    viewModel = ViewModelProvider(
                        this,
                        BankingViewModelFactory(requireActivity().application, dataHashMap)
                    ).get(CardEligibilityViewModel::class.java)
                }
            }
        }

        viewModel?.let {
            it.initiatedFrom = initiatedFrom
            // Only an initiatedFrom equal to the string tested here picks the sodexo path; every
            // other value, including the default "Cards", takes the card path.
            if (it.initiatedFrom.isNotEmpty() && StringUtils.areEqual(it.initiatedFrom, "Sodexo")) {
                it.isSodexoCard.setValue(true)
                // Get the saved value for the noteCategory for Sodexo
                val sodexo = PaymentType.SODEXO
                // The note comes from the configured customNoteDetails, matched by an entry whose
                // category contains PaymentType.SODEXO.
                val customNoteDetailsList =
                    SdkUiInitializer.apiLayer?.config?.customNoteDetails
                // An empty configured list gives a null note, a missing list gives "", and a list
                // with no matching category leaves the starting "".
                if (customNoteDetailsList != null && customNoteDetailsList.isEmpty()) {
                    saveCardValue = null
                } else if (customNoteDetailsList != null) {
                    // Every entry is checked and the last match wins: when two entries both list
                    // the type, the second entry's custom_note is used.
                    for (i in customNoteDetailsList) {
                        val customNoteCategory = i.custom_note_category
                        if (customNoteCategory != null && customNoteCategory.contains(sodexo)) {
                            saveCardValue = i.custom_note
                        }
                    }
                } else {
                    saveCardValue = ""
                }
            } else {
                // Default case of CARD
                val card = PaymentType.CARD
                // Same lookup as the sodexo path, keyed on PaymentType.CARD.
                val customNoteDetailsList =
                    SdkUiInitializer.apiLayer?.config?.customNoteDetails
                if (customNoteDetailsList != null && customNoteDetailsList.isEmpty()) {
                    saveCardValue = null
                } else if (customNoteDetailsList != null) {
                    for (i in customNoteDetailsList) {
                        val customNoteCategory = i.custom_note_category
                        if (customNoteCategory != null && customNoteCategory.contains(card)) {
                            saveCardValue = i.custom_note
                        }
                    }
                } else {
                    //just use the default value in all other cases
                    saveCardValue = ""
                }
            }
            // Published whether or not a note was found, so the customNote observer receives null,
            // "" or the matched note.
            it.customNote.setValue(
                saveCardValue
            )
        }
        // These are the starting defaults: cardOption is not saved and sodexoCardOption is, until
        // the switch or the pay button changes them. The card-number watcher that follows
        // dereferences viewModel with !!, so one of the branches above must have created it.
        viewModel?.cardOption?.shouldSaveCard = false
        viewModel?.sodexoCardOption?.shouldSaveCard = true
        // Sets the Edit Text Watchers
        val cardNumberWatcher =
            FieldFormatWatcher(cardNumberEditText, cardNumberGroupSize, viewModel!!.cardNumberSeparator[0], this)
        expiryWatcher = FieldFormatWatcher(expiryEditText, expiryGroupSize, expirySeparator, this)
        // The CVV, name, mobile and et_bajaj_card_no watchers share group size 6 and the NUL
        // character as separator, and every watcher receives this fragment as its last argument.
        cvvWatcher = FieldFormatWatcher(cvvEditText, 6, '\u0000', this)
        nameOnCardWatcher = FieldFormatWatcher(nameOnCardEditText, 6, '\u0000', this)
        mobileNumberWatcher = FieldFormatWatcher(mobileNumberEditText, 6, '\u0000', this)
        bajajCardNumberWatcher = FieldFormatWatcher(bajajCardNumberEditText, 6, '\u0000', this)

        // Each watcher is attached only to its own field; a field missing from the layout gets
        // none.
        cardNumberEditText?.addTextChangedListener(cardNumberWatcher)
        expiryEditText?.addTextChangedListener(expiryWatcher)
        cvvEditText?.addTextChangedListener(cvvWatcher)
        nameOnCardEditText?.addTextChangedListener(nameOnCardWatcher)
        mobileNumberEditText?.addTextChangedListener(mobileNumberWatcher)
        bajajCardNumberEditText?.addTextChangedListener(bajajCardNumberWatcher)

        // Set Listeners for LiveData inside ViewModel
        viewModel?.let { f0.n(viewLifecycleOwner, 12, it.cardScheme, this) }

        // Every stream is observed with viewLifecycleOwner, so its observers detach when the view
        // is destroyed and a fresh set is attached on the next onCreateView.
        viewModel?.cardNumberState?.observe(viewLifecycleOwner, FragmentObserver(this, 14))

        viewModel?.expiryState?.observe(viewLifecycleOwner, FragmentStateObserver(this, 5))

        viewModel?.let { f0.n(viewLifecycleOwner, 18, it.cardNumberBackground, this) }

        viewModel?.let { f0.n(viewLifecycleOwner, 23, it.expiryBackground, this) }

        viewModel?.let { f0.n(viewLifecycleOwner, 0, it.cardNumberError, this) }

        viewModel?.cvvState?.observe(viewLifecycleOwner, FragmentStateObserver(this, 0))

        viewModel?.customNote?.observe(viewLifecycleOwner, FragmentObserver(this, 1))

        viewModel?.expiryError?.observe(viewLifecycleOwner, FragmentStateObserver(this, 2))

        viewModel?.cvvError?.observe(viewLifecycleOwner, FragmentObserver(this, 2))

        viewModel?.nameOnCardState?.observe(viewLifecycleOwner, FragmentObserver(this, 3))

        viewModel?.cardNumberValid?.observe(viewLifecycleOwner, FragmentObserver(this, 4))

        viewModel?.let { f0.n(viewLifecycleOwner, 6, it.showExpiryHint, this) }

        viewModel?.showCvvHint?.observe(viewLifecycleOwner, FragmentStateObserver(this, 4))

        viewModel?.let { f0.n(viewLifecycleOwner, 7, it.showNameOnCard, this) }

        viewModel?.let { f0.n(viewLifecycleOwner, 8, it.showSaveCardSwitch, this) }

        viewModel?.let { f0.n(viewLifecycleOwner, 9, it.cvvBackground, this) }

        viewModel?.let { f0.n(viewLifecycleOwner, 10, it.showTooltip, this) }

        viewModel?.let { f0.n(viewLifecycleOwner, 11, it.expiryTooltip, this) }

        viewModel?.let { f0.n(viewLifecycleOwner, 13, it.cvvTooltip, this) }

        viewModel?.dismissTooltip?.observe(viewLifecycleOwner, com.google.android.gms.common.wrappers.a.H)

        viewModel?.offerDetails?.observe(viewLifecycleOwner, FragmentObserver(this, 6))

        viewModel?.emiDetails?.observe(viewLifecycleOwner, FragmentObserver(this, 7))

        (viewModel as? CardEmiViewModel)
            ?.bottomSheetLayout?.observe(viewLifecycleOwner, FragmentObserver(this, 8))
        (viewModel as? CardEmiViewModel)
            ?.closeEmiTenures?.observe(viewLifecycleOwner, FragmentObserver(this, 9))
        (viewModel as? CardEmiViewModel)
            ?.selectedEmiTenure?.observe(viewLifecycleOwner, FragmentObserver(this, 10))
        (viewModel as? CardEmiViewModel)
            ?.emiInterest?.observe(viewLifecycleOwner, FragmentObserver(this, 11))
        (viewModel as? CardEmiViewModel)
            ?.emiTenureLabel?.observe(viewLifecycleOwner, FragmentObserver(this, 12))
        (viewModel as? CardEmiViewModel)
            ?.emiFooterDetails?.observe(viewLifecycleOwner, FragmentObserver(this, 13))
        (viewModel as? CardEmiViewModel)
            ?.showEmiTenures?.observe(viewLifecycleOwner, FragmentStateObserver(this, 12))

        viewModel?.cardDetailsState?.observe(viewLifecycleOwner, FragmentObserver(this, 0))

        viewModel?.let { f0.n(viewLifecycleOwner, 1, it.cardType, this) }

        viewModel?.cardBinDetails?.observe(viewLifecycleOwner, FragmentStateObserver(this, 1))

        viewModel?.let { f0.n(viewLifecycleOwner, 2, it.isSodexoCard, this) }

        viewModel?.let { f0.n(viewLifecycleOwner, 3, it.isPayEnabled, this) }

        (viewModel as? CardEligibilityViewModel)?.let {
            // These are eligibility-only streams: when viewModel is not a
            // CardEligibilityViewModel, the cast yields null and none of these observers is
            // attached; the CardEmiViewModel casts above work the same way.
            f0.n(viewLifecycleOwner, 4, it.showMobileNumberLayout, this)
        }

        (viewModel as? CardEligibilityViewModel)?.let {
            f0.n(viewLifecycleOwner, 5, it.showCardNumberLayout, this)
        }

        (viewModel as? CardEligibilityViewModel)
            ?.eligibilityResult?.observe(viewLifecycleOwner, FragmentStateObserver(this, 3))

        (viewModel as? CardEligibilityViewModel)
            ?.verifyErrorMessage?.observe(viewLifecycleOwner, FragmentObserver(this, 5))

        (viewModel as? CardEligibilityViewModel)
            ?.mobileNumberErrorMessage?.observe(viewLifecycleOwner, FragmentStateObserver(this, 6))

        (viewModel as? CardEligibilityViewModel)
            ?.mobileNumberBackground?.observe(viewLifecycleOwner, FragmentStateObserver(this, 7))

        (viewModel as? CardEligibilityViewModel)
            ?.footerVisibility?.observe(viewLifecycleOwner, FragmentStateObserver(this, 8))

        (viewModel as? CardEligibilityViewModel)
            ?.emiPlanDetails?.observe(viewLifecycleOwner, FragmentStateObserver(this, 9))

        (viewModel as? CardEligibilityViewModel)
            ?.showVerifyProgress?.observe(viewLifecycleOwner, FragmentStateObserver(this, 10))

        (viewModel as? CardEmiViewModel)
            ?.emiOfferText?.observe(viewLifecycleOwner, FragmentStateObserver(this, 11))

        (viewModel as? CardEligibilityViewModel)?.let {
            f0.n(viewLifecycleOwner, 14, it.emiFooterText, this)
        }

        (viewModel as? CardEligibilityViewModel)?.let {
            f0.n(viewLifecycleOwner, 15, it.showEmiFooter, this)
        }

        (viewModel as? CardEligibilityViewModel)?.let {
            f0.n(viewLifecycleOwner, 16, it.showCvvExpiry, this)
        }

        (viewModel as? CardEligibilityViewModel)?.let {
            f0.n(viewLifecycleOwner, 17, it.emiName, this)
        }

        (viewModel as? CardEligibilityViewModel)?.let {
            f0.n(viewLifecycleOwner, 19, it.showMobileNumberLabel, this)
        }

        viewModel?.let { f0.n(viewLifecycleOwner, 20, it.issuerLogo, this) }

        viewModel?.let { f0.n(viewLifecycleOwner, 21, it.issuerName, this) }

        viewModel?.let { f0.n(viewLifecycleOwner, 22, it.showIssuerImage, this) }

        return view
    }

    // Hides the soft keyboard whenever the fragment pauses, using the same focused-view token
    // lookup as the pay button.
    override fun onPause() {
        super.onPause()

        // Hide the keyboard when the view is paused.
        activity?.run {
            if (!isFinishing && !isDestroyed) {
                val inputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                val currentFocusedView: View? = currentFocus
                val windowToken: IBinder? =
                    (currentFocusedView ?: View(this)).windowToken
                inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
            }
        }
    }

    // Removes globalLayoutListener from addCardLayout's tree observer, and only when both of them
    // are set.
    override fun onDestroy() {
        super.onDestroy()
        val listener = globalLayoutListener
        val layout = addCardLayout
        if (listener != null && layout != null) {
            layout.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        }
    }

    /**
     * Validates the card fields as they gain or lose focus.
     *
     * @param v  The View object.
     * @param hasFocus Whether the View is currently in focus.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // In general, entering a field clears its error or shows a hint, and leaving it validates;
        // results go into the view model's LiveData rather than straight into the views.
        when (v?.id) {
            R.id.et_add_card -> {
                // Receiver registration and the no-internet message happen only when the field
                // gains focus while offline and networkErrorPending is set.
                if (hasFocus && !UiUtils.isNetworkAvailable(context) && networkErrorPending) {
                    val applicationContext: Context? = context?.applicationContext
                    //This will create new object everytime, so older object will be there in memory
                    val receiver = NetworkManager.ConnectivityReceiver()
                    NetworkManager.connectivityReceiver = receiver
                    val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
                    applicationContext?.registerReceiver(
                        receiver,
                        intentFilter
                    )
                    UiUtils.showMessage(
                        resources.getString(R.string.payu_no_internet_connection), R.drawable.payu_no_internet,
                        activity
                    )
                }
                // Runs on every focus change of the card-number field, whether or not the network
                // is available.
                viewModel?.onCardNumberFocusChange(hasFocus)
            }

            R.id.etExpiry -> {
                viewModel?.let {
                    // On focus, the hint shows only when there is no expiry error, so an error
                    // already on screen is not replaced by the hint. In both branches
                    // validateExpiry runs while isExpiryFocused is not yet true here, because the
                    // flag is set only after it on focus and cleared before it on blur.
                    if (hasFocus) {
                        it.validateExpiry()
                        it.isExpiryFocused = true
                        if (it.expiryError.value == null) {
                            it.showExpiryHint.setValue(true)
                        }
                    } else {
                        it.isExpiryFocused = false
                        it.validateExpiry()
                        if (it.isExpiryValid) {
                            it.expiryError.setValue(null)
                        } else {
                            it.expiryError.setValue(it.context.getString(R.string.payu_invalid_expiry))
                        }
                    }
                }
            }

            R.id.etCvv -> {
                viewModel?.let {
                    // Same order and rules as the expiry case, using isCvvFocused, showCvvHint and
                    // the CVV error text.
                    if (hasFocus) {
                        it.validateCvv()
                        it.isCvvFocused = true
                        if (it.cvvError.value == null) {
                            it.showCvvHint.setValue(true)
                        }
                    } else {
                        it.isCvvFocused = false
                        it.validateCvv()
                        if (it.isCvvValid) {
                            it.cvvError.setValue(null)
                        } else {
                            it.cvvError.setValue(it.context.getString(R.string.payu_cvv_error))
                        }
                    }
                }
            }

            R.id.et_bajaj_card_no -> {
                val cardEligibilityViewModel = viewModel as? CardEligibilityViewModel
                cardEligibilityViewModel?.run {
                    val bajajCardNumber = bajajCardNumberEditText?.text.toString()
                    val correctBajajCardNumberValidationEvent = cardNumberValid
                    val bajajCardNumberErrorText = cardNumberError

                    // Gaining focus clears the error and marks the number valid while it is
                    // edited. Leaving the field shows an error only when isCardNumberValid is
                    // false, as last set by onMonitoredTextChanged.
                    if (hasFocus) {
                        bajajCardNumberErrorText.setValue(null)
                        correctBajajCardNumberValidationEvent.setValue(true)
                    } else {
                        if (!isCardNumberValid) {
                            showCardNumberError()
                        } else {
                            bajajCardNumberErrorText.setValue(null)
                            correctBajajCardNumberValidationEvent.setValue(true)
                        }
                    }
                }
            }

            R.id.etMobileNumber -> {
                /* On Focusing the Digits corner image and error text update. */
                val cardEligibilityViewModel = viewModel as? CardEligibilityViewModel
                cardEligibilityViewModel?.run {
                    val mobileNumber = mobileNumberEditText?.text.toString()
                    val mobileNumberErrorText = mobileNumberErrorMessage
                    val mobileNumberBackgroundEvent = mobileNumberBackground
                    // Matches exactly ten digits whose first digit is 6, 7, 8 or 9, because
                    // matches() needs the whole string: "9876543210" passes, while "5876543210"
                    // and "987654321" fail.
                    val mobileNumberValidationPattern = Pattern.compile("[6789][0-9]{9}?")
                    var isMobileNumberValid = false

                    if (mobileNumber.isNotEmpty() && mobileNumberValidationPattern.matcher(
                            mobileNumber
                        ).matches()
                    ) {
                        isMobileNumberValid = true
                    }
                    // isValidMobileNumber is refreshed on every focus change. Focus then shows the
                    // highlighted background with no error, and leaving shows either the normal
                    // background or the red one with the invalid-number text.
                    isValidMobileNumber = isMobileNumberValid
                    if (hasFocus) {
                        mobileNumberErrorText.setValue(null)
                        mobileNumberBackgroundEvent.setValue(R.drawable.payu_rounded_corner_image_for_edittext_highlighted)
                    } else {
                        if (isMobileNumberValid) {
                            mobileNumberBackgroundEvent.setValue(R.drawable.payu_rounded_corner_image_for_edittext)
                        } else {
                            mobileNumberErrorText.setValue(context.getString(R.string.payu_invalid_mobile_number))
                            mobileNumberBackgroundEvent.setValue(R.drawable.payu_rounded_corner_image_red)
                        }
                    }
                }
            }
        }
    }

    /**
     * Validates the text entered in one of the card fields.
     *
     * @param viewId The view id that is generating the callback.
     * @param text   The text set inside the affected EditText.
     */
    fun onMonitoredTextChanged(viewId: Int, text: String) {
        // Each card field stores its latest text in the view model, dismisses any open tooltip and
        // revalidates, so validation always sees the current text.
        when (viewId) {
            R.id.et_add_card -> {
                viewModel?.let {
                    it.cardNumberText = text
                    it.dismissTooltip.setValue(true)
                    it.validateCardNumber()
                }
            }
            R.id.etExpiry -> {
                viewModel?.let {
                    it.expiryText = text
                    it.dismissTooltip.setValue(true)
                    it.validateExpiry()
                }
            }
            R.id.etCvv -> {
                viewModel?.let {
                    it.cvvText = text
                    it.dismissTooltip.setValue(true)
                    it.validateCvv()
                }
            }
            R.id.etNameOnCard -> {
                viewModel?.let {
                    // Empty text is invalid; otherwise only letters, digits, dots and spaces pass,
                    // so "J. Doe 2" is valid and "O'Neil" is not, and the pay button state is
                    // refreshed afterwards.
                    it.isNameOnCardValid =
                        if (text.isEmpty()) false else Pattern.compile("^[a-zA-Z0-9. ]+$").matcher(text).matches()
                    it.updatePayButtonState()
                }
            }
            R.id.etMobileNumber -> {
                /* On Adding a Number, Phone Number get validated to be exactly 10 Digits. */
                val cardEligibilityViewModel = viewModel as? CardEligibilityViewModel
                cardEligibilityViewModel?.run {
                    // The raw text is stored and later sent as phoneNumber, while the check uses a
                    // trimmed copy, so " 9876543210 " counts as valid.
                    mobileNumberText = text

                    val mobileNumber = text.trim()
                    val mobileNumberValidationPattern = Pattern.compile("[6789][0-9]{9}?")
                    var isMobileNumberValid = false

                    if (mobileNumber.isNotEmpty() && mobileNumberValidationPattern.matcher(
                            mobileNumber
                        ).matches()
                    ) {
                        isMobileNumberValid = true
                    }
                    this.isValidMobileNumber = isMobileNumberValid
                    // Only a valid number starts the eligibility check, and only when the first
                    // payment option is an EMIOption. showVerifyProgress is set first, and the
                    // view model itself is passed to verifyEligibilityAPI as the second argument.
                    if (isMobileNumberValid) {
                        // A valid number still needs an eligibility check with the server.
                        (paymentOptions[0] as? EMIOption)?.apply {
                            this.phoneNumber = text
                            this@run.showVerifyProgress.setValue(true)
                            val apiLayer = SdkUiInitializer.apiLayer
                            apiLayer?.verifyEligibilityAPI(
                                this,
                                this@run
                            )
                        }
                    }
                    // Runs whether or not verification started, so the pay button reflects the new
                    // validity at once.
                    updatePayButtonState()
                }
            }
            R.id.et_bajaj_card_no -> {
                val cardEligibilityViewModel = viewModel as? CardEligibilityViewModel
                cardEligibilityViewModel?.run {
                    // Every edit clears the error, marks the number as entered and unverified, and
                    // replaces isCardNumberValid with the result computed below; the true set
                    // first is overwritten before updatePayButtonState runs.
                    bajajCardNumberText = text
                    this.cardNumberError.setValue(null)
                    val bajajCardNumber = text.trim()

                    isCardNumberValid = true
                    var isBajajCardNumberValid = false
                    // Exactly 16 digits beginning with 203040; any other text is invalid without
                    // running the checksum.
                    val bajajCardRegexPattern = "^203040\\d{10}$"
                    val bajajCardValidationPattern = Pattern.compile(bajajCardRegexPattern)

                    if (bajajCardNumber.isNotEmpty() && bajajCardValidationPattern.matcher(
                            bajajCardNumber
                        ).matches()
                    ) {
                        /* Luhn checksum, starting from the rightmost digit. */
                        var checkSum = 0
                        // Luhn walk from the rightmost digit, doubling every second digit. For
                        // 2030400000000002, the doubled digits 2, 3 and 4 give 4, 6 and 8, and
                        // with the final 2 the sum is 20, which passes because 20 % 10 is 0.
                        var doubleDigit = false
                        var i = bajajCardNumber.length - 1
                        while (i >= 0) {
                            var digit = bajajCardNumber.substring(i, i + 1).toInt()
                            if (doubleDigit) {
                                digit *= 2
                                if (digit > 9) {
                                    // A doubled digit above 9 is replaced by the sum of its own
                                    // digits: 7 doubled is 14, and 14 % 10 + 1 = 5.
                                    digit = digit % 10 + 1
                                }
                            }
                            checkSum += digit
                            doubleDigit = !doubleDigit
                            i--
                        }
                        isBajajCardNumberValid = checkSum % 10 == 0
                    }
                    isCardNumberValid = isBajajCardNumberValid
                    isBajajCardNumberEntered = true
                    // Any edit invalidates an earlier verification, so the number must be verified
                    // again.
                    isBajajCardNumberVerified = false
                    updatePayButtonState()
                }
            }
        }
    }

    // Focuses v and tells the view model that the card number gained focus whatever v is. It then
    // posts a request to show the soft keyboard for v after focusDelayMillis, which is 500 ms.
    fun requestFieldFocus(v: View?) {
        v?.requestFocus()
        viewModel?.onCardNumberFocusChange(true)
        Handler().postDelayed({ v?.let { (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(it, 0) } }, focusDelayMillis)
    }

    // Required by MonitoringEditText.OnMonitorListener; this callback does nothing here.
    override fun onTextMonitored() {}
}
