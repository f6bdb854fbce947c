/*
 * Checked exception that carries a billing response code and its message as an InAppBillingResult,
 * read back through getResult.
 */
package com.evvitor.EvvitorEngine.XWrapper.XGoogleInAppBillingUtil;

public class InAppBillingException extends Exception {

    private final InAppBillingResult mResult;

    public InAppBillingException(int _response, String _message) {
        super(_message);
        mResult = new InAppBillingResult(_response, _message);
    }

    public InAppBillingResult getResult() { return mResult; }
}
