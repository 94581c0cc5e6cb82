/*
 * Finds the web view layout's left button and WebView once under the inflated root and keeps them
 * final; rebinding does nothing through ViewOnlyBinding.
 */
package app.garmelor.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import app.garmelor.R;

/**
 * Binding of R.layout.web_view_fragment, written in place of the data binding compiler's output.
 */
public class WebViewFragmentBinding extends ViewOnlyBinding {
    public final Button btnLeft;
    public final WebView webview;

    public WebViewFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        btnLeft = root.findViewById(R.id.btnLeft);
        webview = root.findViewById(R.id.webview);
    }
}
