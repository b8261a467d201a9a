/*
 * Describes one payment-option filter as a type, key and value and renders it as nested JSON;
 * PaymentRequest.toJson embeds the result under "filters".
 */
package com.payu.india.Model;

import org.json.JSONException;
import org.json.JSONObject;

public final class Filters {

    public final String type;
    public final String key;
    public final String value;

    public static final class Builder {

        public String type;
        public String key;
        public String value;

        public Builder() {

            type = null;
            key = null;
            value = null;

        }
    }

    public Filters(Builder builder) {

        this.type = builder.type;
        this.key = builder.key;
        this.value = builder.value;

    }

    /**
     * Produces {"paymentOptions": {type: {key: value}}}; for example type "card", key "network",
     * value "visa" gives {"paymentOptions":{"card":{"network":"visa"}}}. A JSONException is
     * printed and swallowed, so the caller gets an empty or partly filled object rather than an
     * error.
     */
    public JSONObject toJson() {

        JSONObject filters = new JSONObject();
        JSONObject paymentOptions = new JSONObject();

        try {
            JSONObject paymentTypeOpt = new JSONObject();
            paymentTypeOpt.put(key, value);
            paymentOptions.put(type, paymentTypeOpt);
            filters.put("paymentOptions", paymentOptions);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return filters;
    }
}
