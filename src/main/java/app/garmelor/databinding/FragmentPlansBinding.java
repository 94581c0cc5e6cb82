/*
 * Holds the plans layout's back button and RecyclerView, each found once under the inflated root
 * and kept final; rebinding is a no-op through ViewOnlyBinding.
 */
package app.garmelor.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import app.garmelor.R;

/**
 * Binding of R.layout.fragment_plans, written in place of the data binding compiler's output.
 */
public class FragmentPlansBinding extends ViewOnlyBinding {
    public final Button imgbtnback;
    public final RecyclerView recyclerview;

    public FragmentPlansBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // The result is cast to the field's type on assignment, so a view of another class at this
        // id throws ClassCastException here.
        imgbtnback = root.findViewById(R.id.imgbtnback);
        recyclerview = root.findViewById(R.id.recyclerview);
    }
}
