package app.garmelor.update;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import app.garmelor.R;
import app.garmelor.update.base.BaseActivity;

/**
 * The main activity: shows ConnectFragment and stacks the screens opened from it.
 */
public class RegistrationActivity extends BaseActivity {

    /**
     * True while ConnectFragment's view is the one shown.
     */
    public static boolean Fragment_one = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            replaceFragment(ConnectFragment.newInstance());
        }
    }

    public void openFragment(Fragment fragment) {
        replaceWithStackFragment(fragment);
    }
}
