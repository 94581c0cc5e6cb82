/*
 * Starts itself through getInstance and, on first creation only, shows a new LoginFragment in the
 * container.
 */
package app.garmelor.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.garmelor.R;
import app.garmelor.update.base.BaseActivity;

/**
 * The login activity: shows LoginFragment.
 */
public class ActivityStart extends BaseActivity {

    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, ActivityStart.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // Skipped on recreation: the fragment manager restores the earlier fragment, and replacing
        // it would discard that restored state.
        if (savedInstanceState == null) {
            replaceFragment(LoginFragment.newInstance());
        }
    }
}
