/*
 * Pushes observed values onto the card-entry views of an AddCardFragment. The mode given at
 * construction chooses the single branch that every onChanged call runs, and that branch casts the
 * untyped value to its own type. Besides plain view toggles, some branches write shared state: the
 * view model's paymentOption card BIN info, the fragment's hasPendingFocus and
 * globalLayoutListener fields, and the static UiUtils.progressDialog slot. The overlay mode and
 * the progress mode each pair a true step that installs something with a false step that removes
 * it, so every false step relies on state left by the matching true step.
 */
package com.payu.ui.view.fragments

import android.app.ProgressDialog
import android.graphics.Bitmap
import android.text.InputFilter
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardScheme
import com.payu.base.models.CardType
import com.payu.base.models.ImageParam
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.models.CardTooltip
import com.payu.ui.model.utils.OverlayGlobalLayoutListener
import com.payu.ui.model.utils.UiUtils
import kotlin.jvm.internal.Ref

/**
 * Any mode outside 0–22 falls to the else branch, which treats the value as the CVV length limit.
 */
class PaymentCardObserver(
    val fragment: AddCardFragment,
    val mode: Int
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (mode) {
            // A non-null string shows the offer with a red border and red text. A null value
            // restores the default border, resets the text to the payu_offer_s string and hides
            // it.
            0 -> if (value != null) {
                val offerText = value as String
                fragment.cardNumberLayout?.setBackgroundResource(R.drawable.payu_rounded_corner_image_red)
                fragment.offerText?.text = offerText
                fragment.offerText?.visibility = View.VISIBLE
                fragment.offerText?.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.payu_color_de350b))
            } else {
                fragment.cardNumberLayout?.setBackgroundResource(R.drawable.payu_rounded_corner_image_for_edittext)
                fragment.offerText?.text = fragment.resources.getString(R.string.payu_offer_s)
                fragment.offerText?.visibility = View.GONE
                fragment.offerText?.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.payu_color_0065ff))
            }
            1 -> {
                value?.let {
                    val cardType = value as CardType
                    val paymentOption = fragment.viewModel?.paymentOption
                    if (paymentOption != null) {
                        // CardBinInfo is created on demand so the card type is kept even before
                        // BIN info exists. Without a paymentOption the value is dropped.
                        if (paymentOption.cardBinInfo == null) {
                            paymentOption.cardBinInfo = CardBinInfo()
                        }
                        paymentOption.cardBinInfo?.cardType = cardType
                    }
                }
            }
            2 -> {
                if (value as Boolean) {
                    fragment.nameOnCardLayout?.visibility = View.VISIBLE
                    val fadeIn = AlphaAnimation(0.0f, 1.0f).apply {
                        interpolator = DecelerateInterpolator()
                        duration = fragment.focusDelayMillis
                    }
                    fragment.nameOnCardLayout?.animation = fadeIn
                } else {
                    // The fade-out starts only when the layout is visible and no fade is in
                    // flight. hasPendingFocus marks that in-flight state and is cleared in
                    // onAnimationEnd, so repeated false values during the fade are ignored.
                    if (fragment.nameOnCardLayout?.visibility == View.VISIBLE) {
                        if (!fragment.hasPendingFocus) {
                            fragment.hasPendingFocus = true
                            val alphaAnimation = AlphaAnimation(1.0f, 0.0f).apply {
                                interpolator = AccelerateInterpolator()
                                duration = fragment.focusDelayMillis
                            }
                            fragment.nameOnCardLayout?.animation = alphaAnimation
                            alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
                                override fun onAnimationStart(animation: Animation?) {
                                }

                                override fun onAnimationEnd(animation: Animation?) {
                                    // GONE is applied only when the fade ends, so the layout stays
                                    // on screen while its alpha falls.
                                    fragment.nameOnCardLayout?.visibility = View.GONE
                                    fragment.hasPendingFocus = false
                                }

                                override fun onAnimationRepeat(animation: Animation?) {
                                }
                            })
                        }
                    }
                }
            }
            3 -> {
                //handle progress dialog visibility
                if(value as Boolean) {
                    // The dialog is held in the static UiUtils.progressDialog and is shared beyond
                    // this fragment. An existing dialog is shown again rather than rebuilt, and
                    // nothing happens if the fragment has no context.
                    fragment.context?.let { context ->
                        if (UiUtils.progressDialog == null) {
                            UiUtils.progressDialog = ProgressDialog(context).apply {
                                setMessage(context.getString(R.string.payu_please_wait))
                                setCancelable(false)
                                show()
                            }
                        } else {
                            UiUtils.progressDialog?.show()
                        }
                    }
                } else {
                    // The static slot is cleared only when the dialog was showing. A dialog that
                    // exists but is hidden stays stored for reuse.
                    UiUtils.progressDialog?.let {
                        if (it.isShowing) {
                            it.dismiss()
                            UiUtils.progressDialog = null
                        }
                    }
                }
            }
            4 -> {
                //handle visibility of mobile number field
                if(value as Boolean) {
                    fragment.mobileNumberLabel?.visibility = View.VISIBLE
                    fragment.mobileNumberLayout?.visibility = View.VISIBLE
                } else {
                    fragment.mobileNumberLabel?.visibility = View.GONE
                    fragment.mobileNumberLayout?.visibility = View.GONE
                }
            }
            5 -> {
                //handle first row visibility
                if(value as Boolean) {
                    // The flag is inverted: true hides the CVV/expiry row and false shows it.
                    fragment.cvvExpiryLayout?.visibility = View.GONE
                } else {
                    fragment.cvvExpiryLayout?.visibility = View.VISIBLE
                }
            }
            6 -> {
                //error layout visibility
                if(value as Boolean) {
                    // Only true acts, by restoring the highlighted expiry border and hiding the
                    // expiry error. False leaves both unchanged.
                    fragment.expiryLayout?.setBackgroundResource(R.drawable.payu_rounded_corner_image_for_edittext_highlighted)
                    fragment.expiryError?.visibility = View.GONE
                }
            }
            7 -> {
                //enable disable pay button
                if (value as Boolean) {
                    fragment.payButton?.alpha = 1.0f
                    fragment.payButton?.isEnabled = true
                } else {
                    fragment.payButton?.alpha = 0.5f
                    fragment.payButton?.isEnabled = false
                }
            }
            8 -> {
                if (value as Boolean) {
                    fragment.expiryEditText?.text?.clear()
                }
            }
            9 -> {
                val offerTextColor = value as Int
                // The value is a colour resource id resolved against the fragment context, and
                // requireContext throws when the fragment is detached.
                fragment.offerText?.setTextColor(ContextCompat.getColor(fragment.requireContext(), offerTextColor))
            }
            10 -> {
                if (value as Boolean) {
                    val addCardLayout = fragment.addCardLayout
                    val transparentOverlay = fragment.transparentOverlay
                    val observer = addCardLayout?.viewTreeObserver
                    // Ref.ObjectRef gives OverlayGlobalLayoutListener a mutable slot shared with
                    // this code. It starts as null, and whatever it holds right after registration
                    // is saved on the fragment so the false branch can unregister it.
                    val listenerRef = Ref.ObjectRef<ViewTreeObserver.OnGlobalLayoutListener?>()
                    listenerRef.element = null
                    observer?.addOnGlobalLayoutListener(
                        OverlayGlobalLayoutListener(listenerRef, addCardLayout, transparentOverlay)
                    )
                    fragment.globalLayoutListener = listenerRef.element
                    fragment.transparentOverlay?.visibility = View.VISIBLE

                    // Touch listeners that return true consume every touch on both scroll views,
                    // which freezes scrolling while the overlay is visible. The false branch
                    // restores scrolling by setting them back to null.
                    fragment.addCardScrollView?.setOnTouchListener{v, event-> true }
                    fragment.activityScrollView?.setOnTouchListener { v, event -> true }
                } else {
                    // Removal needs both the saved listener and the layout. globalLayoutListener
                    // is not reset here, so the next true value overwrites it.
                    if (fragment.globalLayoutListener != null && fragment.addCardLayout != null) {
                        val observer = fragment.addCardLayout?.viewTreeObserver
                        observer?.removeOnGlobalLayoutListener(fragment.globalLayoutListener!!)
                    }
                    fragment.transparentOverlay?.visibility = View.GONE

                    fragment.addCardScrollView?.setOnTouchListener(null)
                    fragment.activityScrollView?.setOnTouchListener(null)
                }
            }
            11 -> {
                val cardTooltip = value as CardTooltip?
                cardTooltip?.let {cardToolTip ->
                    val activity = fragment.requireActivity()
                    val expiryTooltipIcon = fragment.expiryTooltipIcon
                    // Loading is skipped for a finishing or destroyed activity, but
                    // requireActivity above still throws if the fragment is detached.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        UiUtils.loadImage(
                            activity,
                            expiryTooltipIcon,
                            null,
                            UiUtils.buildImageRequest(
                                cardToolTip.iconUrl,
                                cardToolTip.iconFallback,
                                activity,
                                false,
                                null
                            )
                        )
                    }
                }
            }
            12 -> {
                val cardScheme = value as CardScheme?
                if (cardScheme != null) {
                    // The scheme is stored only on existing BIN info; unlike mode 1, this branch
                    // does not create CardBinInfo. The image is then requested for the whole
                    // paymentOption, with the card placeholder as fallback.
                    fragment.viewModel?.paymentOption?.cardBinInfo?.cardScheme = cardScheme
                    val imageParam =
                        ImageParam(
                            fragment.viewModel?.paymentOption,
                            true,
                            R.drawable.payu_cards_placeholder
                        )
                    // If apiLayer is null, no request is made and the issuer image keeps its
                    // current content. Otherwise the bitmap is delivered through the callback.
                    SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                        imageParam,
                        { bitmap -> fragment.issuerImage?.setImageBitmap(bitmap) }
                    )
                } else {
                    // A null scheme resets the issuer image to the card placeholder.
                    fragment.issuerImage?.apply {
                        setImageResource(R.drawable.payu_cards_placeholder)
                    }
                }
            }
            13 -> {
                // A null tooltip is ignored. Unlike mode 11, this passes the nullable
                // fragment.activity without checking the activity state.
                value?.let {
                    val cvvTooltip = value as CardTooltip
                    val cvvTooltipIcon = fragment.cvvTooltipIcon
                    UiUtils.loadTooltipImage(
                        fragment.activity,
                        cvvTooltipIcon,
                        null,
                        cvvTooltip
                    )
                }
            }
            14 -> {
                val title = value as String?
                if (!title.isNullOrEmpty()) {
                    // A null or empty title keeps the existing heading.
                    fragment.addNewCardTitle?.text = title
                }
            }
            15 -> {
                if(value as Boolean) {
                    // INVALID_POSITION is -1, so no EMI tenure is marked selected afterwards.
                    fragment.emiTenureAdapter?.selectedPosition = AdapterView.INVALID_POSITION
                }
            }
            16 -> {
                if (value as Boolean) {
                    fragment.requestFieldFocus(fragment.bajajCardNumberEditText)
                }
            }
            17 -> {
                //handle visibility of additional field error
                val error = value as String?
                if(error.isNullOrEmpty()) {
                    // A null or empty error hides the error layout, and any other string shows it
                    // with that text.
                    fragment.verifyErrorLayout?.visibility = View.GONE
                } else {
                    fragment.verifyErrorLayout?.visibility = View.VISIBLE
                    fragment.verifyErrorText?.text = error
                }
            }
            18 -> {
                val maxLength = value as Int
                // LengthFilter only limits new input, so existing text that is too long is trimmed
                // by hand below. For example, with maxLength 16 and 19 digits entered, the text
                // becomes the first 16 digits and the cursor moves to 16.
                fragment.cardNumberEditText?.filters =
                    arrayOf<InputFilter>(
                        InputFilter.LengthFilter(
                            maxLength
                        )
                    )

                // A limit of zero or less skips trimming. Text exactly at the limit is re-set
                // unchanged, with the cursor moved to the end.
                if (maxLength > 0) {
                    val text = fragment.cardNumberEditText?.text
                    if (text!!.length >= maxLength) {
                        val trimmedText =
                            fragment.cardNumberEditText?.text?.toString()?.substring(0, maxLength)
                        fragment.cardNumberEditText?.setText(trimmedText)
                        fragment.cardNumberEditText?.setSelection(maxLength)
                    }
                }

            }
            19 -> {
                if (value as Boolean) {
                    // True swaps in the bajaj card field and hides the issuer image. False swaps
                    // back but does not make the issuer image visible again.
                    fragment.bajajCardNumberEditText?.visibility = View.VISIBLE
                    fragment.cardNumberEditText?.visibility = View.GONE
                    fragment.issuerImage?.visibility = View.GONE
                } else {
                    fragment.bajajCardNumberEditText?.visibility = View.GONE
                    fragment.cardNumberEditText?.visibility = View.VISIBLE
                }
            }
            20 -> {
                // A null bitmap clears the EMI icon.
                val bitmap = value as Bitmap?
                fragment.emiIcon?.setImageBitmap(bitmap)
            }
            21 -> {
                val title = value as String?
                fragment.footerEmiName?.text = title
            }
            22 -> {
                if (value as Boolean) {
                    fragment.emiFooterLayout?.visibility = View.VISIBLE
                } else {
                    fragment.emiFooterLayout?.visibility = View.GONE
                }
            }
            else -> {
                // This branch sets the CVV length limit. Unlike mode 18, it does not trim existing
                // text that is longer than the limit.
                val maxLength = value as Int
                fragment.cvvEditText?.filters =
                    arrayOf<InputFilter>(
                        InputFilter.LengthFilter(
                            maxLength
                        )
                    )
            }
        }

    }
}
