// Stand-in for the PayU base SDK (com.payu.base, not served under these names): the checkout's settings.
package com.payu.base.models;

import java.util.ArrayList;

public class BaseConfig {
    private ArrayList<CustomNote> customNoteDetails;

    public ArrayList<CustomNote> getCustomNoteDetails() { return customNoteDetails; }
}
