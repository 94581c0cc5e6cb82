/*
 * Runs the main screen under Robolectric with the real OpenVpnService bound, and taps the connect
 * button as a user would. Tunnel replaces VpnService.Builder.establish: it refuses a set number of
 * tunnels, then hands out pipe ends whose validity shows whether the service closed them. Each
 * test seeds servers, launches RegistrationActivity and taps. It then passes the permission screen
 * and the service start through grant() and polls state with until(). Failover tests read the
 * FeedBack documents and Realm server rows the app writes when a server fails.
 */
package app.garmelor.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import app.garmelor.AppRun;
import app.garmelor.R;
import app.garmelor.api.GrantPermissionsActivity;
import app.garmelor.core.OpenVpnService;
import app.garmelor.core.ProfileManager;
import app.garmelor.core.VPNConnector;
import app.garmelor.databinding.FragmentConnectedDeolBinding;
import app.garmelor.update.models.Server;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import io.realm.Realm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Connect, disconnect, failover, kill switch and auto-connect, as a user taps them on the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectFragmentTest.Tunnel.class)
public class ConnectFragmentTest {

    /** Plays the device: refuses the first {@code fails} tunnels (null), then hands out a pipe's end. */
    @Implements(VpnService.Builder.class)
    public static class Tunnel {
        static int fails;
        static final List<ParcelFileDescriptor> given = new ArrayList<>();

        @Implementation
        protected ParcelFileDescriptor establish() throws Exception {
            // Post-decrement: with fails at 1 the first call returns null and leaves 0, so later
            // calls see 0, then -1, and never refuse again.
            if (fails-- > 0) return null;
            ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
            // Closing the write end leaves the read end as the tunnel descriptor; tests check its
            // validity to see whether the service closed it.
            pipe[1].close();
            given.add(pipe[0]);
            return pipe[0];
        }
    }

    Application app;
    OpenVpnService service;
    RegistrationActivity main;
    FragmentConnectedDeolBinding b;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Firestore, billing and the static Tunnel counters live on between tests in one JVM, so
        // each test resets them.
        FirebaseFirestore.resetForTest();
        BillingClient.resetForTest();
        Tunnel.fails = 0;
        Tunnel.given.clear();
        service = Robolectric.setupService(OpenVpnService.class);
        // Binding to OpenVpnService anywhere in the app returns this instance's binder, so the
        // screen and the test watch one service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVpnService.class),
                service.onBind(new Intent(app, OpenVpnService.class)));
        // A loopback pre-ping host and a bought subscription let taps connect unless a test
        // changes them.
        pref("user_preferences").putString("pre_ping_host", "127.0.0.1").putBoolean("doel_subscription", true).commit();
    }

    SharedPreferences.Editor pref(String file) {
        return app.getSharedPreferences(file, 0).edit();
    }

    void launch(int servers, String firstIp) {
        // Servers are named S1, S2 and so on; only S1 can take a different address, so ping
        // failover can be aimed at it.
        for (int n = 1; n <= servers; n++) {
            AppRun.seedServer(n, "S" + n, n == 1 ? firstIp : "127.0.0.1", "US", n, "u", "p");
        }
        main = AppRun.launch(RegistrationActivity.class);
        b = screen();
    }

    FragmentConnectedDeolBinding screen() {
        // Called again after navigation, since the container may then hold a new ConnectFragment
        // with its own binding.
        return ((ConnectFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).mBinding;
    }

    void tap() {
        b.ivConnectDesConnect.performClick();
        AppRun.idle();
    }

    void until(BooleanSupplier done) throws Exception {
        // Polls up to 200 times with 20 ms sleeps, about 4 s, running the main looper each time so
        // background work gets real time; the final assert fails the test on timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            AppRun.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the app to open GrantPermissionsActivity, grants it, starts the service; the profile's name. */
    String grant() throws Exception {
        // The connect flow opens GrantPermissionsActivity after a delay, so wait for it first.
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(GrantPermissionsActivity.class.getName(), ask.getComponent().getClassName());
        Instrumentation life = ActivityThread.currentActivityThread().getInstrumentation();
        // Pauses and stops main as if the grant screen covered it, then starts and resumes it
        // after the result.
        life.callActivityOnPause(main);
        life.callActivityOnStop(main);
        Activity grant = Robolectric.buildActivity(GrantPermissionsActivity.class, ask).setup().get();
        // Answers the grant screen's own request with RESULT_OK, as if the user accepted it.
        shadowOf(grant).receiveResult(shadowOf(grant).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Drops whatever main started meanwhile, so later peeks see only new activities.
        shadowOf(main).clearNextStartedActivities();
        life.callActivityOnStart(main);
        life.callActivityOnResume(main);
        AppRun.idle();
        Intent start;
        // Skips started-service intents without a profile UUID; the one carrying it is handed to
        // the bound service, which starts the connection.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!start.hasExtra("app.garmelor.UUID"));
        service.onStartCommand(start, 0, 1);
        // The profile name is what tests compare with the server name that was granted.
        return ProfileManager.getProfileByUUID(start.getStringExtra("app.garmelor.UUID")).getName();
    }

    void connected(String server) throws Exception {
        // State 5 is the one the screen shows as Connected.
        until(() -> service.getConnectionState() == 5);
        assertEquals("Connected", b.tvStatus.getText().toString());
        assertEquals(server, b.serverName.getText().toString());
    }

    int button() {
        // Id of the drawable the button background was made from, compared with the connected and
        // disconnected drawables.
        return shadowOf(b.ivConnectDesConnect.getBackground()).getCreatedFromResId();
    }

    Server row(String name) {
        return Realm.getDefaultInstance().where(Server.class).equalTo("ServerName", name).findFirst();
    }

    @Test
    public void connectShowsStatesAndTimeThenDisconnects() throws Exception {
        launch(1, "127.0.0.1");
        List<String> seen = new ArrayList<>();
        // Records each state update with the status text, and adds the button text while in state
        // 1.
        new VPNConnector(app, false) {
            @Override
            public void onUpdate(OpenVpnService s) {
                int state = s.getConnectionState();
                seen.add(state + " " + b.tvStatus.getText() + (state == 1 ? " " + b.btnConnectDisconnect.getText() : ""));
            }
        };
        // Idle first so the initial update, state 6, is recorded before the tap.
        AppRun.idle();
        tap();
        assertEquals("S1", grant());
        connected("S1");
        assertEquals(List.of("6 Disconnected", "1 Connecting... " + app.getString(R.string.authentication),
                "3 Connecting...", "4 Connecting...", "5 Connected"), seen);
        assertEquals(R.drawable.btn_vpn_connected, button());
        assertEquals("00:00:00", b.tvSessionTime.getText().toString());
        // One real second passes for the wall clock and two virtual seconds for the looper, so the
        // timer must show at least one second; string order works because the format has fixed
        // width.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(b.tvSessionTime.getText().toString().compareTo("00:00:01") >= 0);

        tap();
        assertEquals(6, service.getConnectionState());
        assertEquals("Disconnected", b.tvStatus.getText().toString());
        assertEquals("00:00:00", b.tvSessionTime.getText().toString());
        assertEquals(R.drawable.btn_vpn_dissconnected, button());
        // Disconnecting must close the descriptor the Tunnel handed out.
        assertFalse(Tunnel.given.get(0).getFileDescriptor().valid());
    }

    @Test
    public void choosingServerWhileConnectedDropsSessionThenConnectsToIt() throws Exception {
        launch(2, "127.0.0.1");
        tap();
        grant();
        connected("S1");
        b.btnBestLocation.performClick();
        AppRun.idle();
        // The server list replaces the container and its RecyclerView is the fragment's root view;
        // row 1 is S2.
        RecyclerView list = (RecyclerView) main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        list.getChildAt(1).performClick();
        AppRun.idle();
        // Picking a server drops the live session at once and closes its tunnel; the user then
        // taps connect again.
        assertEquals(6, service.getConnectionState());
        assertFalse(Tunnel.given.get(0).getFileDescriptor().valid());
        b = screen();
        tap();
        assertEquals("S2", grant());
        connected("S2");
    }

    @Test
    public void refusedWithoutNetworkOrSubscription() {
        pref("user_preferences").putBoolean("doel_subscription", false).commit();
        launch(1, "127.0.0.1");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the tap toasts; the network is then restored so the next tap
        // reaches the subscription check.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap();
        assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        tap();
        assertTrue(AppRun.texts(b.ConstrainLayout).contains("Please Buy Subscription package"));
        // The snackbar action opens FragmentPlans in the container without starting an activity.
        b.ConstrainLayout.findViewById(android.support.design.R.id.snackbar_action).performClick();
        AppRun.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentPlans);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void missingCredentialsPrompt() throws Exception {
        // Seeded before launch(0, null) so S1 has no username or password.
        AppRun.seedServer(1, "S1", "127.0.0.1", "US", 1, null, null);
        launch(0, null);
        tap();
        grant();
        // State 2 is the one in which the credentials dialog with two fields is shown.
        until(() -> service.getConnectionState() == 2);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup form = (ViewGroup) shadowOf(prompt).getView();
        ((EditText) form.getChildAt(0)).setText("u");
        ((EditText) form.getChildAt(1)).setText("p");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        connected("S1");

        // The first tap disconnects and the second reconnects; the prompt appears again, and
        // Cancel ends in state 6.
        tap();
        tap();
        grant();
        until(() -> service.getConnectionState() == 2);
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.idle();
        assertEquals(6, service.getConnectionState());
        assertEquals("Disconnected", b.tvStatus.getText().toString());
    }

    /** Taps connect with S1 at firstIp; returns the ServerName of each FeedBack log. */
    List<String> failover(String firstIp, int servers, int fails, String... granted) throws Exception {
        // fails tunnels are refused before one succeeds; granted lists the profile names expected
        // at each grant screen, in order, the last being the one that connects.
        Tunnel.fails = fails;
        launch(servers, firstIp);
        tap();
        for (String name : granted) {
            assertEquals(name, grant());
        }
        connected(granted[granted.length - 1]);
        List<String> logged = new ArrayList<>();
        // Each failed server leaves a FeedBack document whose Log field is JSON holding its
        // ServerName.
        for (QueryDocumentSnapshot log : FirebaseFirestore.getInstance().collection("FeedBack").get().getResult()) {
            logged.add(new JSONObject(log.getString("Log")).getString("ServerName"));
        }
        return logged;
    }

    @Test
    public void failoverOnError() throws Exception {
        // One refused tunnel: S1 is logged, flagged failed with priority 3, and S2 is granted
        // next.
        assertEquals(List.of("S1"), failover("127.0.0.1", 2, 1, "S1", "S2"));
        assertTrue(row("S1").getIsConnectionfail());
        assertEquals(3, row("S1").getPriority());
    }

    @Test
    public void failoverOnPing() throws Exception {
        // S1's host is under the reserved .invalid domain, so the pre-ping fails before any grant
        // and S2 is the only one granted.
        assertEquals(List.of("S1"), failover("unreachable.invalid", 2, 0, "S2"));
        assertTrue(row("S1").getIsConnectionfail());
        assertEquals(3, row("S1").getPriority());
    }

    @Test
    public void failoverTakesNextThenResetsWhenAllFailed() throws Exception {
        // All three refuse in turn; once every server is flagged failed the flags are cleared, and
        // S1 is tried again and connects.
        assertEquals(List.of("S1", "S2", "S3"), failover("127.0.0.1", 3, 3, "S1", "S2", "S3", "S1"));
        assertEquals(0, Realm.getDefaultInstance().where(Server.class).equalTo("IsConnectionfail", true).count());
    }

    @Test
    public void failoverGivesUpWhenNoFailedServerIsActive() throws Exception {
        Tunnel.fails = 1;
        launch(1, "127.0.0.1");
        // S1 is made inactive, so after its tunnel fails no server qualifies and the screen
        // reports an error.
        Realm.getDefaultInstance().beginTransaction();
        row("S1").setIsActive(false);
        Realm.getDefaultInstance().commitTransaction();
        tap();
        grant();
        until(() -> "Something went wrong, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Disconnected", b.tvStatus.getText().toString());
    }

    @Test
    public void failoverPassesOverCurrentServerGoneFromList() throws Exception {
        // The first launch stores an unreachable S1 as current; resetting Firestore and
        // relaunching replaces the list with S1b, which failover must grant.
        launch(1, "unreachable.invalid");
        FirebaseFirestore.resetForTest();
        AppRun.seedServer(1, "S1b", "127.0.0.1", "US", 1, "u", "p");
        launch(0, null);
        tap();
        assertEquals("S1b", grant());
    }

    @Test
    public void tapWithNoServerSaysSo() {
        // With no server seeded, the tap toasts and asks for no permission.
        launch(0, null);
        tap();
        assertEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void killSwitchHoldsTunnelUntilStop() throws Exception {
        Tunnel.fails = 1;
        launch(1, "127.0.0.1");
        tap();
        grant();
        // With the kill switch off, a refused tunnel leaves nothing held while the app asks again.
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(Tunnel.given.isEmpty());
        pref("kill_switch").putBoolean("chk2", true).commit();
        Tunnel.fails = 1;
        // With chk2 on, the refused first establish is followed by one that succeeds, and that
        // descriptor stays open until stopVPN closes it.
        grant();
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        ParcelFileDescriptor block = Tunnel.given.get(0);
        assertTrue(block.getFileDescriptor().valid());
        service.stopVPN();
        assertFalse(block.getFileDescriptor().valid());
    }

    @Test
    public void autoConnectOnOpen() throws Exception {
        // Auto-connect is chk1 in auto_connect; without a subscription, opening shows the buy
        // prompt and starts nothing.
        pref("auto_connect").putBoolean("chk1", true).commit();
        pref("user_preferences").putBoolean("doel_subscription", false).commit();
        launch(1, "127.0.0.1");
        assertTrue(AppRun.texts(b.ConstrainLayout).contains("Please Buy Subscription package"));
        assertNull(shadowOf(main).getNextStartedActivity());
        pref("user_preferences").putBoolean("doel_subscription", true).commit();
        // With the subscription, reopening goes to the grant screen without a tap; launch(0, null)
        // reuses the S1 seeded before.
        launch(0, null);
        assertEquals("S1", grant());
    }

    @Test
    public void pingRefusesBlankAndOptionHosts() throws Exception {
        ConnectFragment f = new ConnectFragment();
        // Null, blank and dash-leading hosts are refused without pinging; loopback answers.
        assertFalse(f.isConnectedPing(null));
        assertFalse(f.isConnectedPing(" "));
        assertFalse(f.isConnectedPing("-V"));
        assertTrue(f.isConnectedPing("127.0.0.1"));
    }
}
