/*
 * Forwards purchase registration and manual refresh to the DataRepository held by the application
 * object, keeping no other state.
 */
package app.garmelor.ui;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

import app.garmelor.CISCO;
import app.garmelor.data.DataRepository;

/**
 * Registers purchases with the server and refreshes the account's subscriptions.
 */
public class SubscriptionStatusViewModel extends AndroidViewModel {

    private DataRepository repository;

    public SubscriptionStatusViewModel(Application application) {
        super(application);
        // The cast requires the process's Application to be CISCO; otherwise construction throws
        // ClassCastException.
        repository = ((CISCO) application).getRepository();
    }

    public void registerSubscription(String sku, String purchaseToken) {
        repository.registerSubscription(sku, purchaseToken);
    }

    public void manualRefresh() {
        repository.fetchSubscriptions();
    }
}
