// Stand-in for Play billing's com.android.billingclient.api.BillingFlowParams: no served version of the billing
// library has BillingFlowParams.Builder.setOldSku(String, String); the Play billing service is not rebuilt.
package com.android.billingclient.api;

/**
 * What a purchase flow buys, and the owned SKU (with its purchase token) it replaces, if any.
 */
public class BillingFlowParams {

    private SkuDetails mSkuDetails;
    private String mOldSku;
    private String mOldSkuPurchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public SkuDetails getSkuDetails() {
        return mSkuDetails;
    }

    public String getOldSku() {
        return mOldSku;
    }

    public String getOldSkuPurchaseToken() {
        return mOldSkuPurchaseToken;
    }

    public static class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mParams.mSkuDetails = skuDetails;
            return this;
        }

        public Builder setOldSku(String oldSku, String purchaseToken) {
            mParams.mOldSku = oldSku;
            mParams.mOldSkuPurchaseToken = purchaseToken;
            return this;
        }

        public BillingFlowParams build() {
            return mParams;
        }
    }
}
