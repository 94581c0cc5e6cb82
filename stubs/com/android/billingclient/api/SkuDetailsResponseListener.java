// Stand-in for Play billing's com.android.billingclient.api.SkuDetailsResponseListener: the billing library served
// does not match the app's calls (no Purchase.getSku, no setOldSku(String, String)); the service is not rebuilt.
package com.android.billingclient.api;

import java.util.List;

/**
 * Told the product details a query found.
 */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
