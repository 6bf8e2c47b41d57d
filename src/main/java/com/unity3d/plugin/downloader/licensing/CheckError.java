/*
 * Pairs a response code with a message that already has the code appended. Success means the code
 * is exactly 0; every other value, including the helper's negative codes, is a failure.
 */
package com.unity3d.plugin.downloader.licensing;

/**
 * The result of a billing call: the billing service's response code, or one of BillingHelper's
 * own negative codes, with a message.
 */
public class CheckError {
    int response;
    String message;

    public CheckError(int response, String message) {
        this.response = response;
        // new CheckError(1, "Purchase failed") stores "Purchase failed (response: 1)", and
        // toString gives "CheckError: Purchase failed (response: 1)".
        this.message = message + " (response: " + response + ")";
    }

    public String getMessage() { return message; }
    public boolean isSuccess() { return response == BillingHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }

    @Override
    public String toString() {
        return "CheckError: " + getMessage();
    }
}
