/*
 * Collects a beneficiary's bank account number, account holder name, IFSC code, account type and
 * optional verification mode, then starts a net-banking payment. onCreate reads the PaymentModel
 * from the arguments. onCreateView binds the views, creates a NetBankingViewModel through
 * BankingViewModelFactory and an activity-scoped ChargeViewModel, and connects the view model's
 * LiveData to BottomSheetObserver and CardObserver instances. Focus and text changes go to the
 * view model, which keeps the validity flags and refreshes the pay button. Account type and
 * verification mode are picked in a BottomSheetFragment that calls back into bindBottomSheet, and
 * the pay click turns the entered values into SI beneficiary details and a makePayment call.
 */
package com.payu.ui.view.fragments

import android.app.Activity
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.payu.base.models.PayUBeneficiaryAccountType
import com.payu.base.models.PayUBeneficiaryDetail
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentType
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.managers.NetworkManager
import com.payu.ui.model.utils.UiUtils
import com.payu.ui.model.widgets.BottomSheetFragment
import com.payu.ui.viewmodel.BankingViewModelFactory
import com.payu.ui.viewmodel.ChargeViewModel
import com.payu.ui.viewmodel.NetBankingViewModel
import java.util.HashMap
import java.util.regex.Pattern

class AddNetBankingDetailsFragment : Fragment(), View.OnFocusChangeListener, View.OnClickListener,
    BottomSheetFragment.BindListener, TextWatcher {

    /**
     * Filled from the arguments in onCreate and handed to the view model factory; the pay handler
     * builds a new PaymentModel instead of sending this one.
     */
    var paymentModel: PaymentModel? = null
    var accountNumberInput: EditText? = null
    var ifscInput: EditText? = null
    @JvmField var ifscErrorText: TextView? = null
    var accountHolderNameInput: EditText? = null
    var accountTypeInput: EditText? = null
    var verificationModeInput: EditText? = null
    var bankImage: ImageView? = null
    var viewModel: NetBankingViewModel? = null
    var accountNumberLayout: RelativeLayout? = null
    /**
     * Replaced by showBottomSheet each time a sheet opens, so it always refers to the most
     * recently shown sheet.
     */
    var bottomSheet: BottomSheetFragment? = null
    var payButton: Button? = null
    /**
     * Text of the radio button picked in the account-type sheet. The pay handler dereferences it
     * with !!, so it must be set through that sheet before Pay is handled.
     */
    var accountType: String? = null
    /**
     * Resource id of the checked account-type radio button, kept so a reopened account-type sheet
     * shows the earlier choice.
     */
    var accountTypeCheckedId: Int? = null
    var consentText: TextView? = null
    @JvmField var accountNumberErrorText: TextView? = null
    @JvmField var ifscLayout: RelativeLayout? = null
    @JvmField var accountHolderNameLayout: RelativeLayout? = null
    @JvmField var accountTypeLayout: RelativeLayout? = null
    @JvmField var accountNumberLabel: TextView? = null
    var verificationModeLinearLayout: LinearLayout? = null
    @JvmField var verificationModeLayout: RelativeLayout? = null
    var siSummaryTitle: TextView? = null
    var siSummaryTitleLayout: RelativeLayout? = null
    @JvmField var ifscProgressBar: ProgressBar? = null

    /**
     * Runs before onCreateView, which needs paymentModel both for the factory arguments and for
     * the additional-charge update.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            paymentModel = it.getParcelable<PaymentModel>(ARG_PAYMENT_MODEL)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view: View? = inflater.inflate(
            R.layout.add_net_banking_details_layout,
            container, false
        )

        accountNumberInput = view?.findViewById<EditText>(R.id.et_account_number)
        accountHolderNameInput = view?.findViewById<EditText>(R.id.et_account_holder_name)
        ifscInput = view?.findViewById<EditText>(R.id.etIfsc)
        // AllCaps turns typed letters into uppercase before they reach the text, so the IFSC
        // pattern, which accepts only A-Z and 0-9, still matches input typed in lowercase.
        // LengthFilter stops entry at 11 characters, the same length at which afterTextChanged
        // switches from the length check to the pattern check.
        ifscInput?.let {
            it.filters = arrayOf<InputFilter>(
                InputFilter.AllCaps(),
                InputFilter.LengthFilter(IFSC_MAX_LENGTH)
            )
        }

        ifscErrorText = view?.findViewById<TextView>(R.id.tvIfscError)
        ifscProgressBar = view?.findViewById<ProgressBar>(R.id.pbfetchIfsc)
        accountTypeInput = view?.findViewById<EditText>(R.id.et_account_type)
        bankImage = view?.findViewById<ImageView>(R.id.iv_bank_image)
        accountNumberLayout = view?.findViewById<RelativeLayout>(R.id.rlAccountNumber)
        payButton = view?.findViewById<Button>(R.id.btnPay)
        consentText = view?.findViewById<TextView>(R.id.tv_consent_text)
        accountNumberErrorText = view?.findViewById<TextView>(R.id.tvAccountNumberMinLengthError)
        accountHolderNameLayout = view?.findViewById<RelativeLayout>(R.id.rlAccountHolderName)
        ifscLayout = view?.findViewById<RelativeLayout>(R.id.rlIfsc)
        accountTypeLayout = view?.findViewById<RelativeLayout>(R.id.rlAccountType)
        accountNumberLabel = view?.findViewById<TextView>(R.id.tvAccountNumberLabel)
        verificationModeLayout = view?.findViewById<RelativeLayout>(R.id.rlVerificationMode)
        verificationModeLinearLayout = view?.findViewById<LinearLayout>(R.id.llVerificationMode)
        verificationModeInput = view?.findViewById<EditText>(R.id.et_verification_mode)
        siSummaryTitle = view?.findViewById<TextView>(R.id.tv_si_summary_title)
        siSummaryTitleLayout = view?.findViewById<RelativeLayout>(R.id.tv_si_summary_title_layout)

        // Pay starts dimmed and disabled. After every text change afterTextChanged calls
        // refreshPayButton on the view model.
        payButton?.alpha = 0.5f
        payButton?.isEnabled = false
        // Only the three typed fields get focus listeners. The account type and verification mode
        // fields react to clicks instead, and each click opens a bottom sheet.
        accountNumberInput?.onFocusChangeListener = this@AddNetBankingDetailsFragment
        accountHolderNameInput?.onFocusChangeListener = this@AddNetBankingDetailsFragment
        ifscInput?.onFocusChangeListener = this@AddNetBankingDetailsFragment
        accountTypeInput?.setOnClickListener(this@AddNetBankingDetailsFragment)
        verificationModeInput?.setOnClickListener(this@AddNetBankingDetailsFragment)
        // One TextWatcher is shared by four fields. afterTextChanged ignores the Editable it
        // receives and tells the fields apart by which one has focus.
        accountNumberInput?.addTextChangedListener(this@AddNetBankingDetailsFragment)
        accountHolderNameInput?.addTextChangedListener(this@AddNetBankingDetailsFragment)
        ifscInput?.addTextChangedListener(this@AddNetBankingDetailsFragment)
        accountTypeInput?.addTextChangedListener(this@AddNetBankingDetailsFragment)

        payButton?.setOnClickListener(this@AddNetBankingDetailsFragment)

        // The factory receives the PaymentModel under the same key that was used to read it from
        // the fragment arguments.
        val args = HashMap<String?, Any?>()
        args.put(ARG_PAYMENT_MODEL, paymentModel)
        var mSelectedPaymentOptionsViewModel: ChargeViewModel? = null
        val activity = getActivity()
        // Both view models are created only while the activity is alive. If it is not, viewModel
        // stays null, every viewModel?. call below is skipped and no observers are attached.
        if (activity != null && !activity.isFinishing && !activity.isDestroyed()) {
            val factory = BankingViewModelFactory(activity.getApplication(), args)
            viewModel = ViewModelProvider(this, factory).get(
                NetBankingViewModel::class.java
            )

            val fragmentActivity = getActivity() ?: throw Exception("Invalid Activity")
            // Because the activity is the owner, this ChargeViewModel instance is shared with
            // other fragments of the same activity. The third argument is true only when the
            // payment type is NB and SI parameters exist.
            mSelectedPaymentOptionsViewModel =
                ViewModelProvider(fragmentActivity).get(
                    ChargeViewModel::class.java
                )
            mSelectedPaymentOptionsViewModel.updateAdditionalCharges(
                paymentModel?.paymentOption?.additionalCharge,
                paymentModel?.paymentOption?.gst,
                paymentModel?.paymentOption?.paymentType != null && paymentModel?.paymentOption?.paymentType == PaymentType.NB && SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams != null
            )
        }

        // Every observer is tied to viewLifecycleOwner, so it stops when the view is destroyed and
        // is not doubled when the view is recreated. Each one receives this fragment and an
        // integer: BottomSheetObserver gets 0 to 10 and CardObserver gets 0 to 8, each number used
        // once per class. The same number can therefore appear under both classes.
        viewModel?.loadingEvent?.observe(
            viewLifecycleOwner,
            BottomSheetObserver(
                this,
                3
            )
        )

        viewModel?.focusFlag?.observe(
            viewLifecycleOwner,
            BottomSheetObserver(
                this,
                5
            )
        )
        viewModel?.dismissEvent?.observe(
            viewLifecycleOwner,
            BottomSheetObserver(
                this,
                6
            )
        )
        viewModel?.verificationSheetEvent?.observe(
            viewLifecycleOwner,
            BottomSheetObserver(
                this,
                7
            )
        )

        viewModel?.accountTypeSheetEvent?.observe(
            viewLifecycleOwner,
            BottomSheetObserver(
                this,
                8
            )
        )

        viewModel?.bottomSheetRequest?.observe(
            viewLifecycleOwner,
            BottomSheetObserver(
                this,
                9
            )
        )

        viewModel?.closeSheetEvent?.observe(
            viewLifecycleOwner,
            BottomSheetObserver(
                this,
                10
            )
        )

        viewModel?.paymentEvent?.observe(
            viewLifecycleOwner,
            BottomSheetObserver(
                this,
                0
            )
        )

        // These CardObserver bindings carry the border resources of the five input rows, the
        // account type label and the three error messages.
        viewModel?.accountNumberIconRes?.observe(
            viewLifecycleOwner,
            CardObserver(
                this,
                0
            )
        )
        viewModel?.accountHolderIconRes?.observe(
            viewLifecycleOwner,
            CardObserver(
                this,
                1
            )
        )
        viewModel?.ifscIconRes?.observe(
            viewLifecycleOwner,
            CardObserver(
                this,
                2
            )
        )
        viewModel?.accountTypeIconRes?.observe(
            viewLifecycleOwner,
            CardObserver(
                this,
                3
            )
        )
        viewModel?.verificationModeIconRes?.observe(
            viewLifecycleOwner,
            CardObserver(
                this,
                4
            )
        )
        viewModel?.accountTypeLabel?.observe(
            viewLifecycleOwner,
            CardObserver(
                this,
                5
            )
        )
        viewModel?.ifscErrorMessage?.observe(
            viewLifecycleOwner,
            CardObserver(
                this,
                6
            )
        )
        viewModel?.accountNumberErrorMessage?.observe(
            viewLifecycleOwner,
            CardObserver(
                this,
                7
            )
        )

        viewModel?.accountHolderErrorMessage?.observe(
            viewLifecycleOwner,
            CardObserver(
                this,
                8
            )
        )
        viewModel?.showSnackbarEvent?.observe(
            viewLifecycleOwner,
            BottomSheetObserver(
                this,
                1
            )
        )
        viewModel?.showToastEvent?.observe(
            viewLifecycleOwner,
            BottomSheetObserver(
                this,
                2
            )
        )

        viewModel?.navigateEvent?.observe(
            viewLifecycleOwner,
            BottomSheetObserver(
                this,
                4
            )
        )

        // Focus starts on the account number field, and the view model's focus state is set to
        // match.
        accountNumberInput?.requestFocus()
        viewModel?.setAccountNumberFocused(true)
        return view
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Focus is moved to the account-type row, focusFlag is cleared, and the sheet's layout
            // id is posted on accountTypeSheetEvent to request the sheet.
            R.id.et_account_type -> {
                accountTypeLayout?.requestFocus()

                viewModel?.focusFlag?.setValue(false)
                viewModel?.let { vm ->
                    vm.focusFlag.setValue(false)
                    vm.accountTypeSheetEvent.setValue(R.layout.account_type_bottom_sheet_layout)
                }
            }

            // Same sequence as the account type branch, but it posts the verification-mode sheet
            // layout on verificationSheetEvent.
            R.id.et_verification_mode -> {
                verificationModeLayout?.requestFocus()

                viewModel?.focusFlag?.setValue(false)
                viewModel?.let { vm ->
                    vm.focusFlag.setValue(false)
                    vm.verificationSheetEvent.setValue(R.layout.mode_of_verification_type_bottom_sheet_layout)
                }
            }

            R.id.btnPay -> {
                // Connectivity is checked before anything is read from the form. When offline, no
                // payment is attempted.
                val isInternetAvailable = UiUtils.isInternetAvailable(context)
                if (isInternetAvailable) {
                    UiUtils.hideKeyboard()
                    viewModel?.let { vm ->
                        val accountHolderName = accountHolderNameInput?.text.toString()
                        val accountNumber = accountNumberInput?.text.toString()
                        val ifsc = ifscInput?.text.toString()
                        // Any text other than the two listed strings maps to SAVINGS. The
                        // selection sheet itself marks only the SAVINGS and CURRENT type names as
                        // valid.
                        val accountTypeName = accountType!!

                        // Map UI account type to PayU enum
                        val accountTypeEnum = when (accountTypeName) {
                            "Savings account" -> PayUBeneficiaryAccountType.SAVINGS
                            "Current account" -> PayUBeneficiaryAccountType.CURRENT
                            else -> PayUBeneficiaryAccountType.SAVINGS // Default fallback
                        }

                        // Get the SI parameters
                        val siParams =
                            SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams

                        // Beneficiary details are attached only in the SI flow. Name, account
                        // number and IFSC are trimmed, and the verification mode is added only
                        // when the view model holds a non-empty one.
                        if (siParams != null) {
                            // Build beneficiary details
                            val beneficiaryDetailBuilder = PayUBeneficiaryDetail.Builder()
                                .setBeneficiaryName(accountHolderName.trim())
                                .setBeneficiaryAccountNumber(accountNumber.trim())
                                .setBeneficiaryIfsc(ifsc.trim())
                                .setBeneficiaryAccountType(accountTypeEnum)

                            // Add verification mode if set
                            if (vm.verificationMode.isNotEmpty()) {
                                beneficiaryDetailBuilder.setVerificationMode(vm.verificationMode)
                            }

                            // Set the beneficiary details to the SI parameters
                            siParams.beneficiaryDetail = beneficiaryDetailBuilder.build()
                        }

                        com.google.android.gms.common.wrappers.a.i(
                            vm.application,
                            vm.paymentOption,
                            vm.verificationMode
                        )

                        // Continue with the payment
                        val apiLayer = SdkUiInitializer.apiLayer
                        if (apiLayer != null) {
                            // The request carries the view model's paymentOption and
                            // paymentFlowState, with charges computed from its additional charge
                            // and payment type. If apiLayer is null, nothing is sent.
                            val paymentModel = PaymentModel()
                            paymentModel.setPaymentOption(vm.paymentOption)
                            paymentModel.setPaymentFlowState(vm.paymentFlowState)
                            val payuPaymentCharges = UiUtils.calculateCharges(
                                vm.application,
                                vm.paymentOption.additionalCharge,
                                vm.paymentOption.paymentType
                            )
                            apiLayer.makePayment(paymentModel, payuPaymentCharges)
                        }
                    }
                } else {
                    // Offline path: a new ConnectivityReceiver is stored in
                    // NetworkManager.connectivityReceiver, registered on the application context
                    // for CONNECTIVITY_ACTION, and then the no-internet snackbar is shown.
                    val applicationContext = context!!.getApplicationContext()
                    val connectivityReceiver = NetworkManager.ConnectivityReceiver()
                    NetworkManager.connectivityReceiver = connectivityReceiver
                    applicationContext?.registerReceiver(
                        connectivityReceiver, IntentFilter(
                            ConnectivityManager.CONNECTIVITY_ACTION
                        )
                    )

                    UiUtils.showSnackbar(
                        resources.getString(R.string.payu_no_internet_connection),
                        R.drawable.payu_no_internet,
                        getActivity()
                    )
                }
            }
        }
    }

    /**
     * Whenever a bottom sheet is dismissed, the activity window is told to keep the soft keyboard
     * hidden.
     */
    override fun onBottomSheetDismissed() {
        val activity: Activity? = getActivity()
        if (activity != null) {
            val window = activity.window
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            }
        }
    }

    /**
     * BottomSheetFragment calls this with the inflated sheet view. The tag picks the branch: any
     * tag other than the verification tag is handled as the account-type sheet. Each branch sets
     * its own shown flag and clears the other one.
     */
    override fun bindBottomSheet(view: View, bottomSheet: BottomSheetFragment) {
        if (bottomSheet.tag == "VerificationMode_Bottom_Sheet_Tag") {
            // Set verification sheet shown flag
            viewModel?.setAccountTypeSheetShown(false)
            viewModel?.setVerificationSheetShown(true)

            // Handle verification mode radio selections
            val netBankingRadio = view.findViewById<RadioButton>(R.id.rb_net_banking)
            val debitCardRadio = view.findViewById<RadioButton>(R.id.rb_debit_card)

            // Pre-selection: "NET_BANKING" checks net banking, any other non-empty mode checks
            // debit card, and an empty mode leaves both buttons unchecked.
            if (!TextUtils.isEmpty(viewModel?.verificationMode)) {
                if (viewModel?.verificationMode == "NET_BANKING") {
                    netBankingRadio.setChecked(true)
                    debitCardRadio.setChecked(false)
                } else {
                    debitCardRadio.setChecked(true)
                    netBankingRadio.setChecked(false)
                }
            }

            // The radio clicks only report the chosen mode string to the view model; this branch
            // does not post closeSheetEvent.
            netBankingRadio.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    viewModel?.selectVerificationMode("NET_BANKING")
                }
            })

            debitCardRadio.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    viewModel?.selectVerificationMode("DEBIT_CARD")
                }
            })
        } else { // Account Type Bottom Sheet handling
            // Set account type sheet shown flag
            viewModel?.setVerificationSheetShown(false)
            viewModel?.setAccountTypeSheetShown(true)

            // Restore the previously selected account type if available
            if (accountTypeCheckedId != null) {
                val radioGroup = view.findViewById<RadioGroup>(R.id.rg_account_type)
                radioGroup?.check(accountTypeCheckedId!!)
            }

            // Setup click listener for account type selection
            val radioGroup = view.findViewById<RadioGroup>(R.id.rg_account_type)
            radioGroup?.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    // Store the selected ID for future reference
                    accountTypeCheckedId = checkedId

                    // Get the selected account type name
                    val radioButton = group?.findViewById<RadioButton>(checkedId)
                    accountType = radioButton?.text?.toString()

                    // Validate the selected account type
                    viewModel?.accountTypeValid = when {
                        accountType.isNullOrEmpty() -> false
                        accountType?.trim()?.isEmpty() == true -> false
                        accountType?.equals(
                            PayUBeneficiaryAccountType.SAVINGS.typeName,
                            ignoreCase = true
                        ) == true -> true

                        accountType?.equals(
                            PayUBeneficiaryAccountType.CURRENT.typeName,
                            ignoreCase = true
                        ) == true -> true

                        else -> false
                    }

                    // accountTypeInput has the shared TextWatcher, so this setText runs
                    // afterTextChanged, which ends with refreshPayButton and makes the pay button
                    // reflect the new accountTypeValid.
                    accountTypeInput?.setText(accountType)

                    // Close the sheet after selection
                    viewModel?.closeSheetEvent?.setValue(true)
                }
            })
        }

        // Setup close button
        val closeButton = view.findViewById<ImageView>(R.id.ivCloseIcon)
        // The close icon is looked up in whichever sheet layout was bound. If that layout has no
        // such view, no close listener is set.
        closeButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel?.closeSheetEvent?.setValue(true)
            }
        })
    }

    /**
     * Any focus change on the three typed fields first clears both sheet-shown flags.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        viewModel?.setAccountTypeSheetShown(false)
        viewModel?.setVerificationSheetShown(false)

        when (v?.id) {
            R.id.et_account_number -> {
                // Both gaining and losing focus pass the current account number text and the focus
                // state to updateAccountNumber.
                viewModel?.setAccountNumberFocused(hasFocus)
                viewModel?.let { vm ->
                    val accNum = accountNumberInput?.text?.toString()
                    vm.updateAccountNumber(accNum, hasFocus)
                }
            }

            R.id.etIfsc -> {
                viewModel?.let { vm ->
                    val ifscErrorText = vm.ifscErrorMessage
                    val ifscLayout = vm.ifscIconRes

                    // On gaining focus, a stale error is cleared only if the code is still
                    // invalid, and the border is highlighted. On losing focus, an invalid code
                    // gets the error text and a red border. This fragment itself only ever sets
                    // ifscValid to false.
                    if (hasFocus) {
                        if (!vm.ifscValid) {
                            ifscErrorText.setValue(null)
                        }
                        ifscLayout.setValue(R.drawable.payu_rounded_corner_image_for_edittext_highlighted)
                    } else {
                        if (vm.ifscValid) {
                            ifscLayout.setValue(R.drawable.payu_rounded_corner_image_for_edittext)
                        } else {
                            ifscErrorText.setValue(vm.application.getString(R.string.payu_invalid_ifsc_code))
                            ifscLayout.setValue(R.drawable.payu_rounded_corner_image_red)
                        }
                    }
                }
            }

            R.id.et_account_holder_name -> {
                viewModel?.let { vm ->
                    val focusFlag = vm.focusFlag
                    val iconRes = vm.accountHolderIconRes
                    // focusFlag mirrors whether the name field has focus. On blur, the border is
                    // chosen from accountHolderNameValid, which afterTextChanged keeps up to date.
                    if (hasFocus) {
                        focusFlag.setValue(true)
                        iconRes.setValue(R.drawable.payu_rounded_corner_image_for_edittext_highlighted)
                    } else {
                        focusFlag.setValue(false)
                        if (vm.accountHolderNameValid) {
                            iconRes.setValue(R.drawable.payu_rounded_corner_image_for_edittext)
                        } else {
                            iconRes.setValue(R.drawable.payu_rounded_corner_image_red)
                        }
                    }
                }
            }
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * The first focused field wins. The account type field has no branch, so changes to it only
     * reach refreshPayButton at the end.
     */
    override fun afterTextChanged(s: Editable?) {
        when {
            // Account Number input handling
            accountNumberInput!!.hasFocus() -> {
                viewModel?.let { vm ->
                    val accountNumber = accountNumberInput?.text?.toString()
                    vm.updateAccountNumber(accountNumber, accountNumberInput!!.hasFocus())
                }
            }

            // IFSC input handling
            ifscInput!!.hasFocus() -> {
                // The trimmed text is stored as ifscCode, but fetchIFSCDetails receives the
                // untrimmed text together with the view model.
                viewModel?.let { vm ->
                    val text = ifscInput?.text.toString()
                    vm.ifscCode = text.trim()

                    val ifscCodeLayout = vm.ifscIconRes
                    val ifscCodeError = vm.ifscErrorMessage

                    // Example: "ABCD012" has 7 characters, so it is marked invalid with no error
                    // shown and the border stays highlighted. At 11 characters the pattern
                    // decides: "ABCD0123456" clears the error and starts the IFSC lookup, while
                    // "ABCD-123456" shows the error and a red border. The LengthFilter makes more
                    // than 11 impossible.
                    if (vm.ifscCode.length < IFSC_MAX_LENGTH) {
                        vm.ifscValid = false
                        ifscCodeError.setValue(null)
                        ifscCodeLayout.setValue(R.drawable.payu_rounded_corner_image_for_edittext_highlighted)
                    } else {
                        val pattern = Pattern.compile(IFSC_PATTERN)
                        val ifscPattern = pattern.matcher(vm.ifscCode)
                        if (ifscPattern.matches()) {
                            ifscCodeError.setValue(null)
                            ifscCodeLayout.setValue(R.drawable.payu_rounded_corner_image_for_edittext_highlighted)
                            SdkUiInitializer.apiLayer?.fetchIFSCDetails(text, vm)
                        } else {
                            // Invalid IFSC layout
                            vm.ifscValid = false
                            ifscCodeError.setValue(vm.application.getString(R.string.payu_invalid_ifsc_code))
                            ifscCodeLayout.setValue(R.drawable.payu_rounded_corner_image_red)
                        }
                    }
                }
            }

            // The name is valid when it holds at least one non-whitespace character, so "   " is
            // invalid.
            accountHolderNameInput!!.hasFocus() -> {
                viewModel?.let { vm ->
                    val accountHolderName = accountHolderNameInput?.text?.toString()
                    vm.accountHolderNameValid =
                        !TextUtils.isEmpty(accountHolderName) && accountHolderName?.trim()?.isNotEmpty() == true
                }
            }
        }

        // Runs after every change, whichever field changed and whether or not any branch matched.
        viewModel?.refreshPayButton()
    }

    companion object {
        /**
         * This key is used both to read the fragment arguments and to build the view model
         * factory's argument map.
         */
        private const val ARG_PAYMENT_MODEL = "paymentModel"
        private const val IFSC_MAX_LENGTH = 11
        /**
         * Exactly 11 characters, each an uppercase letter or a digit. The pattern is compiled
         * again on each check in afterTextChanged.
         */
        private const val IFSC_PATTERN = "^[A-Z0-9]{11}$"

        @JvmStatic
        fun showBottomSheet(
            fragment: AddNetBankingDetailsFragment,
            layoutId: Int, tag: String?
        ) {
            val activity = fragment.getActivity()
            if (activity != null && !activity.isFinishing && !activity.isDestroyed()) {
                fragment.bottomSheet = BottomSheetFragment()
                val args = Bundle()
                args.putInt("layoutId", layoutId)
                fragment.bottomSheet!!.setArguments(args)
                fragment.bottomSheet!!.show(
                    activity.getSupportFragmentManager(),
                    tag
                )
                fragment.bottomSheet?.listener = fragment
            }
        }
    }
}
