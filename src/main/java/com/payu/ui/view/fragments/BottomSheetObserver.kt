/*
 * Maps values from an androidx Observer onto the views and bottom sheets of an
 * AddNetBankingDetailsFragment. The mode fixed at construction picks the one branch that every
 * onChanged call runs. Each branch casts the untyped value to the type it expects, so a null or
 * mismatched value throws in the Boolean and Int branches. View fields are reached through safe
 * calls, so updates made while a view is absent are skipped. The keyboard branch and the
 * bottom-sheet branches go through the fragment's activity or its companion showBottomSheet and
 * keep no state of their own.
 */
package com.payu.ui.view.fragments

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.graphics.Bitmap
import androidx.lifecycle.Observer

/**
 * Because mode cannot change after construction, each value stream needs its own instance created
 * with the matching mode.
 */
class BottomSheetObserver(
    val fragment: AddNetBankingDetailsFragment,
    val mode: Int
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (mode) {
            0 -> {
                if(value as Boolean) {
                    fragment.consentText?.visibility = View.VISIBLE
                } else {
                    fragment.consentText?.visibility = View.GONE
                }
            }
            1 -> {
                val title = value as String?
                if (!title.isNullOrEmpty()) {
                    fragment.siSummaryTitleLayout?.visibility = View.VISIBLE
                    fragment.siSummaryTitle?.text = title
                }
            }
            2 -> {
                val actualMode = value as String?
                fragment.verificationModeInput?.setText(actualMode)
            }
            3 -> {
                val bitmap = value as Bitmap?
                fragment.bankImage?.setImageBitmap(bitmap)
            }
            4 -> {
                if (value as Boolean) {
                    fragment.verificationModeLinearLayout?.visibility = View.VISIBLE
                } else {
                    fragment.verificationModeLinearLayout?.visibility = View.GONE
                }
            }
            5 -> {
                if (value as Boolean) {
                    // requireActivity throws if the fragment is detached, and the
                    // finishing/destroyed check skips keyboard work for an activity that is going
                    // away.
                    val activity = fragment.requireActivity()
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        val imm =
                            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
                        // toggleSoftInput flips the keyboard's current state rather than only
                        // opening it.
                        imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1)
                    }
                } else {
                    val activity = fragment.requireActivity()
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        // When no view has focus, a new View is used so there is a receiver for
                        // windowToken; that view is not attached to any window.
                        val currentFocus = activity.currentFocus ?: View(activity)
                        inputMethodManager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
                    }
                }
            }
            6 -> {
                val resId = value as Int
                fragment.accountNumberLayout?.setBackgroundResource(resId)
            }
            7 -> {
                // Both bottom-sheet modes pass the int value straight to showBottomSheet and
                // differ only in the fragment tag string.
                AddNetBankingDetailsFragment.showBottomSheet(fragment, value as Int, "VerificationMode_Bottom_Sheet_Tag")
            }
            8 -> {
                AddNetBankingDetailsFragment.showBottomSheet(fragment, value as Int, "AccountType_Bottom_Sheet_Tag")
            }
            9 -> {
                if (value as Boolean) {
                    // Alpha is paired with the enabled state so a disabled pay button is drawn at
                    // half opacity.
                    fragment.payButton?.alpha = 1.0f
                    fragment.payButton?.isEnabled = true
                } else {
                    fragment.payButton?.alpha = 0.5f
                    fragment.payButton?.isEnabled = false
                }
            }
            else -> {
                // Every mode outside 0–9 lands here. Only a true value acts, by dismissing the
                // current sheet, and false leaves it open.
                val isActive = value as Boolean
                if (isActive) {
                    fragment.bottomSheet?.dismiss()
                }
            }
        }

    }
}
