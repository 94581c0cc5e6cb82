package app.garmelor.ui;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.util.Log;

import app.garmelor.CISCO;
import app.garmelor.billing.BillingUtilities;
import app.garmelor.data.SubscriptionStatus;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;
import java.util.Map;

/**
 * View model for the subscriptions screen.
 */

public class BillingViewModel extends AndroidViewModel {

    private MutableLiveData<List<Purchase>> purchases;
    private MutableLiveData<Map<String, SkuDetails>> skusWithSkuDetails;
    private MediatorLiveData<List<SubscriptionStatus>> subscriptions;

    private static final String TAG = "Billing";

    public SingleLiveEvent<BillingFlowParams> buyEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<String> openPlayStoreSubscriptionsEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Boolean> goBack = new SingleLiveEvent<>();

    public BillingViewModel(Application app) {
        super(app);
        // The application must be a CISCO instance or this cast throws. These LiveData objects
        // belong to the billing lifecycle and repository; this view model only reads them.
        purchases = ((CISCO) app).getBillingClientLifecycle().purchases;
        skusWithSkuDetails = ((CISCO) app).getBillingClientLifecycle().skusWithSkuDetails;
        subscriptions = ((CISCO) app).getRepository().getSubscriptions();
    }

    /**
     * Deep-links to one SKU only when exactly one of the two is owned on the device; with both or
     * neither, the event fires without a SKU.
     */
    public void openPlayStoreSubscriptions() {
        // getValue() can be null if nothing has been set yet; it is passed on unchanged.
        boolean hasBasic =
                BillingUtilities.deviceHasGooglePlaySubscription(purchases.getValue(), "deol_monthly");
        boolean hasPremium =
                BillingUtilities.deviceHasGooglePlaySubscription(purchases.getValue(), "deol_six_months");
        Log.d(TAG, "hasBasic: " + hasBasic + ", hasPremium: " + hasPremium);

        if (hasBasic && !hasPremium) {
            openPlayStoreSubscriptionsEvent.postValue("deol_monthly");
        } else if (!hasBasic && hasPremium) {
            openPlayStoreSubscriptionsEvent.postValue("deol_six_months");
        } else {
            openPlayStoreSubscriptionsEvent.call();
        }
    }

    /**
     * Uses the server's view, not the device's. If both SKUs are registered, two events are
     * posted, premium first and basic last.
     */
    public void openAccountHoldSubscription() {
        boolean premium =
                BillingUtilities.serverHasSubscription(subscriptions.getValue(), "deol_six_months");
        boolean basic =
                BillingUtilities.serverHasSubscription(subscriptions.getValue(), "deol_monthly");
        if (premium) {
            openPremiumPlayStoreSubscriptions();
        }
        if (basic) {
            openBasicPlayStoreSubscriptions();
        }
    }

    public void openBasicPlayStoreSubscriptions() {
        openPlayStoreSubscriptionsEvent.postValue("deol_monthly");
    }

    public void openPremiumPlayStoreSubscriptions() {
        openPlayStoreSubscriptionsEvent.postValue("deol_six_months");
    }

    /**
     * Chooses between a plain purchase, a downgrade from Premium, or a Play Store redirect, based
     * on what the device owns.
     */
    public void buyBasic() {
        boolean hasBasic =
                BillingUtilities.deviceHasGooglePlaySubscription(purchases.getValue(), "deol_monthly");
        boolean hasPremium =
                BillingUtilities.deviceHasGooglePlaySubscription(purchases.getValue(), "deol_six_months");
        Log.d(TAG, "hasBasic: " + hasBasic + ", hasPremium: " + hasPremium);
        if (hasBasic && hasPremium) {
            // If the user has both subscriptions, we need to ask them to make one of the subscriptions
            // inactive first.
            // Direct the user to the Subscriptions section in the Google Play app.
            openPlayStoreSubscriptionsEvent.postValue("deol_monthly");
        } else if (hasBasic && !hasPremium) {
            // If the user already has a Basic subscription, take them to the
            // subscriptions section of the Google Play app.
            // This is so the user can change the payment method to the one of their choosing.
            openPlayStoreSubscriptionsEvent.postValue("deol_monthly");
        } else if (!hasBasic && hasPremium) {
            // If the user has a Premium subscription, we are downgrading. This is equivalent to a
            // regular purchase flow.
            buy("deol_monthly", "deol_six_months");
        } else {
            // Neither SKU is on the device, so there is nothing to replace.
            buy("deol_monthly", null);
        }
    }

    /**
     * Mirror of buyBasic with the roles of the two SKUs swapped.
     */
    public void buyPremium() {
        boolean hasBasic =
                BillingUtilities.deviceHasGooglePlaySubscription(purchases.getValue(), "deol_monthly");
        boolean hasPremium =
                BillingUtilities.deviceHasGooglePlaySubscription(purchases.getValue(), "deol_six_months");
        Log.d(TAG, "hasBasic: " + hasBasic + ", hasPremium: " + hasPremium);
        if (hasBasic && hasPremium) {
            // If the user has both subscriptions, direct the user to the Subscriptions section
            // in the Google Play app.
            openPlayStoreSubscriptionsEvent.postValue("deol_six_months");
        } else if (!hasBasic && hasPremium) {
            // If the user already owns a Premium subscription, take them to the
            // subscriptions section of the Google Play app.
            // This is so that the user can change the payment method to the one of their choosing.
            openPlayStoreSubscriptionsEvent.postValue("deol_six_months");
        } else if (hasBasic && !hasPremium) {
            // If the user has a Basic subscription, we are upgrading to Premium.
            // This is equivalent to a regular purchase flow, but we want to replace Basic.
            buy("deol_six_months", "deol_monthly");
        } else {
            buy("deol_six_months", null);
        }
    }

    /**
     * Always names Basic as the old SKU; buy() still drops it when isOldSkuReplaceable rejects it,
     * turning this into a plain Premium purchase.
     */
    public void buyUpgrade() {
        buy("deol_six_months", "deol_monthly");
    }

    // Starts the billing flow for purchase, upgrade, or downgrade.
    public void buy(String sku, String oldSku) {
        // The billing flow starts only when the SKU is on neither the server nor the device; every
        // other combination just logs and returns.
        boolean isSkuOnServer = BillingUtilities.serverHasSubscription(subscriptions.getValue(), sku);
        boolean isSkuOnDevice =
                BillingUtilities.deviceHasGooglePlaySubscription(purchases.getValue(), sku);
        Log.d(TAG, sku + " - isSkuOnServer: " + isSkuOnServer + ", " +
                "isSkuOnDevice: " + isSkuOnDevice);
        if (isSkuOnDevice && isSkuOnServer) {
            // User should not be able to buy an item they already own. This is just a sanity check.
            // If this occurs, the user should be in the subscriptions section where they can manage
            // their payment methods.
            Log.e(TAG, "You cannot buy a SKU that is already owned: " + sku +
                    "This is an error in the application trying to use Google Play Billing.");
        } else if (isSkuOnDevice && !isSkuOnServer) {
            // The Google Play purchase token is not registered with the server.
            // This scenario is not handled; an error message is logged instead.
            Log.e(TAG, "The Google Play Billing Library APIs " +
                    "indicate that" +

                    "this SKU is already owned, but the purchase token is not registered " +
                    "with the server. There might be an issue registering the purchase token.");
        } else if (!isSkuOnDevice && isSkuOnServer) {
            // The server says the user already owns the item, but this device does not.
            // The purchase may come from a different Play Store account.
            // This scenario is not handled; a warning is logged instead.
            Log.w(TAG, "WHOA! The server says that the user already owns this item: " + sku + ". " +
                    "This could be from another Google account. " +
                    "You should warn the user that they are trying to buy something from Google Play " +
                    "that they might already have access to from another purchase, possibly from a different " +
                    "Google account on another device.\n" +
                    "You can choose to block this purchase.\n" +
                    "If you are able to cancel the existing subscription on the server, you should " +
                    "allow the user to subscribe with Google Play, and then cancel the " +
                    "subscription after this new subscription is complete. This will allow the user " +
                    "to seamlessly transition their payment method from an existing payment " +
                    "method to this Google Play account.");
        } else {
            // Only replace the old SKU if it can be replaced.
            boolean isOldSkuReplaceable =
                    isOldSkuReplaceable(subscriptions.getValue(), purchases.getValue(), oldSku);
            // A rejected old SKU becomes null, so the flow below is a regular purchase and
            // setOldSku is skipped.
            oldSku = isOldSkuReplaceable ? oldSku : null;
            // sku must not be null here. These branches only log and change nothing about the flow
            // built below.
            if (sku.equals(oldSku)) {
                Log.i(TAG, "Re-subscribe.");
            } else if ("deol_six_months".equals(sku) &&
                    "deol_monthly".equals(oldSku)) {
                Log.i(TAG, "Upgrade!");
            } else if ("deol_monthly".equals(sku) &&
                    "deol_six_months".equals(oldSku)) {
                Log.i(TAG, "Downgrade...");
            } else {
                Log.i(TAG, "Regular purchase.");
            }

            SkuDetails skuDetails = null;
            // Details are missing until the map is loaded, or if the SKU is absent from it; then
            // no buyEvent is posted.
            if (skusWithSkuDetails.getValue() != null) {
                skuDetails = skusWithSkuDetails.getValue().get(sku);
            }
            if (null == skuDetails) {
                Log.e(TAG, "Could not find SkuDetails to make purchase.");
                return;
            }

            BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails);


            // Skipped for a re-subscribe to the same SKU. The purchase lookup relies on
            // isOldSkuReplaceable having found oldSku on the device; a null result would throw
            // here.
            if (oldSku != null && !oldSku.equals(sku)) {
                // Replace the old SKU using the purchase token of the old SKU.
                billingFlowParamsBuilder.setOldSku(oldSku,
                        BillingUtilities.getPurchaseForSku(purchases.getValue(), oldSku)
                                .getPurchaseToken());
            }

            BillingFlowParams billingFlowParams = billingFlowParamsBuilder.build();
            // postValue may be called from any thread; the value reaches observers on the main
            // thread.
            buyEvent.postValue(billingFlowParams);
        }
    }

    // Check Google Play to see if the user has subscribed to the "from" SKU.
    // If the user is subscribed to the old SKU that is being replaced, on the Google Play side,
    // and the server has it registered to this account, then we can replace this old SKU
    // in the upgrade purchase flow.
    private boolean isOldSkuReplaceable(List<SubscriptionStatus> subscriptionList,
                                        List<Purchase> purchaseList, String oldSku) {
        // No old SKU means a plain purchase.
        if (oldSku == null) return false;
        boolean isSkuOnServer =
                BillingUtilities.serverHasSubscription(subscriptionList, oldSku);
        boolean isSkuOnDevice =
                BillingUtilities.deviceHasGooglePlaySubscription(purchaseList, oldSku);
        // All three checks must pass: owned on the device, registered on the server, and not
        // flagged subAlreadyOwned.
        if (!isSkuOnDevice) {
            // Device doesn't have the old SKU so don't replace it.
            Log.e(TAG, "You cannot replace a SKU that is NOT already owned: " + oldSku +
                    "This is an error in the application trying to use Google Play Billing.");
            return false;
        }

        // The server does not have the old SKU so don't replace it. Instead, just buy the new SKU
        // as an original purchase. The old SKU might already be owned by a different app account
        // and we should not transfer the subscription without user permission.

        if (!isSkuOnServer) {
            Log.i(TAG, "Refusing to replace the old SKU because it is not registered with the " +
                    "server. Instead just buy the new SKU as an original purchase. " +
                    "The old SKU might already be owned by a different app account, and we should " +
                    "not transfer the subscription without user permission.");
            return false;
        }

        SubscriptionStatus serverSubWithOldSku =
                BillingUtilities.getSubscriptionForSku(subscriptionList, oldSku);
        // A null server record passes this check, so replacement is allowed.
        if (serverSubWithOldSku != null && serverSubWithOldSku.subAlreadyOwned) {
            // The old subscription is owned by a different app account, but the subscription was
            // paid for on this Google Play account, so the old subscription is not replaced.
            Log.i(TAG, "The old subscription is used by a different app account. However, it was " +
                    "paid for by the same Google account that is on this device.");
            return false;
        }

        return true;
    }
}
