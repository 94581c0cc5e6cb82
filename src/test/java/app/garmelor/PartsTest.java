/*
 * A field initializer builds the drawer activity for every test method, since JUnit makes a new
 * instance per test. One test checks the type of its drawer view. The other drives
 * FirebaseUserViewModel through a sequence of sign-ins and counts userChangeEvent deliveries.
 */
package app.garmelor;

import static org.junit.Assert.*;

import android.support.v4.widget.DrawerLayout;

import app.garmelor.DeolVpn.NavigationDraweActivity;
import app.garmelor.ui.FirebaseUserViewModel;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer activity and the signed-in user's view model. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    NavigationDraweActivity a = Robolectric.buildActivity(NavigationDraweActivity.class).setup().get();

    @Test
    public void drawerActivityOpensWithItsDrawer() {
        assertTrue(a.findViewById(R.id.drawer) instanceof DrawerLayout);
    }

    @Test
    public void userViewModelTellsSignInAndUserChanges() {
        int[] events = {0};
        // For users null, "a", "b", null the counts are 0, 0, 1, 1. Signing in from none to "a"
        // fires nothing, switching from "a" to "b" fires once, and signing out adds nothing.
        String[] users = {null, "a", "b", null};
        int[] expected = {0, 0, 1, 1};
        FirebaseAuth.signInForTest(null);
        FirebaseUserViewModel model = new FirebaseUserViewModel();
        model.userChangeEvent.observe(a, v -> events[0]++);
        for (int i = 0; i < 4; i++) {
            FirebaseAuth.signInForTest(users[i] == null ? null : new FirebaseUser(users[i]));
            model.updateFirebaseUser();
            AppRun.idle();
            assertEquals(users[i] != null, model.isSignedIn());
            assertEquals(expected[i], events[0]);
        }
    }
}
