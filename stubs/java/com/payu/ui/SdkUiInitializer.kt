// Stand-in for the PayU checkout UI's SdkUiInitializer (the served AAR's class needs its obfuscated
// rest): holds the payment service the screens call.
package com.payu.ui

import com.payu.base.models.BaseApiLayer

object SdkUiInitializer {
    var apiLayer: BaseApiLayer? = null
}
