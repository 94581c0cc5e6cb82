package app.garmelor.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import app.garmelor.update.UserPreferences;

/**
 * Feedback screen; the app only uses its count of added VPN profiles.
 */
public class FeedbackFragment extends Fragment {

    public static void recordProfileAdd(Context context) {
        UserPreferences cache = UserPreferences.getInstance(context);
        cache.saveInteger("pre_profiles_added", cache.getInteger("pre_profiles_added", 0) + 1);
    }
}
