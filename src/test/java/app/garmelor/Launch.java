package app.garmelor;

import app.garmelor.update.RegistrationActivity;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: runs the launcher with two example servers in the backend stand-in and prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        FirebaseFirestore.resetForTest();
        AppRun.seedServer(1, "Local One", "127.0.0.1", "US", 1, "user", "secret");
        AppRun.seedServer(2, "Local Two", "127.0.0.1", "DE", 2, "user", "secret");
        RegistrationActivity main = AppRun.launch(RegistrationActivity.class);
        System.out.println("Main screen of " + main.getClass().getSimpleName() + ":");
        for (String text : AppRun.texts(main.findViewById(R.id.container))) {
            System.out.println("  " + text);
        }
    }
}
