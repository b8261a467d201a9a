// Stand-in for the PayU checkout UI's fragment callback type (not served under this name); the
// add-card screen is one.
package com.payu.ui.view.fragments;

public interface FragmentCallback {
}
