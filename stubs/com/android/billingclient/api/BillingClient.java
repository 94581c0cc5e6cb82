// Stand-in for Play billing's com.android.billingclient.api.BillingClient: no served version of the billing library
// has both Purchase.getSku and BillingFlowParams.Builder.setOldSku(String, String), and the Play billing service is
// not rebuilt. It answers at once, on the caller's thread, from an in-process product list that starts empty; it is
// unpaid (every purchase is cancelled, nothing is owned) unless a test's own call makes it pay.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Connects to the billing service, lists its products and owned purchases, and runs a purchase.
 */
public class BillingClient {

    private static final List<SkuDetails> sProducts = new ArrayList<>();
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<>();
    private static boolean sPaying;

    private final PurchasesUpdatedListener mListener;
    private boolean mReady;

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public boolean isReady() {
        return mReady;
    }

    public void startConnection(BillingClientStateListener listener) {
        mReady = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : sProducts) {
            if (params.getSkusList().contains(details.getSku()) && params.getType().equals(details.getType())) {
                found.add(details);
            }
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    /**
     * The owned purchases of products of that type.
     */
    public List<Purchase> queryPurchases(String skuType) {
        List<Purchase> found = new ArrayList<>();
        for (SkuDetails details : sProducts) {
            if (details.getType().equals(skuType) && sOwned.containsKey(details.getSku())) {
                found.add(sOwned.get(details.getSku()));
            }
        }
        return found;
    }

    /**
     * Unpaid, the flow ends as cancelled by the user. Paying, the product becomes owned under a new token (in place of
     * the old SKU's purchase whose token the params name) and is reported to the listener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!sPaying) {
            BillingResult cancelled = new BillingResult(BillingResponseCode.USER_CANCELED, "Not paid");
            mListener.onPurchasesUpdated(cancelled, null);
            return cancelled;
        }
        String sku = params.getSkuDetails().getSku();
        Purchase purchase;
        try {
            purchase = new Purchase(new JSONObject().put("productId", sku)
                    .put("purchaseToken", UUID.randomUUID().toString()).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Purchase old = sOwned.get(params.getOldSku());
        if (old != null && old.getPurchaseToken().equals(params.getOldSkuPurchaseToken())) {
            sOwned.remove(params.getOldSku());
        }
        sOwned.put(sku, purchase);
        BillingResult ok = new BillingResult(BillingResponseCode.OK, "");
        mListener.onPurchasesUpdated(ok, Collections.singletonList(purchase));
        return ok;
    }

    /**
     * Stand-in only (the real library has no such call): the service offers this product from now on.
     */
    public static void addProductForTest(SkuDetails details) {
        sProducts.add(details);
    }

    /**
     * Stand-in only (the real library has no such call): with true, launched purchases are paid.
     */
    public static void setPayingForTest(boolean paying) {
        sPaying = paying;
    }

    /**
     * Stand-in only (the real library has no such call): no products, nothing owned, unpaid.
     */
    public static void resetForTest() {
        sProducts.clear();
        sOwned.clear();
        sPaying = false;
    }
}
