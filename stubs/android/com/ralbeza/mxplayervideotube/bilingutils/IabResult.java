// Stand-in for the in-app billing helper: com.ralbeza.mxplayervideotube.bilingutils.IabResult.
// The outcome of one billing step: a response code (0 = OK) and a message.
package com.ralbeza.mxplayervideotube.bilingutils;

public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
