/*
 * Checks the merchant request fields and serialises them into a JSON string. The checks run in a
 * fixed order, and the first failure stops with a RuntimeException naming that field. isNonEmpty
 * is the test used for every string field. All fields are final copies from the Builder, so
 * repeated toJson calls on one instance give the same result or the same exception.
 */
package com.payu.india.Model;

import org.json.JSONException;
import org.json.JSONObject;

public final class MerchantRequest {
    public final String merchantAccessKey ;
    public final String amount;
    public final String currency;
    public final String merchantOrderId ;
    public final String cardBin;
    public final ProductType productType;
    public final String signature ;

    public static final class Builder{
        public String merchantAccessKey;
        public String amount;
        public String currency;
        public String merchantOrderId;
        public String cardBin;
        public ProductType productType;
        public String signature;
    }

    public MerchantRequest(Builder builder) {
        merchantAccessKey = builder.merchantAccessKey ;
        amount = builder.amount ;
        currency = builder.currency;
        merchantOrderId = builder.merchantOrderId;
        cardBin = builder.cardBin;
        productType = builder.productType ;
        signature = builder.signature;
    }

    public String toJson(){
        JSONObject merchantRequest = new JSONObject() ;

        if(isNonEmpty(merchantAccessKey)){
            if(isNonEmpty(amount)){
                if(isNonEmpty(currency)){
                    // cardBin is required only for DCC: when productType is MCP or null, the right
                    // side is true, so an empty cardBin passes. For example, DCC with cardBin ""
                    // throws "Invalid cardBin", while MCP with cardBin "" moves on to the
                    // merchantOrderId check.
                    if(isNonEmpty(cardBin) || !(productType != null && productType == ProductType.DCC)){
                        if(isNonEmpty(merchantOrderId)){
                            // A null productType is rejected here, even though the cardBin check
                            // above let it through.
                            if(productType != null){
                                if(isNonEmpty(signature)){
                                    try {
                                        merchantRequest.put("merchantAccessKey" , merchantAccessKey );

                                        // amount and currency are nested as baseAmount {value,
                                        // currency} rather than as top-level keys, and amount
                                        // stays a string.
                                        JSONObject baseAmount = new JSONObject();
                                        baseAmount.put("value" , amount);
                                        baseAmount.put("currency" , currency);

                                        merchantRequest.put("baseAmount" , baseAmount );
                                        // Under MCP this value may be null or empty, because only
                                        // the DCC case requires it.
                                        merchantRequest.put("cardBin" , cardBin );
                                        merchantRequest.put("merchantOrderId" , merchantOrderId );
                                        merchantRequest.put("productType" , productType.name() );
                                        merchantRequest.put("signature" , signature );
                                    } catch (JSONException e) {
                                        // A JSON failure is printed and then rethrown as a
                                        // RuntimeException, so the caller never receives a partly
                                        // built string.
                                        e.printStackTrace();
                                        throw new RuntimeException("Some error occurred");
                                    }
                                }
                                else
                                    throw new RuntimeException("Invalid signature");
                            }
                            else
                                throw new RuntimeException("Invalid productType");
                        }
                        else
                            throw new RuntimeException("Invalid merchantOrderId");
                    }
                    else
                        throw new RuntimeException("Invalid cardBin");
                }
                else
                    throw new RuntimeException("Invalid currency");
            }
            else
                throw new RuntimeException("Invalid amount");
        }
        else
            throw new RuntimeException("Invalid merchantAccessKey");

        return merchantRequest.toString() ;
    }

    /**
     * Only null and "" count as empty; a whitespace string such as " " passes as non-empty.
     */
    public static boolean isNonEmpty(String s){
        return (s != null && !s.isEmpty()) ;
    }

    public enum ProductType {
        DCC, MCP
    }
}
