// Stand-in for the in-app billing helper's result class (Google Play In-app Billing v3 helper
// class IabResult), written from AVInAppManager's calls: a response code and a message.
package com.sytera.inapp;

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

    public String toString() {
        // Shows the bare code; the real helper shows its description.
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
