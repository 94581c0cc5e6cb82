/*
 * Launches RegistrationActivity as from the launcher, with two servers seeded in Firestore. It
 * walks the main screen, server list, drawer, settings, about, login and web pages, checking
 * texts, saved preferences and the intents each tap starts. Trial length is set by writing
 * pre_trial_expiry into user_preferences, and UserPreferences is read back to see what taps
 * stored. The last tests go below the screens: BaseActivity's fragment helpers, the saved server
 * copy and the whole-day count.
 */
package app.garmelor.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.garmelor.AppRun;
import app.garmelor.R;
import app.garmelor.update.base.BaseActivity;
import app.garmelor.update.models.Server;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** The main screen and the screens reached from it, run from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Milliseconds in one day.
     */
    static final long DAY = 86400000L;
    BaseActivity a;
    UserPreferences prefs;

    @Before
    public void setUp() {
        FirebaseFirestore.resetForTest();
        // Local One is shown as the current server at launch.
        AppRun.seedServer(1, "Local One", "127.0.0.1", "US", 1, "u", "p");
        AppRun.seedServer(2, "Local Two", "127.0.0.1", "DE", 2, "u", "p");
        prefs = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    void launch() {
        a = AppRun.launch(RegistrationActivity.class);
    }

    String t(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    void tap(int id) {
        a.findViewById(id).performClick();
        // Idles so work or fragment changes posted by the click finish before the asserts.
        AppRun.idle();
    }

    Intent started() {
        return shadowOf(a).getNextStartedActivity();
    }

    Fragment top() {
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Sets the trial end that many days from now; a half day keeps the count off a day boundary,
     * so 3.5 days shows 3.
     */
    long trial(double days) {
        long expiry = System.currentTimeMillis() + (long) (days * DAY);
        RuntimeEnvironment.getApplication().getSharedPreferences("user_preferences", 0).edit().putLong("pre_trial_expiry", expiry).commit();
        return expiry;
    }

    String date(long millis) {
        // The dd-MM-yyyy text settings shows, in the default time zone.
        return "Expiry: " + new SimpleDateFormat("dd-MM-yyyy").format(new Date(millis));
    }

    @Test
    public void startCopiesServersAndShowsServerPlanAndVersion() {
        launch();
        // Every Firestore server document must have a Realm row whose CFId is its id and whose
        // name matches.
        for (DocumentSnapshot d : FirebaseFirestore.getInstance().collection("Servers").get().getResult().getDocuments()) {
            assertEquals(d.getString("ServerName"), Realm.getDefaultInstance().where(Server.class).equalTo("CFId", d.getId()).findFirst().getServerName());
        }
        assertEquals("Local One", t(R.id.serverName));
        assertEquals("US", a.findViewById(R.id.serverImage).getContentDescription());
        // With no subscription and no trial, the plan label reads Get Premium.
        assertEquals("Get Premium", t(R.id.textView7));
        assertEquals("Version 1.1.7", t(R.id.txtversion));
        prefs.saveBoolean("doel_subscription", true);
        launch();
        assertEquals("Premium Plan", t(R.id.textView7));
        prefs.saveBoolean("doel_subscription", false);
        // A 3.5-day trial shows Free Plan with 3 days left and the days panel visible.
        trial(3.5);
        launch();
        assertEquals("Free Plan", t(R.id.textView7));
        assertEquals("3", t(R.id.txtProgress));
        assertEquals(View.VISIBLE, a.findViewById(R.id.DaysLayout).getVisibility());
    }

    @Test
    public void chosenServerBecomesCurrentDropsSessionAndIsShown() {
        trial(3.5);
        // A saved connected flag makes the screen show Connected at launch.
        prefs.saveBoolean("pre_is_connected", true);
        launch();
        assertEquals("Connected", t(R.id.tvStatus));
        tap(R.id.btnBestLocation);
        RecyclerView list = (RecyclerView) top().getView();
        assertEquals(2, list.getChildCount());
        String[] names = {"Local One", "Local Two"}, flags = {"US", "DE"};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.rcountrynamebox)).getText().toString());
            assertEquals(flags[i], row.findViewById(R.id.flagView).getContentDescription());
        }
        // Choosing row 1 saves Local Two and position 1, clears the connected flag, and returns to
        // the main screen, whose status then shows the server name.
        list.getChildAt(1).performClick();
        AppRun.idle();
        assertEquals("Local Two", prefs.getServer().getServerName());
        assertEquals(1, prefs.getInteger("pre_server_position", 0));
        assertFalse(prefs.getBoolean("pre_is_connected", true));
        assertTrue(top() instanceof ConnectFragment);
        assertEquals("Local Two", t(R.id.tvStatus));
        assertEquals("DE", a.findViewById(R.id.serverImage).getContentDescription());
    }

    @Test
    public void drawerOpensRatesSupportsAndOpensScreens() {
        launch();
        tap(R.id.imgmenu);
        DrawerLayout drawer = a.findViewById(R.id.drawer);
        // The drawer opens by animation; 20 rounds of computeScroll and 50 ms of looper time let
        // it settle.
        for (int i = 0; i < 20; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        tap(R.id.txtRateUs);
        assertEquals("market://details?id=com.deol.VPN", started().getDataString());
        tap(R.id.txtcustomersupport);
        // Support needs WhatsApp installed; until then it toasts and starts nothing.
        assertEquals("Whatsapp app not installed in your phone", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(a.getPackageManager()).installPackage(whatsApp);
        tap(R.id.txtcustomersupport);
        assertEquals("https://api.whatsapp.com/send?phone=+15550100000", started().getDataString());
        tap(R.id.txtSettings);
        assertTrue(top() instanceof FragmentSettings);
        a.onBackPressed();
        AppRun.idle();
        tap(R.id.txtAboutUs);
        assertTrue(top() instanceof AboutUsFragment);
    }

    @Test
    public void settingsSwitchesPersistPlanShowsAndPagesOpen() {
        launch();
        // The expiry is set after launch yet still shows, so settings reads it when opened.
        long expiry = trial(5.5);
        tap(R.id.txtSettings);
        assertEquals("Free Plan", t(R.id.txtPlan));
        assertEquals(date(expiry), t(R.id.txtExpiryDate));
        tap(R.id.checkBoxautoconn);
        tap(R.id.checkBoxKillSwitch);
        assertTrue(a.getSharedPreferences("auto_connect", 0).getBoolean("chk1", false));
        assertTrue(a.getSharedPreferences("kill_switch", 0).getBoolean("chk2", false));
        // Paid with 30 remaining days: after returning from the web page, settings shows Paid and
        // an expiry 30 days from now.
        prefs.saveBoolean("doel_subscription", true);
        prefs.saveInteger("remaining_days", 30);
        tap(R.id.txtTermServices);
        WebView web = a.findViewById(R.id.webview);
        // The page URL travels in the webURL argument and is loaded in a WebView with JavaScript
        // on.
        assertEquals("https://vendor.example/terms/index.html", top().getArguments().getString("webURL"));
        assertEquals("https://vendor.example/terms/index.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        tap(R.id.btnLeft);
        assertTrue(top() instanceof FragmentSettings);
        // Settings is shown again on return, and both switches stay checked from the saved
        // preferences.
        assertTrue(((FragmentSettings) top()).mBinding.checkBoxautoconn.isChecked());
        assertTrue(((FragmentSettings) top()).mBinding.checkBoxKillSwitch.isChecked());
        assertEquals("Paid", t(R.id.txtPlan));
        assertEquals(date(System.currentTimeMillis() + 30 * DAY), t(R.id.txtExpiryDate));
        prefs.saveBoolean("doel_subscription", false);
        // Under a whole day of trial left shows Expired.
        trial(0.5);
        tap(R.id.txtPrivacyPolicy);
        assertEquals("https://vendor.example/privacy/index.html", top().getArguments().getString("webURL"));
        tap(R.id.btnLeft);
        assertEquals("Expired", t(R.id.txtExpiryDate));
        tap(R.id.txtSupport);
        assertEquals("https://tawk.to/chat/YOUR_TAWK_PROPERTY_ID/default", top().getArguments().getString("webURL"));
        tap(R.id.btnLeft);
        tap(R.id.txtFAQ);
        assertEquals("https://vendor.example/faq/index.html", top().getArguments().getString("webURL"));
    }

    @Test
    public void settingsShareRateScrollAndLogout() {
        launch();
        tap(R.id.txtSettings);
        tap(R.id.txtShare);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text is the store link inside the chooser's wrapped intent.
        assertEquals("https://play.google.com/store/apps/details?id=com.Onion.VPN",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        tap(R.id.txtRating);
        assertEquals("market://details?id=app.garmelor", started().getDataString());
        NestedScrollView scroll = a.findViewById(R.id.Scrollview);
        // Scrolling down 100 px hides the plan text; back at the top shows it again.
        scroll.scrollTo(0, 100);
        assertEquals(View.GONE, a.findViewById(R.id.txtPlan).getVisibility());
        scroll.scrollTo(0, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtPlan).getVisibility());
        prefs.saveBoolean("pre_is_connected", true);
        prefs.saveBoolean("pre_user_is_login", true);
        // Logout clears the connected flag at once; clearing the login flag and starting
        // ActivityStart wait until the looper runs about 500 ms.
        tap(R.id.btnLogout);
        assertFalse(prefs.getBoolean("pre_is_connected", true));
        a.onBackPressed(); // settings is left before logout's delayed step
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(prefs.getBoolean("pre_user_is_login", true));
        assertEquals(ActivityStart.class.getName(), started().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aboutUsOpensSiteMailWhatsAppAndGoesBack() {
        launch();
        tap(R.id.txtAboutUs);
        tap(R.id.llWebSite);
        assertEquals("https://www.website.example/", started().getDataString());
        tap(R.id.llEmail);
        // Email opens a chooser wrapping a SENDTO intent whose mailto address is checked.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("info@company.example", mail.getData().getSchemeSpecificPart());
        tap(R.id.llWhatsApp);
        assertEquals("whatsapp://send?phone=+00 000 000 0000", started().getDataString());
        tap(R.id.btnLeft);
        assertTrue(top() instanceof ConnectFragment);
    }

    @Test
    public void loginPrefillsValidatesTogglesAndWaits() {
        // Saved Firebase credentials prefill the login form.
        prefs.saveString("pre_user_name_firebase", "bob");
        prefs.saveString("pre_password_firebase", "pw");
        a = Robolectric.buildActivity(ActivityStart.class).setup().get();
        AppRun.idle();
        EditText user = a.findViewById(R.id.edtUserEmail), pass = a.findViewById(R.id.edtPassword);
        assertEquals("bob", user.getText().toString());
        assertEquals("pw", pass.getText().toString());
        // A blank username is Required while the password gets no error; then an empty password is
        // Required.
        user.setText(" ");
        tap(R.id.btnLogin);
        assertEquals("Required", user.getError().toString());
        assertNull(pass.getError());
        user.setText("bob");
        pass.setText("");
        tap(R.id.btnLogin);
        assertEquals("Required", pass.getError().toString());
        pass.setText("pw");
        // The eye button toggles between plain text, with no transformation, and masked text.
        tap(R.id.ibPassword);
        assertNull(pass.getTransformationMethod());
        tap(R.id.ibPassword);
        assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertNull(ShadowDialog.getLatestDialog());
        // Valid input shows a Please wait dialog.
        tap(R.id.btnLogin);
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please wait..."));
    }

    @Test
    public void serverLogoIsLoaded() throws InterruptedException {
        // The logo arrives asynchronously, so poll for up to about 4 s until a drawable is set.
        prefs.saveInteger("pre_server_icon", R.drawable.icon_round);
        launch();
        ImageView logo = a.findViewById(R.id.ivServerLogo);
        for (int i = 0; i < 200 && logo.getDrawable() == null; i++) {
            Thread.sleep(20);
            AppRun.idle();
        }
        assertNotNull(logo.getDrawable());
    }

    @Test
    public void baseActivityReplacesStacksAndAdds() {
        launch();
        Fragment f1 = new Fragment(), f2 = new Fragment(), f3 = new Fragment();
        var fm = a.getSupportFragmentManager();
        a.replaceFragment(f1);
        AppRun.idle();
        // replaceFragment tags the fragment with its class's canonical name and adds no back stack
        // entry.
        assertSame(f1, fm.findFragmentByTag(Fragment.class.getCanonicalName()));
        assertEquals(0, fm.getBackStackEntryCount());
        // replaceWithStackFragment removes f1 and pushes an entry; addFragment keeps f2 under f3
        // and pushes another, so back shows f2 again.
        a.replaceWithStackFragment(f2);
        AppRun.idle();
        assertSame(f2, top());
        assertFalse(f1.isAdded());
        a.addFragment(f3);
        AppRun.idle();
        assertSame(f3, top());
        assertTrue(f2.isAdded());
        assertEquals(2, fm.getBackStackEntryCount());
        a.onBackPressed();
        AppRun.idle();
        assertSame(f2, top());
    }

    @Test
    public void inAppReviewRequestsAndLaunchesTheFlow() {
        launch();
        ConnectFragment connect = (ConnectFragment) top();
        // The review request must succeed and fill reviewInfo.
        connect.InAppReview();
        assertTrue(connect.request.isSuccessful());
        assertNotNull(connect.reviewInfo);
    }

    @Test
    public void savedServerIsADetachedCopy() {
        // With nothing saved, getServer returns null.
        assertNull(prefs.getServer());
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Server row = realm.copyToRealm(new Server(9, "127.0.0.1", "p", "Nine", "u", "NL", true, 3, "cf9", 0));
        realm.commitTransaction();
        // The test requires that later edits to the Realm row do not reach what getServer returns,
        // so the saved name, priority and CFId stay as they were.
        prefs.saveServer(row);
        realm.beginTransaction();
        row.setServerName("Changed");
        row.setPriority(7);
        realm.commitTransaction();
        Server copy = prefs.getServer();
        assertEquals("Nine", copy.getServerName());
        assertEquals(3, copy.getPriority());
        assertEquals("cf9", copy.getCFId());
    }

    @Test
    public void countOfDaysCountsWholeDays() {
        // Whole days between two times: 2.5 days gives 2, reversed gives -2, and one ms short of a
        // full day gives 0.
        assertEquals(2, Util.getCountOfDays(0, 2 * DAY + DAY / 2));
        assertEquals(-2, Util.getCountOfDays(2 * DAY + DAY / 2, 0));
        assertEquals(0, Util.getCountOfDays(DAY, 2 * DAY - 1));
    }
}
