// Stand-in for the PayU base SDK (com.payu.base, not served under these names): an error answer.
package com.payu.base.models;

public class ErrorResponse {
    private final String errorMessage;

    public ErrorResponse(String errorMessage) { this.errorMessage = errorMessage; }

    public String getErrorMessage() { return errorMessage; }
}
