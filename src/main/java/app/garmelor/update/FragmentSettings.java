/*
 * Shows the settings screen: two toggles stored in their own SharedPreferences files, the current
 * plan and its expiry date, a header that collapses on scroll, and links for sharing, rating, web
 * pages and logout. onCreate fetches the UserPreferences cache that onCreateView reads for
 * subscription and trial data, so onCreate must run first. Taps on the text rows and on the logout
 * button all arrive in onClick, which dispatches by view id. Logging out clears the connection and
 * trial flags at once and clears the login flags half a second later, just before the activity is
 * finished.
 */
package app.garmelor.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import app.garmelor.R;
import app.garmelor.databinding.FragmentSetttingsBinding;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FragmentSettings extends Fragment implements View.OnClickListener {
    public static final String TAG = FragmentSettings.class.getSimpleName();
    public FragmentSetttingsBinding mBinding;

    private Context mContext = null;
    private UserPreferences cache;

    public static FragmentSettings newInstance() {
        return new FragmentSettings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cache = UserPreferences.getInstance(getActivity());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_setttings, container, false);

        // Each toggle's saved state is applied before its listener is attached, so restoring it
        // does not write the same value back; a missing key starts the box unchecked.
        mBinding.checkBoxautoconn.setChecked(getContext().getSharedPreferences("auto_connect", Context.MODE_PRIVATE).getBoolean("chk1",false));

        mBinding.checkBoxKillSwitch.setChecked(getContext().getSharedPreferences("kill_switch", Context.MODE_PRIVATE).getBoolean("chk2",false));
        mBinding.checkBoxautoconn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change is saved under chk1 in the "auto_connect" file, and the kill switch
                // below uses chk2 in "kill_switch"; apply() writes in the background without
                // blocking the click.
                SharedPreferences.Editor editor = getContext().getSharedPreferences("auto_connect", Context.MODE_PRIVATE).edit();
                editor.putBoolean("chk1", isChecked);
                editor.apply();
            }
        });

        mBinding.checkBoxKillSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = getContext().getSharedPreferences("kill_switch", Context.MODE_PRIVATE).edit();
                editor.putBoolean("chk2", isChecked);
                editor.apply();
            }
        });



        // Every text row and the logout button share this fragment as their listener and are told
        // apart by id in onClick.
        mBinding.btnLogout.setOnClickListener(this);
        mBinding.txtFAQ.setOnClickListener(this);
        mBinding.txtPrivacyPolicy.setOnClickListener(this);
        mBinding.txtRating.setOnClickListener(this);
        mBinding.txtShare.setOnClickListener(this);
        mBinding.txtSupport.setOnClickListener(this);
        mBinding.txtTermServices.setOnClickListener(this);

        // remaining_days defaults to 0, so a paid plan with no stored count shows today's date as
        // its expiry.
        int remainingDays = cache.getInteger("remaining_days", 0);

        boolean isSubscribed = cache.getBoolean("doel_subscription", false);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // The paid expiry is today plus the stored days: with 30 days remaining, the date shown is
        // 30 days from now, formatted as day-month-year.
        calendar.add(Calendar.DATE,remainingDays);

        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
        String expDate = dateFormatter.format(new Date(calendar.getTimeInMillis()));

        if (!isSubscribed) {

            // The free plan uses an absolute expiry in milliseconds instead of a day count, and a
            // missing key gives 0.
            long trialExpiry = cache.getLong("pre_trial_expiry", 0);
            int countOfDays = Util.getCountOfDays(Calendar.getInstance().getTimeInMillis(), trialExpiry);
            mBinding.txtPlan.setText("Free Plan");

            // Only a count of exactly 0 shows Expired; any other count shows the stored trial
            // expiry date.
            if (countOfDays == 0) {
                mBinding.txtExpiryDate.setText("Expired");
            } else {
                String expiryDate = dateFormatter.format(new Date(trialExpiry));
                mBinding.txtExpiryDate.setText("Expiry: " + expiryDate);
            }

        } else {

            mBinding.txtPlan.setText("Paid");
            mBinding.txtExpiryDate.setText("Expiry: " + expDate);

        }

        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBinding.frameLayout6.setAlpha(.4f);
        mBinding.cardhide.setMinimumHeight(450);

        // Scrolling down hides the plan and expiry lines, sets a max height of 210 and lowers the
        // card's minimum height to 250 pixels; scrolling up shows them again and restores 1500 and
        // 450. A scroll event with no vertical change leaves the header as it is.
        mBinding.Scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {


                if (scrollY > oldScrollY) {
                    mBinding.view2.setVisibility(View.GONE);
                    mBinding.txtPlan.setVisibility(View.GONE);
                    mBinding.txtExpiryDate.setVisibility(View.GONE);
                    mBinding.frameLayout2.setMaxHeight(210);
                    mBinding.cardhide.setMinimumHeight(250);
                }
                if (scrollY < oldScrollY) {
                    mBinding.view2.setVisibility(View.VISIBLE);
                    mBinding.txtPlan.setVisibility(View.VISIBLE);
                    mBinding.txtExpiryDate.setVisibility(View.VISIBLE);
                    mBinding.cardhide.setVisibility(View.VISIBLE);
                    mBinding.frameLayout2.setMaxHeight(1500);
                    mBinding.cardhide.setMinimumHeight(450);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Util.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        Util.hideSoftKeyboard(getActivity());
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnLogout:
                logoutUser();
                break;

            case R.id.txtShare:
                // Opens the system chooser with the store page as plain text, so the user picks
                // the app to share with.
                ShareCompat.IntentBuilder.from(getActivity())
                        .setType("text/plain")
                        .setChooserTitle("Share Onion")
                        .setText("https://play.google.com/store/apps/details?id=com.Onion.VPN")
                        .startChooser();
                break;

            case R.id.checkBoxautoconn:

                if (mBinding.checkBoxautoconn.isChecked()) {
                    UserPreferences.getInstance(getActivity()).saveBoolean("auto_connect", true);
                } else {
                    UserPreferences.getInstance(getActivity()).saveBoolean("auto_connect", false);
                }

                break;

            // The braces give each web-page case its own scope, so fragment and args can be
            // declared again in the next case. Each of these cases opens a WebViewFragmment with
            // the page address under the webURL key, through the hosting RegistrationActivity that
            // the cast requires.
            case R.id.txtTermServices: {
                Fragment fragment = new WebViewFragmment();
                Bundle args = new Bundle();
                args.putString("webURL", "https://vendor.example/terms/index.html");
                fragment.setArguments(args);
                ((RegistrationActivity) getActivity()).openFragment(fragment);
            }
            break;

            case R.id.txtRating:

                // The market scheme opens the store app on this app's page; where no app can
                // handle it, ActivityNotFoundException is caught and the same page opens as a web
                // address instead.
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                }

                break;

            case R.id.txtPrivacyPolicy: {
                Fragment fragment = new WebViewFragmment();
                Bundle args = new Bundle();
                args.putString("webURL", "https://vendor.example/privacy/index.html");
                fragment.setArguments(args);
                ((RegistrationActivity) getActivity()).openFragment(fragment);
            }
            break;

            case R.id.txtSupport: {
                Fragment fragment = new WebViewFragmment();
                Bundle args = new Bundle();
                args.putString("webURL", "https://tawk.to/chat/YOUR_TAWK_PROPERTY_ID/default");
                fragment.setArguments(args);
                ((RegistrationActivity) getActivity()).openFragment(fragment);
            }
            break;

            case R.id.txtFAQ: {
                Fragment fragment = new WebViewFragmment();
                Bundle args = new Bundle();
                args.putString("webURL", "https://vendor.example/faq/index.html");
                fragment.setArguments(args);
                ((RegistrationActivity) getActivity()).openFragment(fragment);
            }
            break;

        }
    }

    private void logoutUser() {

        // These connection, server and trial values are reset at once, while the fragment is still
        // attached, and the server position goes back to index 0.
        UserPreferences.getInstance(getActivity()).saveBoolean("pre_reconnect", false);
        UserPreferences.getInstance(getActivity()).saveBoolean("pre_is_connected", false);
        UserPreferences.getInstance(getActivity()).saveInteger("pre_server_position", 0);
        UserPreferences.getInstance(getActivity()).saveBoolean("pre_is_trial", false);

        // Handler() binds to the calling thread's looper, here the main thread. The activity is
        // taken now, so the runnable still works once the fragment has been left.
        final Activity activity = getActivity();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The login flags are cleared only after the 500 ms delay, right before
                // ActivityStart.getInstance is called with the saved activity and that activity is
                // finished.
                UserPreferences.getInstance(activity).saveBoolean("pre_user_is_login", false);
                UserPreferences.getInstance(activity).saveBoolean("pre_demo_login", false);
                ActivityStart.getInstance(activity);
                activity.finish();

            }
        }, 500);
    }

}
