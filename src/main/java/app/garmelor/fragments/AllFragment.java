/*
 * Shows the server list in a RecyclerView scrolled to a given position. On a tap it looks the
 * server up in Realm by CFId and stores a detached copy and its list position in UserPreferences.
 * It then tells the listener and opens a ConnectFragment for that server on the back stack. Its
 * state comes from fields set in getInstance, not from fragment arguments.
 */
package app.garmelor.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.garmelor.Adapter.AdapterLocations;
import app.garmelor.R;
import app.garmelor.update.ConnectFragment;
import app.garmelor.update.RegistrationActivity;
import app.garmelor.update.SpinnerItemCheckListener;
import app.garmelor.update.UserPreferences;
import app.garmelor.update.models.Server;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * The server list: a tap makes that server the current one and returns to ConnectFragment showing it.
 */
public class AllFragment extends Fragment implements AdapterLocations.ServerClickListener {

    public static final String TAG = AllFragment.class.getSimpleName();
    private int mPosition;
    private List<Server> mServers;
    private SpinnerItemCheckListener mListener;

    public static AllFragment getInstance(int position, List<Server> servers, SpinnerItemCheckListener listener) {
        AllFragment fragment = new AllFragment();
        // getInstance is the way to create this fragment: onCreateView and onServerClick read
        // these fields, and an instance built otherwise has them null.
        fragment.mPosition = position;
        fragment.mServers = servers;
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_all, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets a new list, so whatever it does to its list leaves mServers, which
        // onServerClick searches with indexOf, untouched.
        recyclerView.setAdapter(new AdapterLocations(new ArrayList<>(mServers), getActivity(), this));
        recyclerView.scrollToPosition(mPosition);
        return recyclerView;
    }

    @Override
    public void onServerClick(String selectedServer) {
        Realm realm = Realm.getDefaultInstance();
        Server server = realm.where(Server.class).equalTo("CFId", selectedServer).findFirst();
        // indexOf gives -1 when the found server is not an element of mServers, and that -1 is
        // stored and passed to the listener unchanged.
        int position = mServers.indexOf(server);
        UserPreferences cache = UserPreferences.getInstance(getActivity());
        // saveServer reads the managed row's fields, so it has to run before realm.close(); a
        // managed row cannot be read once its Realm is closed.
        cache.saveServer(server);
        realm.close();
        cache.saveInteger("pre_server_position", position);
        mListener.onCheckChange(position);

        ConnectFragment fragment = ConnectFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("serverId", selectedServer);
        fragment.setArguments(args);
        ((RegistrationActivity) getActivity()).openFragment(fragment);
    }
}
