// Stand-in for the PayU checkout UI's activity-wide view model (not served under this name): the
// checkout's options, its charges and the screen to show next (navigationEvent, for the host).
package com.payu.ui.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.payu.base.models.PaymentMode
import com.payu.ui.model.models.NavigationEvent
import com.payu.ui.model.models.PaymentModesData

class ChargeViewModel : ViewModel() {
    @JvmField val paymentModesLiveData = MutableLiveData<PaymentModesData>()
    @JvmField val summaryLiveData = MutableLiveData<String>()
    @JvmField val optionsLiveData = MutableLiveData<ArrayList<PaymentMode>>()
    @JvmField val optionsUpdate = MutableLiveData<ArrayList<PaymentMode>>()
    @JvmField val stateChanged = MutableLiveData<Boolean>()
    @JvmField val navigationEvent = MutableLiveData<NavigationEvent>()
    @JvmField val totalCharges = MutableLiveData<Double>()

    fun navigateTo(fragment: Fragment, previous: Fragment?) {
        navigationEvent.value = NavigationEvent().apply { this.fragment = fragment; addToBackStack = previous != null }
    }

    fun updateAdditionalCharges(charge: Double?, gst: Double?, isSiFlow: Boolean) = updateCharges(charge, gst, isSiFlow)

    fun updateCharges(charge: Double?, gst: Double?, isNativeOTPFlow: Boolean) {
        totalCharges.value = (charge ?: 0.0) + (gst ?: 0.0)
    }
}
