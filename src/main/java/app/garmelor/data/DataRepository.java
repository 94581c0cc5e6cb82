package app.garmelor.data;

import android.arch.lifecycle.MediatorLiveData;
import android.content.Context;

import app.garmelor.billing.BillingUtilities;
import app.garmelor.update.UserPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's subscriptions as the server records them; registering one turns the subscription on.
 */
public class DataRepository {

    private final Context context;
    private final List<SubscriptionStatus> registered = new ArrayList<>();
    private final MediatorLiveData<List<SubscriptionStatus>> subscriptions = new MediatorLiveData<>();

    public DataRepository(Context context) {
        this.context = context;
    }

    public MediatorLiveData<List<SubscriptionStatus>> getSubscriptions() {
        return subscriptions;
    }

    /**
     * Records the purchase token for the SKU, in place of an earlier one.
     */
    public void registerSubscription(String sku, String purchaseToken) {
        registered.remove(BillingUtilities.getSubscriptionForSku(registered, sku));
        SubscriptionStatus status = new SubscriptionStatus();
        status.sku = sku;
        status.purchaseToken = purchaseToken;
        registered.add(status);
        UserPreferences.getInstance(context).saveBoolean("doel_subscription", true);
        fetchSubscriptions();
    }

    public void fetchSubscriptions() {
        subscriptions.postValue(new ArrayList<>(registered));
    }
}
