// Stand-in for the PayU base SDK (com.payu.base, not served under these names): a merchant's note shown for some payment types.
package com.payu.base.models;

import java.util.ArrayList;

public class CustomNote {
    private final String custom_note;
    private final ArrayList<PaymentType> custom_note_category;

    public CustomNote(String note, ArrayList<PaymentType> category) {
        this.custom_note = note;
        this.custom_note_category = category;
    }

    public String getCustom_note() { return custom_note; }
    public ArrayList<PaymentType> getCustom_note_category() { return custom_note_category; }
}
