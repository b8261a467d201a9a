/*
 * Stateless static helpers that each do one short step on objects the caller owns: building text
 * from a spinner or strings, preparing a SOAP request, attaching a LiveData observer and freezing
 * a copy of a map.
 */
package androidx.appcompat.app;

import android.widget.Spinner;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;

import com.payu.ui.view.fragments.AddCardFragment;
import com.payu.ui.view.fragments.PaymentCardObserver;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Small helpers that the app's own code and the bundled code call under this name; each does what
 * the same lines do where they stand written out (e.g. home_new's request and envelope).
 */
public final class f0 {
    /** Appends the spinner's selected value and returns the whole text. */
    public static String d(Spinner spinner, StringBuilder sb) {
        // getSelectedItem returns null when the spinner has no selection, so the spinner must
        // already hold a selected item.
        sb.append(spinner.getSelectedItem().toString());
        return sb.toString();
    }

    /** Adds the request parameter and returns a SOAP 1.1 envelope; callers set dotNet and bodyOut. */
    public static SoapSerializationEnvelope l(SoapObject request, String name, Object value) {
        request.addProperty(name, value);
        return new SoapSerializationEnvelope(SoapEnvelope.VER11);
    }

    /**
     * Appends value then suffix and returns the builder's whole text, including anything it
     * already held.
     */
    public static String g(StringBuilder sb, String value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    /** Observes the add-card stream with the PaymentCardObserver of that id. */
    public static void n(LifecycleOwner owner, int id, LiveData<?> liveData, AddCardFragment fragment) {
        liveData.observe(owner, new PaymentCardObserver(fragment, id));
    }

    /**
     * The map is copied first, so later changes to the passed map do not show through the
     * read-only view.
     */
    public static Map j(HashMap map) {
        return Collections.unmodifiableMap(new HashMap(map));
    }
}
