// Stand-in for the PayU checkout UI's field formatter (not served under this name): puts the
// separator after each group of (groupSize - 1) characters (none for '\0') and hands the field's
// plain text to the add-card screen.
package com.payu.ui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.payu.ui.view.fragments.AddCardFragment;

/**
 * Removes the separator and puts it back after every groupSize − 1 characters (groupSize 5 turns
 * "12345678" into "1234 5678"). The formatting flag stops its own rewrite from re-entering. It
 * then passes the field id and the text to the fragment.
 */
public class FieldFormatWatcher implements TextWatcher {
    private final EditText field;
    private final int groupSize;
    private final char separator;
    private final AddCardFragment fragment;
    private boolean formatting;

    public FieldFormatWatcher(EditText field, int groupSize, char separator, AddCardFragment fragment) {
        this.field = field;
        this.groupSize = groupSize;
        this.separator = separator;
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting || field == null) return;
        String text = s.toString();
        if (separator != '\0') {
            String plain = text.replace(String.valueOf(separator), "");
            StringBuilder grouped = new StringBuilder();
            for (int i = 0; i < plain.length(); i++) {
                if (i > 0 && i % (groupSize - 1) == 0) grouped.append(separator);
                grouped.append(plain.charAt(i));
            }
            text = grouped.toString();
            if (!text.equals(s.toString())) {
                formatting = true;
                s.replace(0, s.length(), text);
                formatting = false;
            }
        }
        fragment.onMonitoredTextChanged(field.getId(), text);
    }
}
