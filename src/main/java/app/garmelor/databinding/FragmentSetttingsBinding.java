/*
 * Collects the settings layout's views into final fields: two switches, a logout button, the link
 * and account text views, and several containers. Each is looked up once under the inflated root
 * in the constructor. There are no variables, so ViewOnlyBinding makes every rebinding call a
 * no-op and callers work on these views directly.
 */
package app.garmelor.databinding;

import android.databinding.DataBindingComponent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.garmelor.R;

/**
 * Binding of R.layout.fragment_setttings, written in place of the data binding compiler's output.
 */
public class FragmentSetttingsBinding extends ViewOnlyBinding {
    public final SwitchCompat checkBoxautoconn;
    public final SwitchCompat checkBoxKillSwitch;
    public final Button btnLogout;
    public final TextView txtFAQ;
    public final TextView txtPrivacyPolicy;
    public final TextView txtRating;
    public final TextView txtShare;
    public final TextView txtSupport;
    public final TextView txtTermServices;
    public final TextView txtPlan;
    public final TextView txtExpiryDate;
    /**
     * frameLayout6 and view2 are typed as plain View, so any view class at those ids fits.
     * frameLayout2 is declared as TextView, so the view under that id must be a TextView.
     */
    public final View frameLayout6;
    public final LinearLayout cardhide;
    public final NestedScrollView Scrollview;
    public final View view2;
    public final TextView frameLayout2;

    public FragmentSetttingsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Each assignment casts to the field's type. If the view class at one of these ids
        // changes, ClassCastException is thrown as soon as the binding is built.
        checkBoxautoconn = root.findViewById(R.id.checkBoxautoconn);
        checkBoxKillSwitch = root.findViewById(R.id.checkBoxKillSwitch);
        btnLogout = root.findViewById(R.id.btnLogout);
        txtFAQ = root.findViewById(R.id.txtFAQ);
        txtPrivacyPolicy = root.findViewById(R.id.txtPrivacyPolicy);
        txtRating = root.findViewById(R.id.txtRating);
        txtShare = root.findViewById(R.id.txtShare);
        txtSupport = root.findViewById(R.id.txtSupport);
        txtTermServices = root.findViewById(R.id.txtTermServices);
        txtPlan = root.findViewById(R.id.txtPlan);
        txtExpiryDate = root.findViewById(R.id.txtExpiryDate);
        frameLayout6 = root.findViewById(R.id.frameLayout6);
        cardhide = root.findViewById(R.id.cardhide);
        Scrollview = root.findViewById(R.id.Scrollview);
        view2 = root.findViewById(R.id.view2);
        frameLayout2 = root.findViewById(R.id.frameLayout2);
    }
}
