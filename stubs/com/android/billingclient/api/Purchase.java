// Stand-in for Play billing's com.android.billingclient.api.Purchase: no served version of the billing library has
// Purchase.getSku; the Play billing service is not rebuilt.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, read from the service's JSON ("productId", "purchaseToken").
 */
public class Purchase {

    private final JSONObject mJson;

    public Purchase(String json) throws JSONException {
        mJson = new JSONObject(json);
    }

    public String getSku() {
        return mJson.optString("productId");
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken");
    }
}
