/*
 * Shows a wallet or UPI entry screen where the user types or picks a phone number, verifies it and
 * starts a payment. onCreate reads the PaymentModel from the arguments. onCreateView then binds
 * the views, pushes the option's charges to an activity-scoped ChargeViewModel and builds a
 * fragment-scoped HintViewModel, whose LiveData fields are observed to drive the views. Input
 * flows the other way: focus changes, the verify link and a number picked through onActivityResult
 * call into HintViewModel, while the pay button hands a newly built PaymentModel to
 * SdkUiInitializer.apiLayer. Both taps check connectivity first and call showNoInternetMessage
 * when offline.
 */
package com.payu.ui.view.fragments

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.auth.api.credentials.Credential
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.managers.ConnectivityManager
import com.payu.ui.model.utils.UiUtils
import com.payu.ui.viewmodel.BankingViewModelFactory
import com.payu.ui.viewmodel.ChargeViewModel
import com.payu.ui.viewmodel.HintViewModel

/**
 * The fragment is its own click listener for the verify text and pay button and its own focus
 * listener for the phone input, so onClick and onFocusChange dispatch on view id.
 */
class WalletFragment : Fragment(), View.OnClickListener, View.OnFocusChangeListener {
    var walletNameText: TextView? = null
    @JvmField var phoneNumberLabel: TextView? = null
    @JvmField var verifyNumberText: TextView? = null
    var verifiedText: TextView? = null
    @JvmField var footerWalletNameText: TextView? = null
    @JvmField var payButton: Button? = null
    @JvmField var walletFooter: LinearLayout? = null
    @JvmField var walletIcon: ImageView? = null
    @JvmField var verifyProgressBar: ProgressBar? = null
    @JvmField var verifiedIcon: ImageView? = null
    @JvmField var phoneNumberLayout: RelativeLayout? = null
    @JvmField var phoneInput: EditText? = null
    var consentText: TextView? = null
    /**
     * Minimum gap in milliseconds between accepted pay taps, compared against differences of
     * SystemClock.elapsedRealtime in onClick.
     */
    @JvmField val debounceInterval = 1000
    /**
     * Time of the last accepted pay tap on the elapsedRealtime clock; starting at 0 lets the first
     * tap through.
     */
    var lastClickTime: Long = 0

    /**
     * Set from the fragment arguments in onCreate and read in onCreateView for the charges and as
     * the view model factory argument, so it must be in place before the view is created.
     */
    var paymentModel: PaymentModel? = null
    /**
     * Stays null if the activity is finishing or destroyed when the view is created; every later
     * use goes through ?. so those calls then do nothing.
     */
    @JvmField var viewModel: HintViewModel? = null
    var siSummaryTitle: TextView? = null
    var siSummaryTitleLayout: RelativeLayout? = null

    /**
     * Each call makes a new ConnectivityReceiver, stores it in
     * ConnectivityManager.connectivityReceiver and registers it on the application context for
     * connectivity-change broadcasts, then shows the no-internet message with its icon over the
     * activity. context!! throws if the fragment is not attached.
     */
    fun showNoInternetMessage() {
        val applicationContext = context!!.applicationContext
        val receiver = ConnectivityManager.ConnectivityReceiver()
        ConnectivityManager.connectivityReceiver = receiver
        applicationContext?.registerReceiver(
            receiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        )
        UiUtils.showMessage(
            context!!.resources
                .getString(R.string.payu_no_internet_connection), R.drawable.payu_no_internet,
            activity
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1000 is handled here; any other result only passes through super.
        if (requestCode == 1000) {
            viewModel?.hintRequested = false
            // -1 is Activity.RESULT_OK. A cancelled or data-less result takes the else branch,
            // which clears the pending hint flag and sets hintRequestFailed to false.
            if (resultCode == -1 && data != null) {
                val credential: Credential? =
                    data.getParcelableExtra("com.google.android.gms.credentials.Credential")
                if (credential != null) {
                    val trimmedId = credential.id
                    // The Credential id carries the picked number; an empty id leaves the view
                    // model untouched apart from hintRequested, which was cleared above.
                    if (trimmedId.isNotEmpty()) {
                        viewModel?.let {
                            it.hintRequested = false
                            // Keep only the last 10 characters of the picked number
                            it.hintPhoneNumber.value = trimmedId.trim().takeLast(10)
                            // Example: an id of "+919876543210" is trimmed and cut to
                            // "9876543210", which is stored in hintPhoneNumber and passed straight
                            // to verification.
                            it.verifyPhoneNumber(it.hintPhoneNumber.value)
                        }
                    }
                }
            } else {
                viewModel?.let {
                    it.hintRequested = false
                    it.hintRequestFailed.value = false
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvVerifyNumber -> {
                // Focus moves to the phone row first, so it happens even when the tap is then
                // rejected for lack of internet.
                phoneNumberLayout?.requestFocus()
                if (!UiUtils.isInternetAvailable(context)) {
                    showNoInternetMessage()
                    return
                }
                UiUtils.dismissMessage()
                // Runs only when the model has a payment type and the activity is not finishing.
                // The type label is UPI for UPI and Olamoney for every other type.
                paymentModel?.paymentOption?.paymentType?.let { paymentType ->
                    activity?.let { activity ->
                        if (!activity.isFinishing) {
                            val context: Context = activity.applicationContext
                            // Any exception inside is printed and swallowed, so the verify call
                            // below still runs.
                            try {
                                val analyticsData = com.google.android.gms.common.wrappers.a.e()
                                if (paymentType == PaymentType.UPI) {
                                    analyticsData.s("type", "UPI")
                                } else {
                                    analyticsData.s("type", "Olamoney")
                                }
                                analyticsData.s("event_value", "Verify Api Called")
                                com.google.android.gms.common.wrappers.a.n(context, analyticsData)
                            } catch (exception: Exception) {
                                exception.printStackTrace()
                            }
                        }
                    }
                }

                // Verification uses the raw field text, untrimmed, unlike the pay branch.
                viewModel?.verifyPhoneNumber(phoneInput?.text.toString())
            }

            R.id.btnPay -> {
                // Example: after a tap accepted at 5000 ms, a tap at 5600 ms is dropped (600 <
                // 1000) and one at 6100 ms is accepted. The timestamp is updated before the
                // connectivity check, so an offline tap also starts a new window.
                if (SystemClock.elapsedRealtime() - lastClickTime < debounceInterval) {
                    return
                }
                lastClickTime = SystemClock.elapsedRealtime()
                if (UiUtils.isInternetAvailable(context)) {
                    UiUtils.dismissMessage()
                    // Runs only when a selected option exists and the activity is not finishing;
                    // it is passed the application context, the option and null.
                    viewModel?.selectedOption?.let { option ->
                        activity?.let { activity ->
                            if (!activity.isFinishing) {
                                com.google.android.gms.common.wrappers.a.i(
                                    activity.applicationContext, option, null
                                )
                            }
                        }
                    }
                    // The same trimmed field becomes either the wallet phone number or the UPI
                    // VPA, depending on the payment type.
                    val phone = phoneInput?.text.toString().trim()
                    viewModel?.paymentType?.let { paymentType ->
                        val application = viewModel?.application
                        val flowState = viewModel?.flowState
                        // Payment types other than WALLET and UPI fall through to the empty
                        // branch, and no payment is made.
                        when (paymentType) {
                            PaymentType.WALLET -> {
                                // Precondition: for WALLET the selected option must be a non-null
                                // WalletOption, or this cast throws. The option is changed in
                                // place before being sent.
                                val walletOption = viewModel?.selectedOption as WalletOption
                                walletOption.phoneNumber = phone
                                // A new PaymentModel is built here instead of reusing the
                                // fragment's paymentModel, and it carries the view model's flow
                                // state. The payment data is prepared from the option's additional
                                // charge.
                                SdkUiInitializer.apiLayer?.makePayment(
                                    PaymentModel().apply {
                                        paymentOption = walletOption
                                        paymentFlowState = flowState
                                    },
                                    UiUtils.preparePaymentData(
                                        application, walletOption.additionalCharge, null
                                    )
                                )
                            }

                            PaymentType.UPI -> {
                                // Same precondition for UPI: selectedOption must be a non-null
                                // UPIOption, or the cast throws.
                                val upiOption = viewModel?.selectedOption as UPIOption
                                upiOption.vpa = phone
                                SdkUiInitializer.apiLayer?.makePayment(
                                    PaymentModel().apply {
                                        paymentOption = upiOption
                                        paymentFlowState = flowState
                                    },
                                    UiUtils.preparePaymentData(
                                        application, upiOption.additionalCharge, null
                                    )
                                )
                            }

                            else -> {}
                        }
                    }
                } else {
                    showNoInternetMessage()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are optional; without them paymentModel stays null, so the charge update below
        // receives null for both charge and gst.
        arguments?.let { bundle ->
            paymentModel = bundle.getParcelable("paymentModel")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_wallet, container, false)
        walletNameText = view.findViewById(R.id.tvWalletName)
        phoneNumberLabel = view.findViewById(R.id.tvPhoneNumberLabel)
        verifyNumberText = view.findViewById(R.id.tvVerifyNumber)
        verifiedText = view.findViewById(R.id.tvVerifiedText)
        footerWalletNameText = view.findViewById(R.id.tvFooterWalletName)
        payButton = view.findViewById(R.id.btnPay)
        walletFooter = view.findViewById(R.id.llWalletFooter)
        walletIcon = view.findViewById(R.id.ivWallet)
        view.findViewById<SwitchCompat>(R.id.switchSaveWallet)
        verifyProgressBar = view.findViewById(R.id.pbVerify)
        verifiedIcon = view.findViewById(R.id.ivVerified)
        phoneNumberLayout = view.findViewById(R.id.rlPhoneNumber)
        phoneInput = view.findViewById(R.id.etPhone)
        siSummaryTitle = view.findViewById(R.id.tv_si_summary_title) as TextView
        siSummaryTitleLayout = view.findViewById(R.id.tv_si_summary_title_layout) as RelativeLayout
        // The fragment handles focus on the phone field and clicks on verify and pay, and the
        // PhoneTextWatcher is given the fragment itself.
        phoneInput?.onFocusChangeListener = this@WalletFragment
        verifyNumberText?.setOnClickListener(this)
        payButton?.setOnClickListener(this)
        phoneInput?.addTextChangedListener((PhoneTextWatcher(this)))

        consentText = view.findViewById(R.id.tv_consent_text)

        activity?.let {
            // ViewModelProvider on the activity returns the activity-scoped ChargeViewModel, so
            // the charge and GST pushed here go to the instance shared across that activity.
            // Without an activity an Exception is thrown and no view is returned.
            val chargeViewModel = ViewModelProvider(it).get(ChargeViewModel::class.java)
            chargeViewModel.updateCharges(
                charge = paymentModel?.paymentOption?.additionalCharge,
                gst = paymentModel?.paymentOption?.gst,
                isNativeOTPFlow = false
            )
        } ?: throw Exception("Invalid Activity")

        // Passed to BankingViewModelFactory under the key paymentModel, so the view model starts
        // from the same model read in onCreate.
        val arguments = hashMapOf<String, Any?>().apply {
            put("paymentModel", paymentModel)
        }
        activity?.let { activity ->
            if (!activity.isFinishing && !activity.isDestroyed) {
                val factory = BankingViewModelFactory(activity.application, arguments)
                // Scoped to this fragment, unlike ChargeViewModel, which is scoped to the
                // activity.
                viewModel = ViewModelProvider(
                    this,
                    (factory)
                ).get(HintViewModel::class.java)
            }
        }
        // Every observer below uses the fragment itself as LifecycleOwner and is registered only
        // if viewModel was created; each is handed the fragment so it can update its views.
        viewModel?.toastMessage?.observe(this@WalletFragment, ItemObserver(this@WalletFragment, 5))
        viewModel?.verifyProgress?.observe(
            this@WalletFragment, ViewStateObserver(
                this@WalletFragment, 4
            )
        )

        viewModel?.verifiedStatus?.observe(
            this@WalletFragment, ViewStateObserver(
                this@WalletFragment, 5
            )
        )
        viewModel?.phoneError?.observe(this@WalletFragment, ViewStateObserver(this@WalletFragment, 6))

        viewModel?.phoneVisibility?.observe(
            this@WalletFragment, ViewStateObserver(
                this@WalletFragment, 7
            )
        )

        viewModel?.walletNameData?.observe(
            this@WalletFragment, ViewStateObserver(
                this@WalletFragment, 8
            )
        )
        viewModel?.footerVisibility?.observe(
            this@WalletFragment, ViewStateObserver(
                this@WalletFragment, 9
            )
        )

        viewModel?.paymentButtonState?.observe(
            this@WalletFragment, ViewStateObserver(
                this@WalletFragment, 10
            )
        )

        viewModel?.consentVisibility?.observe(
            this@WalletFragment, ViewStateObserver(
                this@WalletFragment, 11
            )
        )

        viewModel?.siSummaryVisibility?.observe(
            this@WalletFragment, ViewStateObserver(
                this@WalletFragment, 0
            )
        )

        viewModel?.phoneFocusRequest?.observe(
            this@WalletFragment, ViewStateObserver(
                this@WalletFragment, 1
            )
        )

        viewModel?.verifyVisibility?.observe(
            this@WalletFragment, ViewStateObserver(
                this@WalletFragment, 2
            )
        )

        viewModel?.verifyButtonText?.observe(
            this@WalletFragment, ViewStateObserver(
                this@WalletFragment, 3
            )
        )

        viewModel?.phoneTextChange?.observe(this@WalletFragment, ItemObserver(this@WalletFragment, 0))
        // This observer is inline: true shows verifiedText, and false hides it with GONE so it
        // takes no layout space.
        viewModel?.verifiedIconVisibility?.observe(
            this@WalletFragment,
            { verifiedText?.visibility = if (it) View.VISIBLE else View.GONE }
        )
        viewModel?.hintRequestFailed?.observe(this@WalletFragment, ItemObserver(this@WalletFragment, 1))
        viewModel?.phoneHint?.observe(this@WalletFragment, ItemObserver(this@WalletFragment, 2))
        viewModel?.hintPhoneNumber?.observe(this@WalletFragment, ItemObserver(this@WalletFragment, 3))
        viewModel?.walletNameSource?.observe(this@WalletFragment, ItemObserver(this@WalletFragment, 4))
        viewModel?.consentSource?.observe(this@WalletFragment, ItemObserver(this@WalletFragment, 6))
        viewModel?.walletLogo?.observe(this@WalletFragment, ItemObserver(this@WalletFragment, 7))
        viewModel?.consentTextSource?.observe(this@WalletFragment, ItemObserver(this@WalletFragment, 8))

        // onPhoneFocusChanged(true) is called directly, so the view model gets the focused state
        // at creation without relying on a focus event being delivered.
        phoneInput?.requestFocus()
        viewModel?.onPhoneFocusChanged(true)
        return view
    }

    /**
     * Only focus changes of the phone field reach the view model; all other views are ignored.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (v?.id == R.id.etPhone) {
            viewModel?.onPhoneFocusChanged(hasFocus)
        }
    }
}
