/*
 * Drives BillingViewModel's buy methods against chosen device purchases and server subscription
 * lists, logging each buy or Play Store event as a string so one assertEquals checks what was
 * emitted. setUp loads SKU details for both products before building the model and observes its
 * two events forever. own() then sets purchases and subscriptions, and run() clears the log, makes
 * one call and idles before joining the log. The last test checks that SingleLiveEvent hands each
 * value to only one observer.
 */
package app.garmelor.ui;

import static org.junit.Assert.*;

import android.support.v4.app.FragmentActivity;

import app.garmelor.AppRun;
import app.garmelor.CISCO;
import app.garmelor.data.SubscriptionStatus;

import com.android.billingclient.api.*;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** BillingViewModel's choices by what device and server own; SingleLiveEvent. */
@RunWith(RobolectricTestRunner.class)
public class BillingViewModelTest {
    static final String M = "deol_monthly", S = "deol_six_months";
    /**
     * Empty, monthly-only and six-months-only SKU lists, passed to own() for the device side or
     * the server side.
     */
    static final List<String> no = List.of(), m = List.of(M), s = List.of(S);
    CISCO app;
    BillingViewModel model;
    List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = (CISCO) RuntimeEnvironment.getApplication();
        Map<String, SkuDetails> details = new HashMap<>();
        for (String sku : new String[]{M, S}) {
            details.put(sku, new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"subs\"}"));
        }
        // Details must be set before the model is built so both SKUs can be bought; one test later
        // sets them to null to check that buy refuses.
        app.getBillingClientLifecycle().skusWithSkuDetails.setValue(details);
        model = new BillingViewModel(app);
        // A buy is logged as sku<oldSku:oldToken, so a plain buy reads null:null for both.
        model.buyEvent.observeForever(p -> events.add(p.getSkuDetails().getSku() + "<" + p.getOldSku() + ":" + p.getOldSkuPurchaseToken()));
        model.openPlayStoreSubscriptionsEvent.observeForever(sku -> events.add("store " + sku));
    }

    /**
     * Each device purchase gets token t-<sku> in its JSON, and every server entry takes the same
     * subAlreadyOwned flag.
     */
    void own(List<String> device, List<String> server, boolean owned) throws Exception {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : device) {
            purchases.add(new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"t-" + sku + "\"}"));
        }
        List<SubscriptionStatus> subs = new ArrayList<>();
        for (String sku : server) {
            SubscriptionStatus sub = new SubscriptionStatus();
            sub.sku = sku;
            sub.subAlreadyOwned = owned;
            subs.add(sub);
        }
        app.getBillingClientLifecycle().purchases.setValue(purchases);
        app.getRepository().getSubscriptions().setValue(subs);
    }

    String run(Runnable call) {
        events.clear();
        call.run();
        // Runs pending tasks so events posted by the call are in the log before it is read.
        AppRun.idle();
        return String.join(",", events);
    }

    @Test
    public void buyBasicAndPremiumFollowWhatDeviceOwns() throws Exception {
        own(no, no, false);
        assertEquals(M + "<null:null", run(model::buyBasic));
        own(m, m, false);
        assertEquals("store " + M, run(model::buyBasic));
        own(s, s, false);
        // With six months owned on both sides, basic is bought as its replacement and passes its
        // token t-deol_six_months.
        assertEquals(M + "<" + S + ":t-" + S, run(model::buyBasic));
        // Buying what is already owned opens that SKU's store page instead of a buy.
        assertEquals("store " + S, run(model::buyPremium));
        own(List.of(M, S), List.of(M, S), false);
        assertEquals("store " + M, run(model::buyBasic));
        assertEquals("store " + S, run(model::buyPremium));
    }

    @Test
    public void buyRefusesOwnedProductsAndMissingDetails() throws Exception {
        Runnable buy = () -> model.buy(M, null);
        // An owned product on either side blocks a direct buy, and so do missing details; in each
        // case nothing is emitted.
        own(m, m, false);
        assertEquals("", run(buy));
        own(m, no, false);
        assertEquals("", run(buy));
        own(no, m, false);
        assertEquals("", run(buy));
        app.getBillingClientLifecycle().skusWithSkuDetails.setValue(null);
        own(no, no, false);
        assertEquals("", run(buy));
    }

    @Test
    public void upgradeReplacesOldSkuOnlyWhenOwnedHereAndOnServer() throws Exception {
        String plain = S + "<null:null";
        assertEquals(plain, run(model::buyUpgrade)); // lists not loaded (null)
        own(no, m, false);
        assertEquals(plain, run(model::buyUpgrade));
        own(m, no, false);
        assertEquals(plain, run(model::buyUpgrade));
        // With subAlreadyOwned set, the upgrade goes ahead without naming the old SKU.
        own(m, m, true);
        assertEquals(plain, run(model::buyUpgrade));
        own(m, m, false);
        // Only when both sides own monthly and the flag is false does the upgrade replace it,
        // passing its token.
        assertEquals(S + "<" + M + ":t-" + M, run(model::buyUpgrade));
    }

    @Test
    public void singleLiveEventDeliversEachValueOnceToOneObserver() {
        FragmentActivity owner = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SingleLiveEvent<String> event = new SingleLiveEvent<>();
        List<String> got = new ArrayList<>();
        event.observe(owner, got::add);
        // Two observers are registered before the value is set, yet only one entry is recorded.
        event.observe(owner, got::add);
        event.setValue("x");
        // An observer added after delivery does not get x again.
        event.observe(owner, got::add);
        assertEquals(List.of("x"), got);
        // call() sends a null value, which is delivered once more.
        event.call();
        assertEquals(Arrays.asList("x", null), got);
    }
}
