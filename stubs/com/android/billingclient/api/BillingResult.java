// Stand-in for Play billing's com.android.billingclient.api.BillingResult: the billing library served does not match
// the app's calls (no Purchase.getSku, no setOldSku(String, String)); the Play billing service is not rebuilt.
package com.android.billingclient.api;

/**
 * A billing call's response code (BillingClient.BillingResponseCode) and message.
 */
public class BillingResult {

    private final int mResponseCode;
    private final String mDebugMessage;

    BillingResult(int responseCode, String debugMessage) {
        mResponseCode = responseCode;
        mDebugMessage = debugMessage;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getDebugMessage() {
        return mDebugMessage;
    }
}
