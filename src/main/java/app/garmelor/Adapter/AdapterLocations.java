/*
 * Shows a list of Server records in a RecyclerView, one row per server with a country flag and the
 * server name. Each view holder gets the adapter's click listener and holds it weakly. On a tap,
 * the holder finds its current row in the adapter's list and passes that server's CFId to the
 * listener.
 */
package app.garmelor.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.garmelor.R;
import app.garmelor.update.models.Server;

import com.haipq.android.flagkit.FlagImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AdapterLocations extends RecyclerView.Adapter<AdapterLocations.viewholder> {

    /**
     * Stored as passed in, so the row count and the click lookup both read the caller's list.
     */
    ArrayList<Server> data;
    Context context;
    private final ServerClickListener  listener;

    public AdapterLocations(ArrayList<Server> data, Context context, ServerClickListener listener) {
        this.data = data;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.server_layout_deol_vpn, null);
        return new viewholder(view, listener);
    }

    @Override
    public void onBindViewHolder(viewholder holder, int position) {
        // The server's country value is handed to the flag view as its country code.
        holder.flagImageView.setCountryCode(data.get(position).getCountry());
        holder.countryname.setText(data.get(position).getServerName());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Not static, so onClick can read the enclosing adapter's data list.
     */
    public class viewholder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FlagImageView flagImageView;
        ImageView countryimage;
        TextView countryname;
        private WeakReference<ServerClickListener> listenerRef;
        public viewholder(View itemView, ServerClickListener listener) {
            super(itemView);
            // Held weakly so a row holder does not keep the listener alive.
            listenerRef = new WeakReference<>(listener);
            flagImageView = itemView.findViewById(R.id.flagView);
            countryimage = itemView.findViewById(R.id.rcountryimg);
            countryname = itemView.findViewById(R.id.rcountrynamebox);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current index in data, and the listener receives
            // only that server's CFId rather than the position or the Server.
            listenerRef.get().onServerClick(data.get(getAdapterPosition()).getCFId());

        }
    }
    public interface ServerClickListener {
        void onServerClick(String  selectedServer);
    }
}
