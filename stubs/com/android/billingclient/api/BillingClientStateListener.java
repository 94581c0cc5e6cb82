// Stand-in for Play billing's com.android.billingclient.api.BillingClientStateListener: the billing library served
// does not match the app's calls (no Purchase.getSku, no setOldSku(String, String)); the service is not rebuilt.
package com.android.billingclient.api;

/**
 * Told when the connection to the billing service is set up.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
}
