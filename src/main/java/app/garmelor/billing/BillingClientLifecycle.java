/*
 * Keeps one Play billing client for the app and turns its callbacks into LiveData values and Realm
 * rows. A lifecycle ON_CREATE either starts the connection or, if the client is already ready,
 * queries the two subscription products; a successful setup leads to the same query. The product
 * details response writes one MySKuDetail row per product and posts a map keyed by SKU, then calls
 * queryPurchases. queryPurchases marks each stored row purchased or not from the owned
 * subscriptions and posts that list. Purchase updates from a launched flow post a one-shot event
 * and run queryPurchases again.
 */
package app.garmelor.billing;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.util.Log;

import app.garmelor.ui.SingleLiveEvent;
import app.garmelor.update.models.MySKuDetail;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import io.realm.Realm;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Connects the Play billing client and publishes the plans' product details (also kept in Realm as
 * MySKuDetail rows) and the purchases.
 */
public class BillingClientLifecycle implements LifecycleObserver, PurchasesUpdatedListener,
        BillingClientStateListener, SkuDetailsResponseListener {
    private static final String TAG = "BillingLifecycle";
    /**
     * Only these two product ids are asked for, and only as the SUBS type.
     */
    private static final List<String> SKUS = Arrays.asList("deol_monthly", "deol_six_months");

    public MutableLiveData<List<Purchase>> purchases = new MutableLiveData<>();
    public MutableLiveData<Map<String, SkuDetails>> skusWithSkuDetails = new MutableLiveData<>();
    /**
     * Posted only from onPurchasesUpdated, with the list that update carried. purchases instead
     * holds the full owned list read by queryPurchases.
     */
    public SingleLiveEvent<List<Purchase>> purchaseUpdateEvent = new SingleLiveEvent<>();

    private BillingClient billingClient;

    public BillingClientLifecycle(Application app) {
        // The client is built unconnected, with this object as its purchase listener; the first
        // create call starts the connection.
        billingClient = BillingClient.newBuilder(app).setListener(this).build();
    }

    /**
     * Connects once; every later create queries the product details again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        // A repeated ON_CREATE on a ready client skips reconnecting and only refreshes the product
        // details.
        if (billingClient.isReady()) {
            querySkuDetails();
        } else {
            billingClient.startConnection(this);
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.d(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            querySkuDetails();
        }
    }

    private void querySkuDetails() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(SKUS)
                .setType(BillingClient.SkuType.SUBS)
                .build();
        billingClient.querySkuDetailsAsync(params, this);
    }

    /**
     * Stores the details, then queries the owned purchases so that their rows are marked after being written.
     */
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // A failed response or a null list leaves the stored rows and both LiveData values
        // untouched, and the purchase query is skipped too.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
            Log.e(TAG, "onSkuDetailsResponse: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            return;
        }
        Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
        // All rows are written in one transaction. copyToRealmOrUpdate updates a row already
        // stored under the same primary key instead of adding another, so repeating the query does
        // not pile up rows.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (SkuDetails skuDetails : skuDetailsList) {
            skuDetailsMap.put(skuDetails.getSku(), skuDetails);
            MySKuDetail row = new MySKuDetail(skuDetails.getSku(), skuDetails.getPrice(), skuDetails.getTitle(),
                    skuDetails.getDescription(), skuDetails.getSubscriptionPeriod(), skuDetails.getPriceAmountMicros());
            row.setType(skuDetails.getType());
            row.setPrice_currency_code(skuDetails.getPriceCurrencyCode());
            realm.copyToRealmOrUpdate(row);
        }
        realm.commitTransaction();
        realm.close();
        // The map is rebuilt from scratch on each response, so a product missing from a later
        // response drops out of it.
        skusWithSkuDetails.postValue(skuDetailsMap);
        // Runs after the commit, so the loop in queryPurchases also sees the rows just written.
        queryPurchases();
    }

    /**
     * Publishes the owned purchases; a product's row is marked purchased while it is owned.
     */
    public void queryPurchases() {
        // Only SUBS purchases are read. BillingUtilities treats a null list as owning nothing.
        List<Purchase> owned = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Every stored row is set again, so a lapsed subscription turns back to unpurchased.
        // Example: with rows deol_monthly and deol_six_months and only deol_monthly owned, they
        // become true and false.
        for (MySKuDetail row : realm.where(MySKuDetail.class).findAll()) {
            row.setPurchased(BillingUtilities.deviceHasGooglePlaySubscription(owned, row.getProductId()));
        }
        realm.commitTransaction();
        realm.close();
        purchases.postValue(owned);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {
        Log.d(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        // A cancelled or failed flow, or a null list, posts nothing and does not refresh the rows.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseList != null) {
            purchaseUpdateEvent.postValue(purchaseList);
            queryPurchases();
        }
    }

    /**
     * The immediate result is only logged; the purchase itself arrives later through
     * onPurchasesUpdated.
     */
    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        Log.d(TAG, "launchBillingFlow: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
    }
}
