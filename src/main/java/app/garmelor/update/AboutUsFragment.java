/*
 * Shows an about-us screen built through data binding and sends taps on its back button and its
 * three contact rows to actions outside the app: a web page, an email chooser and a messaging-app
 * deep link. onCreateView inflates the binding and keeps the container's context. onViewCreated
 * then makes this fragment the single click listener for those views, and onClick picks the action
 * by the tapped view's ID.
 */
package app.garmelor.update;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.garmelor.R;
import app.garmelor.databinding.FragmentAboutUsBinding;

public class AboutUsFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = AboutUsFragment.class.getSimpleName();
    private Handler handler = new Handler();

    public FragmentAboutUsBinding mBinding;
    private Context mContext = null;

    /**
     * Create a new instance of the fragment
     */
    public static AboutUsFragment newInstance() {
        return new AboutUsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This dereferences container, so the fragment must have a parent view group when its view
        // is created.
        mContext = container.getContext();
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_about_us, container, false);

        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listeners are attached once the binding views exist, and all four share this
        // fragment's onClick.
        mBinding.btnLeft.setOnClickListener(this);
        mBinding.llWebSite.setOnClickListener(this);
        mBinding.llEmail.setOnClickListener(this);
        mBinding.llWhatsApp.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                // This hands off to the host activity's back handling, so the result depends on
                // that activity's back stack.
                getActivity().onBackPressed();
                break;
            case R.id.llWebSite:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.website.example/")));
                break;
            case R.id.llEmail:
                sendEmail();
                break;
            case R.id.llWhatsApp:
                openWhatsapp();
                break;
        }
    }

    private void sendEmail() {
        // ACTION_SENDTO with a mailto URI limits the targets to email apps, and the subject and
        // body are prefilled as empty.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "info@company.example", null));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "");
        // The chooser is titled with the app name string, so the user picks an email app each
        // time.
        startActivity(Intent.createChooser(sendIntent, getString(R.string.app)));
    }

    private void openWhatsapp() {
        // Starting the deep link throws when no installed app handles the scheme. The catch prints
        // the stack trace and leaves the screen as it was.
        try {
            Uri uri = Uri.parse("whatsapp://send?phone=+00 000 000 0000");
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
            getActivity().startActivity(sendIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
