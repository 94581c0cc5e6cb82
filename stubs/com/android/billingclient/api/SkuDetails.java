// Stand-in for Play billing's com.android.billingclient.api.SkuDetails: the billing library served does not match the
// app's calls (no Purchase.getSku, no setOldSku(String, String)); the Play billing service is not rebuilt.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product's details, read from the service's JSON: "productId", "type", "price", "price_amount_micros",
 * "price_currency_code", "title", "description", "subscriptionPeriod".
 */
public class SkuDetails {

    private final JSONObject mJson;

    public SkuDetails(String json) throws JSONException {
        mJson = new JSONObject(json);
    }

    public String getSku() {
        return mJson.optString("productId");
    }

    public String getType() {
        return mJson.optString("type");
    }

    public String getPrice() {
        return mJson.optString("price");
    }

    public long getPriceAmountMicros() {
        return mJson.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return mJson.optString("price_currency_code");
    }

    public String getTitle() {
        return mJson.optString("title");
    }

    public String getDescription() {
        return mJson.optString("description");
    }

    public String getSubscriptionPeriod() {
        return mJson.optString("subscriptionPeriod");
    }
}
