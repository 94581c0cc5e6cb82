/*
 * Binds the about-us layout's button and three link rows, each looked up once by id in the
 * constructor; there is no variable to rebind.
 */
package app.garmelor.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.garmelor.R;

/**
 * Binding of R.layout.fragment_about_us, written in place of the data binding compiler's output.
 */
public class FragmentAboutUsBinding extends ViewOnlyBinding {
    public final Button btnLeft;
    public final LinearLayout llWebSite;
    public final LinearLayout llEmail;
    public final LinearLayout llWhatsApp;

    public FragmentAboutUsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // findViewById gives null for an id missing from this root, and the final field then stays
        // null for good.
        btnLeft = root.findViewById(R.id.btnLeft);
        llWebSite = root.findViewById(R.id.llWebSite);
        llEmail = root.findViewById(R.id.llEmail);
        llWhatsApp = root.findViewById(R.id.llWhatsApp);
    }
}
