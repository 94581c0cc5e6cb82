/*
 * A support-library fragment that inflates a data-bound layout and wires its back button. When
 * arguments are present, it loads the "webURL" string into the layout's WebView with JavaScript
 * on, and keeps every link the page follows inside that same view. Its click handler also sends
 * some view ids to outside apps: an email chooser, a browser and a WhatsApp deep link.
 * onCreateView creates the binding, and the fragment lifecycle runs it before onViewCreated, which
 * reads it.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.garmelor.R;
import app.garmelor.databinding.WebViewFragmentBinding;

/**
 * Shows the page passed in the "webURL" argument.
 */

public class WebViewFragmment extends Fragment implements View.OnClickListener {

    public static final String TAG = WebViewFragmment.class.getSimpleName();
    /**
     * Assigned in onCreateView; onViewCreated reads it after that assignment.
     */
    public WebViewFragmentBinding mBinding;
    private Context mContext = null;
    private Handler handler = new Handler();

    public WebViewFragmment() {
    }

    /**
     * The fragment comes back with no arguments, so the caller must call setArguments with a
     * "webURL" string before showing it, or no page loads.
     */
    public static WebViewFragmment newInstance() {
        return new WebViewFragmment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = container.getContext();
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself; attaching here as well would give the view two parents.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.web_view_fragment, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding.btnLeft.setOnClickListener(this);
        // Without arguments the WebView stays blank and only the back button works.
        if (getArguments() != null) {
            String webURL = getArguments().getString("webURL");
            // Returning true after loadUrl keeps each followed link in this WebView instead of
            // handing it to another app.
            mBinding.webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            // JavaScript is enabled before the first loadUrl so the initial page already runs its
            // scripts.
            mBinding.webview.getSettings().setJavaScriptEnabled(true);
            mBinding.webview.loadUrl(webURL);
        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnLeft:
                // Back is delegated to the activity, which pops this fragment when it was added
                // with a back-stack entry.
                getActivity().onBackPressed();
                break;

            case R.id.llEmail:
                sendEmail();
                break;

            case R.id.llWebSite:
                // ACTION_VIEW with an https URI opens whichever app handles web links.
                Intent i1 = new Intent(Intent.ACTION_VIEW);
                i1.setData(Uri.parse("https://website.example/"));
                startActivity(i1);
                break;

            case R.id.llWhatsApp:
                openWhatsapp();
                break;


            default:
                break;
        }
    }

    private void sendEmail() {
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the subject and body
        // start empty.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "info@company.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(emailIntent, getString(R.string.app)));
    }

    private void openWhatsapp() {
        String toNumber = "+00 000 000 0000";

        // The catch covers startActivity failures such as no app handling the whatsapp scheme; the
        // trace is only printed, so the tap has no visible effect.
        try {
            Uri uri = Uri.parse("whatsapp://send?phone=" + toNumber);
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
            getActivity().startActivity(sendIntent);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


}
