// Stand-in for the PayU checkout UI's navigation request (not served under this name): the screen
// the host activity is asked to show next.
package com.payu.ui.model.models;

import androidx.fragment.app.Fragment;

public class NavigationEvent {
    public Fragment fragment;
    public boolean addToBackStack = true;
    public String tag;
}
