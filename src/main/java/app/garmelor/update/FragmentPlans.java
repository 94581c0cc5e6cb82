/*
 * Shows the subscription packages stored in the local Realm database and hands purchases to Play
 * Billing through shared view models. onCreateView opens the product Realm and wires three
 * LiveData observers: purchase updates are registered with the subscription view model, buy
 * requests launch the billing flow, and store requests open the Play subscriptions page.
 * onViewCreated then reads the unpurchased products from that Realm, sorted by price, into the
 * adapter and list. A tap on a row asks the billing view model to buy that product. Each Realm
 * instance is closed in the lifecycle callback that pairs with the one where it was opened.
 */
package app.garmelor.update;

import android.app.AlertDialog;
import android.app.Application;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.garmelor.CISCO;
import app.garmelor.DeolVpn.AdapterPackages;
import app.garmelor.R;
import app.garmelor.billing.BillingClientLifecycle;
import app.garmelor.databinding.FragmentPlansBinding;
import app.garmelor.ui.BillingViewModel;
import app.garmelor.ui.SubscriptionStatusViewModel;
import app.garmelor.update.models.MySKuDetail;
import app.garmelor.update.models.PurchaseList;
import app.garmelor.update.models.RecyclerItemClickListener;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragmentPlans extends Fragment implements LifecycleObserver, View.OnClickListener, SkuDetailsResponseListener {
    public static final String TAG = FragmentPlans.class.getSimpleName();
    public FragmentPlansBinding mBinding;
    /**
     * Realm opened in onCreate and closed in onDestroy, so this instance outlives any single view
     * of the fragment.
     */
    Realm onionDB;
    private Context mContext = null;
    public static FragmentPlans newInstance() {
        return new FragmentPlans();
    }
    /**
     * Read once in onCreate from the cached "doel_subscription" flag, and false when that key has
     * never been saved.
     */
    private boolean mSubscribedToOnion = false;
    String purchaseproductid;
    String mSelectedSubscriptionPeriod = "";
    private String productid;
    private UserPreferences cache;
    ArrayList<PurchaseList> PurchaseProList;
    /**
     * Realm opened in onCreateView and closed in onDestroyView, so it is valid only while a view
     * exists; onViewCreated relies on it already being open.
     */
    private Realm deolProductDb;
    AdapterPackages adapterPackages;
    MySKuDetail mySKuDetail = new MySKuDetail();
    static final int RC_REQUEST = 10001;
    Application apps;
    public MutableLiveData<Map<String, SkuDetails>> skusWithSkuDetails = new MutableLiveData<>();
    ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UserPreferences is fetched through the activity, so the fragment must be attached, which
        // holds by the time onCreate runs.
        cache = UserPreferences.getInstance(getActivity());
        mSubscribedToOnion = cache.getBoolean("doel_subscription",false);
        onionDB = Realm.getDefaultInstance();
    }

    Purchase purchase;

    public FragmentPlans() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_plans,container,false);
        mBinding.imgbtnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectFragment fragment = new ConnectFragment();
                ((RegistrationActivity) getActivity()).openFragment(fragment);
            }
        });
        deolProductDb = Realm.getDefaultInstance();
        RegistrationActivity.Fragment_one = false;
        // Both view models are scoped to the activity rather than the fragment, so other fragments
        // of the same activity share their state and events.
        subscriptionViewModel = ViewModelProviders.of(getActivity()).get(SubscriptionStatusViewModel.class);
        // The billing client comes from the application object, which must be a CISCO instance;
        // registering it as an observer of this fragment's lifecycle lets it follow the fragment's
        // lifecycle events.
        billingClientLifecycle = ((CISCO) getActivity().getApplication()).getBillingClientLifecycle();
        billingViewModel = ViewModelProviders.of(getActivity()).get(BillingViewModel.class);
        getLifecycle().addObserver(billingClientLifecycle);
        // These observers use this fragment as owner, so they receive updates only while it is
        // started and are removed when it is destroyed. A null list is ignored, and each purchase
        // in a non-null list is registered.
        billingClientLifecycle.purchaseUpdateEvent.observe(FragmentPlans.this, new Observer<List<Purchase>>() {
            @Override
            public void onChanged(List<Purchase> purchases) {
                if (purchases != null) {
                    registerPurchases(purchases);
                }
            }
        });

        // Launch the billing flow when a purchase is requested.
        billingViewModel.buyEvent.observe(FragmentPlans.this, new Observer<BillingFlowParams>() {
            @Override
            public void onChanged(BillingFlowParams billingFlowParams) {
                if (billingFlowParams != null) {
                    // The activity is passed rather than the fragment, because the billing flow is
                    // launched from an activity.
                    billingClientLifecycle.launchBillingFlow(getActivity(), billingFlowParams);
                }
            }
        });

        billingViewModel.openPlayStoreSubscriptionsEvent.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String sku) {
                Log.i(TAG, "Viewing subscriptions on the Google Play Store");

                // A null sku opens the general subscriptions page; otherwise the sku and this
                // app's package name are added as query parameters, which deep-links to that one
                // subscription.
                String url = (sku == null)?"https://play.google.com/store/account/subscriptions": String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s", sku, getContext().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        return mBinding.getRoot();
    }

    private void refreshData() {
        // Re-query purchases and refresh the subscription status.
        billingClientLifecycle.queryPurchases();
        subscriptionViewModel.manualRefresh();
    }
    private SubscriptionStatusViewModel subscriptionViewModel;
    private BillingViewModel billingViewModel;
    private BillingClientLifecycle billingClientLifecycle;

    /**
     * Sends each purchase's sku and token to the subscription view model, with one call per
     * purchase in list order; an empty list makes no calls.
     */
    private void registerPurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            String sku = purchase.getSku();
            String purchaseToken = purchase.getPurchaseToken();
            Log.d(TAG, "Register purchase with sku: " + sku + ", token: " + purchaseToken);
            subscriptionViewModel.registerSubscription(sku, purchaseToken);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        models = new ArrayList<>();
        PurchaseProList = new ArrayList<>();
        // Only products not yet purchased are kept, in ascending price_amount_micros order: if the
        // stored prices are 4990000 and 990000 micros, the 990000 product is listed first.
        RealmResults<MySKuDetail> mySKuDetails = deolProductDb.where(MySKuDetail.class).sort("price_amount_micros", Sort.ASCENDING).findAll();
        for (MySKuDetail mySKuDetail : mySKuDetails) {
            if (!mySKuDetail.isPurchased()) models.add(mySKuDetail);
        }
        // A package selected through the adapter has its title recorded in
        // mSelectedSubscriptionPeriod.
        adapterPackages = new AdapterPackages(models, getActivity(), new AdapterPackages.OnPackageSelect() {
            @Override
            public void selectPackage(int pos) {
                MySKuDetail mySKuDetail = models.get(pos);
                mSelectedSubscriptionPeriod = mySKuDetail.getTitle();
               proceedPayment();
            }
        });
        recyclerPkgList = mBinding.recyclerview;
        recyclerPkgList.setNestedScrollingEnabled(true);
        recyclerPkgList.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerPkgList.setAdapter(adapterPackages);
        // Must run after recyclerPkgList is assigned above, because the touch listener is attached
        // to it.
        buyOnItemClick();
    }

    RecyclerView recyclerPkgList;
    public ArrayList<MySKuDetail> models;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the open in onCreateView, so each view gets and releases its own instance.
        deolProductDb.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the open in onCreate.
        onionDB.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The soft keyboard is hidden both here and in onPause, so it stays hidden on entering and
        // on leaving this screen.
        Util.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        Util.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only logs the result; no request code, including RC_REQUEST, is acted on here.
            Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
    }

    void complain(String message) {
        // Logs at error level and then shows the same text in a dialog, prefixed with "Error: ".
        Log.e(TAG, "**** Onion Error: " + message);
        alert("Error: " + message);
    }

    void alert(String message) {
        // The fragment must be attached, because the dialog is built on the activity; the OK
        // button has no listener and only dismisses the dialog.
        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    public void buyOnItemClick(){
        recyclerPkgList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerPkgList, new RecyclerItemClickListener.OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {
                // The touch position indexes models, the same filtered list the adapter shows, so
                // the row and the product stay aligned; the product id is passed as both arguments
                // of buy.
                String mProductId = models.get(position).getProductId();
                // Launch the productId for purchase.
                billingViewModel.buy(mProductId,mProductId);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    private void proceedPayment(){

    }

    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {

    }
}
