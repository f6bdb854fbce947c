package com.evvitor.EvvitorEngine.XWrapper.XGoogleInAppBillingUtil;

/**
 * Outcome of a billing call: a billing API v3 response code (0 is OK) or one of the helper's own
 * negative codes, with a message.
 */
public class InAppBillingResult {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ERROR = 6;
    public static final int VERIFICATION_FAILED = -1;

    private final int mResponse;
    private final String mMessage;

    public InAppBillingResult(int _response, String _message) {
        mResponse = _response;
        mMessage = _message;
    }

    public int getResponse() { return mResponse; }
    public boolean isSuccess() { return mResponse == OK; }
    public boolean isFailure() { return !isSuccess(); }

    @Override
    public String toString() { return mMessage + " (response " + mResponse + ")"; }
}
