/*
 * Opens the plans screen from the main screen's subscribe button and checks its list, buying, back
 * navigation and the Play Store pages BillingViewModel opens. setUp resets Firestore and
 * BillingClient test state and loads two products before launching, so the plans come from them.
 * BillingClient.setPayingForTest decides whether a purchase goes through. A buy made while it is
 * off must leave no subscription flag or server list behind.
 */
package app.garmelor.update;

import static app.garmelor.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.*;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import app.garmelor.CISCO;
import app.garmelor.R;
import app.garmelor.billing.BillingClientLifecycle;
import app.garmelor.data.SubscriptionStatus;
import app.garmelor.ui.BillingViewModel;
import app.garmelor.update.models.MySKuDetail;

import com.android.billingclient.api.*;
import com.google.firebase.firestore.FirebaseFirestore;

import io.realm.Realm;

import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The plans screen from the launcher: list, buy, back, Play Store pages. */
@RunWith(RobolectricTestRunner.class)
public class FragmentPlansTest {
    static final String M = "deol_monthly", S = "deol_six_months", URL = "https://play.google.com/store/account/subscriptions";
    RegistrationActivity main;
    CISCO app;
    BillingClientLifecycle billing;
    long t;

    /**
     * Builds SkuDetails from JSON; price_amount_micros is the price times one million, so $1.99 is
     * 1990000.
     */
    static SkuDetails details(String id, String price, long micros, String desc) throws Exception {
        return new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"subs\",\"price\":\"" + price
                + "\",\"price_amount_micros\":" + micros + ",\"description\":\"" + desc + "\"}");
    }

    @Before
    public void setUp() throws Exception {
        FirebaseFirestore.resetForTest();
        BillingClient.resetForTest();
        // Six months is added first, yet the list shows monthly first, so the order comes from
        // price, not insertion.
        BillingClient.addProductForTest(details(S, "$9.99", 9990000, "Six months"));
        BillingClient.addProductForTest(details(M, "$1.99", 1990000, "One month"));
        main = launch(RegistrationActivity.class);
        app = (CISCO) main.getApplication();
        billing = app.getBillingClientLifecycle();
    }

    Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    RecyclerView openPlans() {
        ((ConnectFragment) top()).mBinding.btnSubscribe.performClick();
        idle();
        RecyclerView list = ((FragmentPlans) top()).mBinding.recyclerview;
        // Measuring and laying out at 1080x1920 creates the rows, so children and their positions
        // exist for texts() and taps.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    void tapFirstRow(RecyclerView list) {
        // 5 px into the first row, so the touch lands on it.
        float y = list.getChildAt(0).getY() + 5;
        t += 1000; // apart: no double tap
        // DOWN then UP 50 ms later is a single tap, which the list treats as a click.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
        idle();
    }

    @Test
    public void plansListedCheapestFirstWithoutBoughtOne() {
        RecyclerView list = openPlans();
        // Each row reads description, then price.
        assertEquals(List.of("One month", "$1.99", "Six months", "$9.99"), texts(list));
        BillingClient.setPayingForTest(true);
        tapFirstRow(list);
        // After a paid buy, a fresh launch leaves the bought monthly plan out of the list.
        main = launch(RegistrationActivity.class);
        assertEquals(List.of("Six months", "$9.99"), texts(openPlans()));
    }

    @Test
    public void tapOnRowBuysOnlyWhenPaid() {
        RecyclerView list = openPlans();
        // With billing not paying, the tap stores no subscription flag and no server list.
        tapFirstRow(list);
        UserPreferences prefs = UserPreferences.getInstance(main);
        assertFalse(prefs.getBoolean("doel_subscription", false));
        assertNull(app.getRepository().getSubscriptions().getValue());
        BillingClient.setPayingForTest(true);
        tapFirstRow(list);
        assertTrue(prefs.getBoolean("doel_subscription", false));
        List<SubscriptionStatus> subs = app.getRepository().getSubscriptions().getValue();
        assertEquals(1, subs.size());
        // The server list must hold the monthly SKU with the same token as the device purchase.
        assertEquals(M + billing.purchases.getValue().get(0).getPurchaseToken(), subs.get(0).sku + subs.get(0).purchaseToken);
        // The bought product is also marked purchased in Realm, and a fresh launch labels the plan
        // Premium.
        assertTrue(Realm.getDefaultInstance().where(MySKuDetail.class).equalTo("productId", M).findFirst().isPurchased());
        assertTrue(texts(launch(RegistrationActivity.class).findViewById(R.id.container)).contains("Premium Plan"));
    }

    @Test
    public void backArrowReturnsToMainScreen() {
        openPlans();
        ((FragmentPlans) top()).mBinding.imgbtnback.performClick();
        idle();
        assertTrue(top() instanceof ConnectFragment);
    }

    /**
     * Reads the URL of the next VIEW intent; idles first so the event posted by the model has
     * opened it.
     */
    String page() {
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void subscriptionCallsUpgradeAndOpenPages() {
        openPlans();
        BillingViewModel model = ViewModelProviders.of(main).get(BillingViewModel.class);
        // With nothing owned the plain subscriptions URL opens; once a SKU is owned, the URL names
        // it and the package.
        model.openPlayStoreSubscriptions();
        assertEquals(URL, page());
        BillingClient.setPayingForTest(true);
        model.buyBasic();
        idle();
        model.openAccountHoldSubscription();
        assertEquals(URL + "?sku=" + M + "&package=app.garmelor", page());
        model.buyPremium(); // upgrade: monthly goes only for its own token
        idle();
        List<Purchase> owned = billing.purchases.getValue();
        // After the upgrade only the six-months purchase remains: its SKU and a size of 1 join to
        // deol_six_months1.
        assertEquals(S + 1, owned.get(0).getSku() + owned.size());
        model.openPlayStoreSubscriptions();
        assertEquals(URL + "?sku=" + S + "&package=app.garmelor", page());
    }
}
