// Stand-in for the PayU checkout UI's phone-field watcher (not in the commit, not served under this
// name): hands each change of the wallet screen's phone number to its view model.
package com.payu.ui.view.fragments

import android.text.Editable
import android.text.TextWatcher

class PhoneTextWatcher(private val fragment: WalletFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        fragment.viewModel?.onPhoneTextChanged(s.toString().trim())
    }
}
