/*
 * Looks up a SKU in either the device's Play purchases or the server's subscription records with a
 * linear scan, returning the first match or null. The two boolean checks are just that lookup
 * compared with null.
 */
package app.garmelor.billing;

import app.garmelor.data.SubscriptionStatus;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Finds a SKU among the device's purchases or the server's subscriptions; a null list holds none.
 */
public class BillingUtilities {

    public static boolean deviceHasGooglePlaySubscription(List<Purchase> purchases, String sku) {
        return getPurchaseForSku(purchases, sku) != null;
    }

    public static boolean serverHasSubscription(List<SubscriptionStatus> subscriptions, String sku) {
        return getSubscriptionForSku(subscriptions, sku) != null;
    }

    public static Purchase getPurchaseForSku(List<Purchase> purchases, String sku) {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // A null sku throws once the list has an entry, while an entry with a null SKU
                // simply does not match.
                if (sku.equals(purchase.getSku())) {
                    return purchase;
                }
            }
        }
        return null;
    }

    public static SubscriptionStatus getSubscriptionForSku(List<SubscriptionStatus> subscriptions, String sku) {
        if (subscriptions != null) {
            for (SubscriptionStatus subscription : subscriptions) {
                // Same rule here: matching stops at the first record, so only the earliest of
                // duplicate SKUs is ever returned.
                if (sku.equals(subscription.sku)) {
                    return subscription;
                }
            }
        }
        return null;
    }
}
