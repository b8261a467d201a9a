// Stand-in for the PayU base SDK (com.payu.base, not served under these names): the card networks.
package com.payu.base.models;

public enum CardScheme { VISA, MAST, AMEX, SODEXO }
