// Stand-in for Play billing's com.android.billingclient.api.SkuDetailsParams: the billing library served does not
// match the app's calls (no Purchase.getSku, no setOldSku(String, String)); the Play billing service is not rebuilt.
package com.android.billingclient.api;

import java.util.List;

/**
 * Which SKUs, of which type, a product details query asks for.
 */
public class SkuDetailsParams {

    private List<String> mSkusList;
    private String mType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return mSkusList;
    }

    public String getType() {
        return mType;
    }

    public static class Builder {
        private final SkuDetailsParams mParams = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            mParams.mSkusList = skusList;
            return this;
        }

        public Builder setType(String type) {
            mParams.mType = type;
            return this;
        }

        public SkuDetailsParams build() {
            return mParams;
        }
    }
}
