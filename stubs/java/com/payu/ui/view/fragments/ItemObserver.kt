// Stand-in for the PayU checkout UI's second wallet observer family (not in the commit, not served
// under this name): the branches whose job the stream's name and value type tell.
package com.payu.ui.view.fragments

import android.graphics.Bitmap
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer

class ItemObserver(private val fragment: WalletFragment, private val id: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (id) {
            2 -> fragment.phoneInput?.hint = value as String?
            3 -> if (fragment.phoneInput?.text.toString() != value) fragment.phoneInput?.setText(value as String?)
            4 -> fragment.walletNameText?.text = value as String?
            5 -> Toast.makeText(fragment.requireContext(), value as String, Toast.LENGTH_SHORT).show()
            6 -> fragment.consentText?.visibility = if (value as Boolean) View.VISIBLE else View.GONE
            7 -> fragment.walletIcon?.setImageBitmap(value as Bitmap?)
            8 -> fragment.consentText?.text = value as String?
        }
    }
}
