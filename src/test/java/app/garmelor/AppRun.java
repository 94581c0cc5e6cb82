package app.garmelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.garmelor.update.SplashActivity;

import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeds the backend's server documents and starts the app from its launcher, as Android would.
 */
public final class AppRun {

    private AppRun() {
    }

    /** Adds a server document to the Firestore stand-in, with the fields the backend holds. */
    public static void seedServer(int id, String name, String ip, String country, int priority, String user, String password) {
        Map<String, Object> server = new HashMap<>();
        server.put("Id", id);
        server.put("ServerName", name);
        server.put("IP", ip);
        server.put("Country", country);
        server.put("UserName", user);
        server.put("Password", password);
        server.put("Priority", priority);
        server.put("IsActive", true);
        server.put("FlagID", 0);
        server.put("Flag", country);
        FirebaseFirestore.getInstance().collection("Servers").add(server);
    }

    /** Runs SplashActivity, then the activity it starts, and returns that one resumed. */
    public static <T extends Activity> T launch(Class<T> next) {
        // The view model factory keeps its first application: one per process, but one per test here.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // Likewise the broadcast manager keeps earlier tests' screens registered.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        Intent started = shadowOf(splash).getNextStartedActivity();
        if (!started.getComponent().getClassName().equals(next.getName())) {
            throw new AssertionError("started " + started);
        }
        T activity = Robolectric.buildActivity(next, started).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the text views under root that are not gone (a closed drawer's too), in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.getVisibility() != View.GONE) {
            if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
                texts.add(((TextView) root).getText().toString());
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return texts;
    }
}
