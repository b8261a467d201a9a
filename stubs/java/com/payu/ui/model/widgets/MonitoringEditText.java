// Stand-in for the PayU checkout UI's MonitoringEditText (the served AAR's class needs its
// obfuscated rest): an EditText that tells a listener when its text changes.
package com.payu.ui.model.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MonitoringEditText extends AppCompatEditText {
    private OnMonitorListener listener;

    public interface OnMonitorListener {
        void onTextMonitored();
    }

    public MonitoringEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMonitorListener(OnMonitorListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (listener != null) listener.onTextMonitored();
    }
}
