// Stand-in for the PayU checkout UI's third add-card observer family (not in the commit, not
// served under this name): the branches whose job the stream's name and value type tell.
package com.payu.ui.view.fragments

import android.view.View
import androidx.lifecycle.Observer
import com.payu.ui.R

class FragmentStateObserver(private val fragment: AddCardFragment, private val id: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (id) {
            2 -> {
                val error = value as String?
                fragment.expiryLayout?.setBackgroundResource(
                    if (error == null) R.drawable.payu_rounded_corner_image_for_edittext else R.drawable.payu_rounded_corner_image_red)
                fragment.expiryError?.text = error
                fragment.expiryError?.visibility = if (error == null) View.GONE else View.VISIBLE
            }
            4 -> if (value as Boolean) fragment.cvvLayout?.setBackgroundResource(R.drawable.payu_rounded_corner_image_for_edittext_highlighted)
            6 -> {
                fragment.mobileNumberError?.text = value as String?
                fragment.mobileNumberError?.visibility = if (value == null) View.GONE else View.VISIBLE
            }
            7 -> fragment.mobileNumberLayout?.setBackgroundResource(value as Int)
            8 -> fragment.emiFooterLayout?.visibility = if (value as Boolean) View.VISIBLE else View.GONE
            10 -> fragment.mobileVerifyProgress?.visibility = if (value as Boolean) View.VISIBLE else View.GONE
            11 -> fragment.offerText?.text = value as String?
        }
    }
}
