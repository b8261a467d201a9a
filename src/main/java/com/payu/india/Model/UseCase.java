/*
 * Turns a set of feature flags into a JSON object in which only the enabled flags appear, each
 * under its own request key. PaymentRequest.toJson embeds this object under "useCase".
 */
package com.payu.india.Model;

import org.json.JSONException;
import org.json.JSONObject;

public final class UseCase {

    public final boolean additionalCharges ;
    public final boolean taxSpecification ;
    public final boolean downStatus ;
    public final boolean extendedPaymentDetails ;
    public final Boolean customerEligibility ;

    public static final class Builder{
        public boolean additionalCharges = false ;
        public boolean taxSpecification = false ;
        public boolean downStatus = false ;
        public boolean extendedPaymentDetails = false ;
        /**
         * This flag is a boxed Boolean, so it must not be set to null: toJson unboxes it in an if
         * and would throw NullPointerException.
         */
        public Boolean customerEligibility = false ;
    }

    public UseCase(Builder builder) {
        additionalCharges = builder.additionalCharges;
        taxSpecification = builder.taxSpecification;
        downStatus = builder.downStatus;
        extendedPaymentDetails = builder.extendedPaymentDetails;
        customerEligibility = builder.customerEligibility;
    }

    public JSONObject toJson(){
        JSONObject useCase = new JSONObject() ;

        try {
            // False flags are left out entirely, so an all-false UseCase gives {}; for example,
            // only downStatus set to true gives {"checkDownStatus":true}.
            if(additionalCharges) useCase.put("getAdditionalCharges" , true);
            if(taxSpecification) useCase.put("getTaxSpecification" , true);
            if(downStatus) useCase.put("checkDownStatus" , true);
            if(extendedPaymentDetails) useCase.put("getExtendedPaymentDetails" , true) ;
            // Writes the Boolean object itself, which is always true whenever this put runs.
            if(customerEligibility)  useCase.put("checkCustomerEligibility" , customerEligibility) ;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return useCase ;
    }
}
