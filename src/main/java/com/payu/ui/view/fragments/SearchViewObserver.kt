/*
 * Drives the search UI of an EmailFragment from observed values. The mode chosen at construction
 * picks the single branch each onChanged call runs, and that branch casts the value to the type it
 * needs. Most branches toggle one view's visibility, some with inverted flags where true hides.
 * Others set text, the iconified state, a layout width or a hint icon. The keyboard branch and the
 * card-adapter branch work through the fragment's activity and adapter, and the keyboard branch
 * ignores the value.
 */
package com.payu.ui.view.fragments

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer
import com.payu.ui.R

class SearchViewObserver(val fragment: EmailFragment, val mode: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (mode) {
            0 -> {
                if (value as Boolean) {
                    fragment.searchContainer?.visibility = View.VISIBLE
                } else {
                    fragment.searchContainer?.visibility = View.GONE
                }
            }

            1 -> {
                // The flag is inverted here and in mode 2: true hides the search view, and in mode
                // 2 it hides the empty-state layout.
                if (value as Boolean) {
                    fragment.searchView?.visibility = View.GONE
                } else {
                    fragment.searchView?.visibility = View.VISIBLE
                }
            }

            2 -> {
                if (value as Boolean) {
                    fragment.emptyStateLayout?.visibility = View.GONE
                } else {
                    fragment.emptyStateLayout?.visibility = View.VISIBLE
                }
            }

            3 -> {
                val error = value as String?
                if (!error.isNullOrEmpty()) {
                    fragment.errorLayout?.visibility = View.VISIBLE
                    fragment.errorText?.text = error
                }
            }

            4 -> {
                val title = value as String?
                fragment.searchHintText?.text = title
            }

            5 -> {
                // The nullable cast accepts null, but the !! then throws, so this mode needs a
                // non-null Boolean.
                val desiredState = value as Boolean?
                fragment.searchView?.isIconified = desiredState!!
            }

            6 -> {
                // The value is ignored, and every change hides the keyboard using the search
                // hint's window token. fragment.activity is nullable, so a detached fragment is
                // skipped.
                val activity = fragment.activity
                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                    val imm =
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(fragment.searchHintText?.windowToken, 0)
                }
            }

            7 -> {
                if (value as Boolean) {
                    fragment.searchHintText?.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.payu_search_hint,
                        0,
                        0,
                        0
                    )
                    // Only true adds the left search icon, with padding from the payu_dimen_8dp
                    // dimension truncated to whole pixels. False leaves any existing icon in
                    // place.
                    fragment.searchHintText?.compoundDrawablePadding =
                        fragment.requireActivity().resources.getDimension(R.dimen.payu_dimen_8dp).toInt()
                }
            }

            8 -> {
                val padding = value as Int
                // The int becomes the search view's layout width. No requestLayout is issued here,
                // so the width applies on the next layout pass.
                fragment.searchView?.let { it.layoutParams.width = padding }
            }

            9 -> {
                if(value as Boolean) {
                    fragment.cardAdapter?.apply {
                        // Clears the selection to -1 and notifies the previously selected row so
                        // it redraws unselected.
                        val previousPosition = selectedPosition
                        selectedPosition = -1
                        itemNotifier.notifyItemChanged(previousPosition)
                    }
                }
            }

            else -> {
                // Any mode above 9 toggles the clear icon: it is shown for a non-empty query and
                // hidden otherwise.
                val isQueryNotEmpty = value as Boolean
                if (isQueryNotEmpty) {
                    fragment.clearIcon?.visibility = View.VISIBLE
                } else {
                    fragment.clearIcon?.visibility = View.GONE
                }
            }
        }

    }

}
