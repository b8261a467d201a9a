/*
 * Assembles a request JSON string from an id plus optional transaction amount, customer details,
 * filters and use case. Each optional part is added only when it is non-null, and Filters and
 * UseCase each build their own JSON. The Builder fixes requestId when it is created, and the
 * constructor copies that id unchanged.
 */
package com.payu.india.Model;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentRequest {
    public final String requestId;
    public final CustomerDetails customerDetails;
    public final Filters filters;
    public final UseCase useCase;
    public final TransactionAmount transactionDetails;

    public static final class Builder{
        /**
         * Set once, when the Builder is made, to the current time in milliseconds as a decimal
         * string, so two Builders created in the same millisecond share an id.
         */
        public final String requestId = String.valueOf(System.currentTimeMillis());
        public Filters filters ;
        public CustomerDetails customerDetails;
        public UseCase useCase;
        public TransactionAmount transactionDetails;

        public Builder() {
            this.filters = null;
            this.customerDetails = null;
            this.useCase = null;
            this.transactionDetails = null;
        }
    }

    public PaymentRequest(Builder builder) {
        requestId = builder.requestId;
        filters = builder.filters;
        useCase = builder.useCase;
        customerDetails = builder.customerDetails;
        transactionDetails = builder.transactionDetails;
    }

    public String toJson() {
        JSONObject requestJson = new JSONObject() ;
            try {
                requestJson.put("requestId", requestId);
                // Missing sections are left out of the JSON rather than written as null.
                if(transactionDetails != null){
                    JSONObject transaction = new JSONObject();
                    try {
                        // The primitive amount is boxed; a Builder left untouched yields 0.0. A
                        // NaN or infinite amount makes put throw a JSONException, which is printed
                        // here, and the "transactionDetails" object is then written empty.
                        Double amount = transactionDetails.amount;
                        transaction.put("amount", amount) ;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    requestJson.put("transactionDetails", transaction);
                }
                if(customerDetails != null){
                    JSONObject customerJson = new JSONObject();
                    try {
                        customerJson.put("mobile" , customerDetails.mobile);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    requestJson.put("customerDetails" , customerJson);
                }
                if(filters != null) requestJson.put("filters", filters.toJson());
                if(useCase != null) requestJson.put("useCase", useCase.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        return requestJson.toString();
    }
}
