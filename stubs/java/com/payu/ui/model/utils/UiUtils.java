// Stand-in for the PayU checkout UI's helpers (not served under this name): messages as snackbars,
// the network check, the charges handed to a payment, and images from their fallback resource
// (nothing is downloaded).
package com.payu.ui.model.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.google.android.material.snackbar.Snackbar;
import com.payu.base.models.PaymentType;
import com.payu.ui.model.models.CardTooltip;

import java.util.HashMap;

/**
 * Every message helper here ends in showMessage, which shows one long snackbar on the activity's
 * content view and dismisses any earlier one. Nothing is shown for a null activity, and the icon
 * id is ignored. hideKeyboard has an empty body. Images come only from the fallback resource id,
 * so the url and listener arguments have no effect.
 */
public final class UiUtils {
    public static int savedOptionsHeight, savedCardsHeight, pendingMessageId, pendingIconId;
    public static Dialog progressDialog, dialog;
    public static Snackbar snackbar;
    public static String snackbarTag;
    public static Object snackbarCallback;

    public static void showMessage(String message, int iconId, Activity activity) {
        if (activity == null) return;
        hideSnackbar();
        snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    public static void showSnackbar(String message, int iconId, Activity activity) {
        showMessage(message, iconId, activity);
    }

    public static void showError(String message, int iconId, Activity activity) {
        showMessage(message, iconId, activity);
    }

    public static void hideSnackbar() {
        if (snackbar != null) snackbar.dismiss();
        snackbar = null;
    }

    public static void dismissMessage() {
        hideSnackbar();
    }

    public static void prepareForPayment() {
        hideSnackbar();
    }

    /** Called with no view at hand: the screens hide the keyboard themselves. */
    public static void hideKeyboard() {
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isInternetAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    public static HashMap<String, Object> calculateCharges(Application application, Double charge, PaymentType type) {
        HashMap<String, Object> charges = new HashMap<>();
        charges.put("additionalCharge", charge == null ? 0.0 : charge);
        charges.put("paymentType", type);
        return charges;
    }

    public static HashMap<String, Object> preparePaymentData(Application application, Double charge, PaymentType type) {
        return calculateCharges(application, charge, type);
    }

    public static Integer buildImageRequest(String url, Integer fallback, Activity activity, boolean circle, Object listener) {
        return fallback;
    }

    public static void loadImage(Activity activity, ImageView view, Object listener, Integer request) {
        if (view != null && request != null) view.setImageResource(request);
    }

    public static void loadTooltipImage(Activity activity, ImageView view, Object listener, CardTooltip tooltip) {
        loadImage(activity, view, listener, tooltip.iconFallback);
    }
}
