/*
 * Shows purchasable items, described by MySKuDetail objects, in a RecyclerView. Each card uses the
 * item's description as its title and its price as the detail text. Both constructors take an
 * Activity so they can build a BillingViewModel from its Application. The second constructor also
 * keeps the OnPackageSelect callback, both in a public field and behind a weak reference, and
 * binding a row sets only the two texts.
 */
package app.garmelor.DeolVpn;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.garmelor.R;
import app.garmelor.ui.BillingViewModel;
import app.garmelor.update.models.MySKuDetail;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdapterPackages extends RecyclerView.Adapter<AdapterPackages.Myview> {

    private List<MySKuDetail> models;
    private Context context;
    public AdapterPackages.OnPackageSelect mOnPackageSelect;
    BillingViewModel billingViewModel;
    private WeakReference<AdapterPackages.OnPackageSelect> listenerRef;

    /**
     * Leaves mOnPackageSelect and listenerRef null.
     */
    public AdapterPackages(List<MySKuDetail> models, Activity context) {
        this.models = models;
        this.context = context;
        billingViewModel = new BillingViewModel(context.getApplication());
    }

    /**
     * Same as the other constructor, plus the package selection callback.
     */
    public AdapterPackages(List<MySKuDetail> models, Activity context, AdapterPackages.OnPackageSelect onPackageSelect) {
        listenerRef = new WeakReference<>(onPackageSelect);
        this.models = models;
        this.context = context;
        this.mOnPackageSelect = onPackageSelect;
        billingViewModel = new BillingViewModel(context.getApplication());

    }

    public interface OnPackageSelect {
        /**
         * Receives a row index into the models list.
         */
        void selectPackage(int position);
    }

    @Override
    public Myview onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the card the parent's layout params and
        // leaves attaching it to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_plans_package, parent, false);
        return new Myview(view);
    }

    @Override
    public void onBindViewHolder(final Myview holder, int position) {

        holder.tvTitle.setText(models.get(position).getDescription());
        holder.tvDetailDesc.setText(models.get(position).getPrice());

    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    class Myview extends RecyclerView.ViewHolder {
        TextView tvsubperiod, tvTitle, tvDesc, tvDetailDesc;
        ImageView btnGetThisOffer;

        /**
         * Only the title, detail text and offer button are looked up from the row layout.
         */
        public Myview(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvDetailDesc = view.findViewById(R.id.tvDetailDiscription);
            btnGetThisOffer = view.findViewById(R.id.btnGetOffer);
        }
    }
}
