/*
 * Turns a layout resource id into its binding object, and a bindable-property id into its name.
 * These are the two lookups the data binding runtime makes through this mapper, each answered by a
 * switch over generated constants.
 */
package android.databinding;

import android.view.View;

import app.garmelor.BR;
import app.garmelor.R;
import app.garmelor.databinding.FragmentAboutUsBinding;
import app.garmelor.databinding.FragmentConnectedDeolBinding;
import app.garmelor.databinding.FragmentLoginBinding;
import app.garmelor.databinding.FragmentPlansBinding;
import app.garmelor.databinding.FragmentSetttingsBinding;
import app.garmelor.databinding.WebViewFragmentBinding;

/**
 * Maps the app's bound layouts to their bindings for DataBindingUtil, as the data binding compiler's mapper does.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 16;

    /**
     * Each case passes the same component and inflated root to a binding's constructor, which
     * looks up its child views by id. A layout id with no case gives null, so a caller must be
     * ready for it.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.fragment_connected_deol:
                return new FragmentConnectedDeolBinding(bindingComponent, view);
            case R.layout.fragment_plans:
                return new FragmentPlansBinding(bindingComponent, view);
            case R.layout.fragment_setttings:
                return new FragmentSetttingsBinding(bindingComponent, view);
            case R.layout.fragment_about_us:
                return new FragmentAboutUsBinding(bindingComponent, view);
            case R.layout.fragment_login:
                return new FragmentLoginBinding(bindingComponent, view);
            case R.layout.web_view_fragment:
                return new WebViewFragmentBinding(bindingComponent, view);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        return 0;
    }

    /**
     * Reverses the BR constants: 0 gives "_all", 1 gives "sessionTime" and 2 gives "state". Any
     * other id gives null.
     */
    String convertBrIdToString(int id) {
        switch (id) {
            case BR._all:
                return "_all";
            case BR.sessionTime:
                return "sessionTime";
            case BR.state:
                return "state";
        }
        return null;
    }
}
