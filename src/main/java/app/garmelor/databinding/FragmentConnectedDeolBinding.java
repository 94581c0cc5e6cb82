/*
 * Binds the connected-screen layout, whose root is the drawer, together with one observable
 * variable, a States object. setState registers that object as local field 0, so each of its
 * changes marks the binding dirty and asks for a rebind. executeBindings then copies its session
 * time into tvSessionTime. mDirty holds whether work is pending, for hasPendingBindings.
 */
package app.garmelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.garmelor.BR;
import app.garmelor.R;
import app.garmelor.update.models.States;

import com.haipq.android.flagkit.FlagImageView;

/**
 * Binding of R.layout.fragment_connected_deol, written in place of the data binding compiler's output: its
 * variable {@code state} binds {@code sessionTime} to {@code tvSessionTime}.
 */
public class FragmentConnectedDeolBinding extends ViewDataBinding {
    public final DrawerLayout drawer;
    public final CoordinatorLayout ConstrainLayout;
    public final Button imgmenu;
    public final TextView textView7;
    public final Button btnSubscribe;
    public final LinearLayout DaysLayout;
    public final TextView txtProgress;
    public final TextView tvDaysLeft;
    public final ProgressBar progressBar;
    public final TextView tvStatus;
    public final TextView tvSessionTime;
    public final Button ivConnectDesConnect;
    public final TextView btnConnectDisconnect;
    public final LinearLayout btnBestLocation;
    public final FlagImageView serverImage;
    public final TextView serverName;
    public final ImageView ivServerLogo;
    public final TextView tvServerName;

    private States mState;
    private boolean mDirty = true;

    public FragmentConnectedDeolBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one local field slot, the one the observed state uses.
        super(bindingComponent, root, 1);
        // The root itself is cast, so a layout whose root is not a DrawerLayout throws
        // ClassCastException here.
        drawer = (DrawerLayout) root;
        ConstrainLayout = root.findViewById(R.id.ConstrainLayout);
        imgmenu = root.findViewById(R.id.imgmenu);
        textView7 = root.findViewById(R.id.textView7);
        btnSubscribe = root.findViewById(R.id.btnSubscribe);
        DaysLayout = root.findViewById(R.id.DaysLayout);
        txtProgress = root.findViewById(R.id.txtProgress);
        tvDaysLeft = root.findViewById(R.id.tvDaysLeft);
        progressBar = root.findViewById(R.id.progressBar);
        tvStatus = root.findViewById(R.id.tvStatus);
        tvSessionTime = root.findViewById(R.id.tvSessionTime);
        ivConnectDesConnect = root.findViewById(R.id.ivConnectDesConnect);
        btnConnectDisconnect = root.findViewById(R.id.btnConnectDisconnect);
        btnBestLocation = root.findViewById(R.id.btnBestLocation);
        serverImage = root.findViewById(R.id.serverImage);
        serverName = root.findViewById(R.id.serverName);
        ivServerLogo = root.findViewById(R.id.ivServerLogo);
        tvServerName = root.findViewById(R.id.tvServerName);
        setRootTag(root);
    }

    public void setState(States state) {
        // Moves the change listener from the previous state to the new one, or just drops it for
        // null, before the value is stored.
        updateRegistration(0, state);
        mState = state;
        mDirty = true;
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId == BR.state) {
            // A value of another type throws ClassCastException instead of the method returning
            // false.
            setState((States) value);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the state: any of its property changes rebinds the session time.
        mDirty = true;
        // Returning true for field 0 tells the runtime a rebind is needed; for any other id it
        // reports no change, even though mDirty is set.
        return localFieldId == 0;
    }

    @Override
    protected void executeBindings() {
        // Cleared before the text is set, so a change raised during binding marks the binding
        // dirty again.
        mDirty = false;
        if (mState != null) {
            // A null state leaves the previous text in place rather than clearing it.
            tvSessionTime.setText(mState.getSessionTime());
        }
    }

    @Override
    public void invalidateAll() {
        // Forces executeBindings to run even when no state change has been seen.
        mDirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first executeBindings, and again after each change or
        // invalidateAll.
        return mDirty;
    }
}
