// Stand-in for Play billing's com.android.billingclient.api.PurchasesUpdatedListener: the billing library served
// does not match the app's calls (no Purchase.getSku, no setOldSku(String, String)); the service is not rebuilt.
package com.android.billingclient.api;

import java.util.List;

/**
 * Told the outcome of a purchase flow: the new purchases, or null when none was made.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
