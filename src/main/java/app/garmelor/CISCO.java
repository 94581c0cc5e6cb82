package app.garmelor;

import android.app.Application;

import app.garmelor.billing.BillingClientLifecycle;
import app.garmelor.data.DataRepository;

import io.realm.Realm;

/**
 * The application: starts Realm and holds the app's one billing client lifecycle and data repository.
 */
public class CISCO extends Application {

    private BillingClientLifecycle billingClientLifecycle;
    private DataRepository repository;

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        billingClientLifecycle = new BillingClientLifecycle(this);
        repository = new DataRepository(this);
    }

    public BillingClientLifecycle getBillingClientLifecycle() {
        return billingClientLifecycle;
    }

    public DataRepository getRepository() {
        return repository;
    }
}
