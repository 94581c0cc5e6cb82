/*
 * A base AppCompatActivity that plays a slide transition when created and offers helpers that put
 * fragments into the R.id.container view. The helpers differ in whether the new fragment replaces
 * the current one or is added over it, whether the transaction goes on the back stack so Back
 * undoes it, and whether custom animations play. Subclass layouts must contain R.id.container
 * before any helper is called. Each commit only schedules the transaction to run on a later
 * main-thread pass.
 */
package app.garmelor.update.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import app.garmelor.R;

/**
 * base for all activity
 */
public class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.animator.push_right_in, R.animator.push_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * There is no back-stack entry, so Back does not restore the previous fragment; the
     * canonical-name tag lets findFragmentByTag find this one.
     */
    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, fragment.getClass().getCanonicalName()).commit();
    }

    public void replaceWithStackFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first two animations play when moving forward, and the last two play when Back pops
        // the entry.
        transaction.setCustomAnimations(R.animator.push_right_in, R.animator.push_right_out, R.animator.push_left_in, R.animator.push_left_out);
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.commit();
    }

    public void addChildFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.push_right_in, R.animator.push_right_out, R.animator.push_left_in, R.animator.push_left_out);
        // add keeps the earlier fragment's view underneath, so both stay in the container until
        // Back pops this one.
        transaction.add(R.id.container, fragment);
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.commit();
    }

    public void addFragment(Fragment fragment) {
        // One string serves as both the back-stack name and the fragment tag; no custom animations
        // are set.
        final String tag = fragment.getClass().getCanonicalName();
        getSupportFragmentManager().beginTransaction().addToBackStack(tag)
                .add(R.id.container, fragment, tag).commit();
    }

    /**
     * Runs the same steps as replaceWithStackFragment: animated replace plus a back-stack entry.
     */
    public void changeChildFragmentFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.push_right_in, R.animator.push_right_out, R.animator.push_left_in, R.animator.push_left_out);
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.commit();
    }



}
