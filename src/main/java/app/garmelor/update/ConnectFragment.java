/*
 * Runs the main VPN screen: it shows the chosen server, the plan or trial status and days left,
 * and starts or stops the tunnel. A tap on the connect button checks the network and pings a host,
 * then checks the subscription and trial flags. makeConnection pings the server's address and
 * either passes a VpnProfile to GrantPermissionsActivity or logs the failure to Firestore and
 * picks another server from the Realm Server rows by Priority. Service states come back through
 * VPNConnector.onUpdate and updateUI, which keep isConnected, isConnecting and the
 * "pre_is_connected" preference in step. The Realm instance lives from onCreate to onDestroy, and
 * mBinding and mConn are built in onCreateView, before onViewCreated and onActivityCreated use
 * them.
 */
package app.garmelor.update;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.TooltipCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.garmelor.ConnectionEditorActivity;
import app.garmelor.R;
import app.garmelor.VpnProfile;
import app.garmelor.api.GrantPermissionsActivity;
import app.garmelor.core.FragCache;
import app.garmelor.core.OpenVpnService;
import app.garmelor.core.ProfileManager;
import app.garmelor.core.VPNConnector;
import app.garmelor.databinding.FragmentConnectedDeolBinding;
import app.garmelor.fragments.AllFragment;
import app.garmelor.fragments.FeedbackFragment;
import app.garmelor.update.models.OnionLog;
import app.garmelor.update.models.Server;
import app.garmelor.update.models.States;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectFragment extends Fragment implements View.OnClickListener {

    /**
     * Package id put into the store link that the rate-us text opens.
     */
    private static final String APP_PNAME = "com.deol.VPN";
    /**
     * Created once in onCreate so that the same instance is registered in onStart and unregistered
     * in onStop.
     */
    protected ErrorReceiver errorReceiver;
    private final static String default_notification_channel_id = "default";
    public static final String TAG = ConnectFragment.class.getSimpleName();
    private Context mContext = null;
    /**
     * Last service state seen by updateUI; it starts as disconnected, so the first different state
     * reported runs the transition branch there.
     */
    protected int mConnectionState = OpenVpnService.STATE_DISCONNECTED;
    /**
     * Bound to the layout through setState in onCreateView; updateUI writes the session time into
     * it.
     */
    private States connectionStates = new States();
    private String mServerName = null;
    private String mServerIp = null;
    private String mUserName = null;
    private String mPassword = null;
    private int mServerIcon;
    private int mServerPosition = 0;
    /**
     * True after connected() and false after connecting() or disconnected(); it is saved as
     * "pre_is_connected", restored in onActivityCreated, and decides in onClick whether a tap
     * connects or disconnects.
     */
    private boolean isConnected = false;
    private Boolean mIsActive = false;
    /**
     * Days from now to the stored trial expiry, computed in onCreate; it also goes into every
     * error log.
     */
    private int mDaysLeft = 0;
    /**
     * Maximum of the days progress bar; DaysLeft and setLeftDays replace a value of zero or below
     * with 100.
     */
    private int mTotalDays = 0;
    private String mUserNameFireBase = null;
    private String mPasswordFireBase = null;
    private String mUUID = null;
    /**
     * Refilled by showBestLocation on every call and handed to AllFragment.
     */
    final List<Server> serverList = new ArrayList<>();
    List<VpnProfile> allvpn = null;
    Button ivConnectDesConnect;
    /**
     * Both flags are read again from the cache in onActivityCreated and on each connect tap, so a
     * purchase or trial change made elsewhere is seen.
     */
    boolean mSubscribedToDoel = false;
    boolean demo_available = false;
    /**
     * Lets connected() run MarkConnected once per connection; disconnected() clears it so the next
     * connection marks again.
     */
    boolean isMarkedConnected = false;
    boolean mAutoRenewEnabled = false;
    public Realm onionDB;
    TextView txtRating, txtcustomersupport, txtversion;
    private String mDeviceId = "";
    /**
     * Set when a tap starts makeConnection or the service reports connecting. While it is true, a
     * second tap cancels, and updateUI does not treat a disconnected state as a drop.
     */
    private boolean isConnecting = false;
    private int counter = 0;
    /**
     * When non-null, onPause saves the text of mDialogEntry to FragCache under "VPNProfileList"
     * and dismisses the dialog.
     */
    private AlertDialog mDialog;
    private EditText mDialogEntry;
    protected FirebaseFirestore rootRef;
    /**
     * Preference store set in onCreate; it holds the current Server (getServer/saveServer) and
     * every "pre_" key this class reads.
     */
    private UserPreferences cache;

    /**
     * Filled by InAppReview: the manager, its pending request, and the result used to launch the
     * review flow.
     */
    ReviewManager manager;
    ReviewInfo reviewInfo;
    Task<ReviewInfo> request;



    ////////////////////// DEOL VARIABELS STARIS //////////////////////
    public FragmentConnectedDeolBinding mBinding;
    public DrawerLayout drawer;
    /**
     * Built in onCreateView and unbound in onDestroyView; its service field stays null until a
     * service is bound, which is why stop_vpn and disconnected check it.
     */
    private VPNConnector mConn;
    ////////////////////// DEOL VARIABELS END //////////////////////

    public static ConnectFragment newInstance() {
        return new ConnectFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every query in this class uses this instance, so it must be opened before onViewCreated
        // runs; onDestroy closes it.
        onionDB = Realm.getDefaultInstance();
        cache = UserPreferences.getInstance(getActivity());
        // Written on each creation; onViewCreated reads it back for the version label.
        cache.saveString("pre_version_num", "1.1.7");
        rootRef = FirebaseFirestore.getInstance();
        mSubscribedToDoel = cache.getBoolean("doel_subscription", false);
        demo_available = cache.getBoolean("pre_is_demo_available", false);
        long doelExpiryMillis = cache.getLong("pre_trial_expiry", 0L);
        // Util.getCountOfDays counts the days between now and the stored expiry millis, and 0 is
        // used when no expiry is stored; onViewCreated hands the result to DaysLeft.
        mDaysLeft = Util.getCountOfDays(Calendar.getInstance().getTimeInMillis(), doelExpiryMillis);
        mTotalDays = cache.getInteger("pre_trial_days", 0);
        errorReceiver = new ErrorReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getContext() != null) {
            // Register receiver for VPN errors
            final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());
            // The action string must match the one ErrorReceiver checks, or the broadcasts would
            // reach it and be ignored.
            broadcastManager.registerReceiver(errorReceiver, new IntentFilter("app.onionvpn.VPN_ERRORS"));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getContext() != null) {
            final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());
            // Pairs with the registration in onStart, so errors are only handled while the
            // fragment is started.
            broadcastManager.unregisterReceiver(errorReceiver);
        }
    }

    /**
     * Fails over after a connection error. It flags the current server as failed and moves it past
     * every other priority, then searches upward from that server's priority for the first
     * non-failed row. It makes that row priority 1 and the current server, then reconnects.
     * Example: rows have priorities 1 to 5 and the current server's priority is 2. The current row
     * becomes failed with priority 6. The search finds nothing at 2, moves to priority 3, and
     * picks that server.
     */
    private void RemoveServerAndReconnect() {
        Server currentServer = cache.getServer();

        // A server without a CFId is not flagged, but the search for another server still runs.
        if (currentServer.getCFId() != null && !currentServer.getCFId().equals("")) {

            onionDB.beginTransaction();
            Server server = onionDB.where(Server.class).equalTo("CFId", currentServer.getCFId()).findFirst();
            // A server no longer in the list has no row to flag; the next one is still chosen.
            if (server != null) {
                server.setConnectionfail(true);
                // Row count plus one is above every existing priority; with 5 rows the failed
                // server gets 6.
                int serverCount = (int) onionDB.where(Server.class).count();
                server.setPriority(serverCount + 1);
            }
            onionDB.commitTransaction();
        }

        // The search starts at the failed server's priority, so servers with lower priority
        // numbers are not tried.
        int priority = currentServer.getPriority();
        Server server = null;

        boolean serverNotFound = true;

        while (serverNotFound) {
            // Highest Priority among non-failed rows; the search stops once priority passes it.
            Number serverNumber = onionDB.where(Server.class).equalTo("IsConnectionfail", false).max("Priority");

            // A null max means no row has IsConnectionfail false. Only rows with IsActive true are
            // reset, one transaction each, and the loop runs again; with none, it gives up.
            if (serverNumber == null) {
                // every server has failed: reset the flag on all active servers and retry
                RealmResults<Server> serverList = onionDB.where(Server.class)
                        .equalTo("IsActive", true)
                        .findAll();
                if (serverList.isEmpty()) {
                    break;
                }

                for (Server srv : serverList) {
                    onionDB.beginTransaction();
                    srv.setConnectionfail(false);
                    onionDB.commitTransaction();
                }

                continue;


            }

            int maxPriority = serverNumber.intValue();

            // Passed the highest candidate with no match, so server stays null and the failure
            // branch below runs.
            if (priority > maxPriority) {
                serverNotFound = false;
                continue;
            }

            // Needs an exact priority match; a gap in the numbers just moves the search on through
            // priority++.
            server = onionDB.where(Server.class)
                    .equalTo("IsConnectionfail", false)
                    .equalTo("Priority", priority)
                    .findFirst();


            if (server != null) {
                break;
            }

            priority++;
        }

        // The chosen server is saved before makeConnection, which reads it back through
        // cache.getServer(). setPriority writes a Realm object, so it needs the open transaction.
        if (server != null) {
            onionDB.beginTransaction();
            cache.saveServer(server);
            server.setPriority(1);
            onionDB.commitTransaction();
            ivConnectDesConnect.setBackgroundResource(R.drawable.btn_vpn_dissconnected);
            makeConnection();
        } else {
            // No candidate was left: the service is stopped and the screen goes back to its
            // disconnected look.
            Util.showToastMsg(getContext(), "Something went wrong, please try again");
            disconnected();
            MarkDisconnected();
        }

    }

    /**
     * Builds a JSON record of the app version, time, device, network info and the log's server,
     * user and days fields. The record is added as one string under "Log" in a new document of the
     * "FeedBack" collection. The add runs asynchronously and its result is not observed.
     */
    private void LogError(OnionLog onionLog) {
        PackageInfo pInfo = null;
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        JSONObject errorPayload = new JSONObject();
        try {
            errorPayload.put("AppVersion", pInfo.versionName);
            errorPayload.put("Date", new Date().toString());
            errorPayload.put("Message", onionLog.getMessage());
            errorPayload.put("ErrorType", onionLog.getErrorType());
            errorPayload.put("Make", Build.MANUFACTURER);
            errorPayload.put("Model", Build.MODEL);
            errorPayload.put("Brand", Build.BRAND);
            errorPayload.put("AndroidVersion", Build.VERSION.RELEASE);
            errorPayload.put("ServerName", onionLog.getServerName());
            errorPayload.put("ServerIP", onionLog.getServerIP());
            errorPayload.put("UserName", onionLog.getUserName());
            errorPayload.put("RemainingDays", onionLog.getRemainingDays());
            // Network info saved elsewhere under "pre_network_info", or an empty string when none
            // was saved.
            errorPayload.put("NetworkInfo", cache.getString("pre_network_info", ""));

            Map<String, Object> payload = new HashMap<>();
            payload.put("Log", errorPayload.toString());
            rootRef
                    .collection("FeedBack")
                    .add(payload);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mBinding was set in onCreateView, which runs before this method.
        mBinding.btnBestLocation.setOnClickListener(this);
        ivConnectDesConnect = view.findViewById(R.id.ivConnectDesConnect);
        ivConnectDesConnect.setOnClickListener(this);


        // Current server from preferences; without one, it falls back to the Realm row with
        // Priority 1, the first in the failover order.
        Server vpnServer = UserPreferences.getInstance(getActivity()).getServer();
        if (vpnServer == null) {
            vpnServer = onionDB.where(Server.class)
                    .equalTo("Priority", 1)
                    .findFirst();
        }

        if (vpnServer != null && !vpnServer.getCFId().equals("")) {
            // The shown server is the current one that makeConnection reads back.
            cache.saveServer(vpnServer);
            mBinding.serverName.setText(vpnServer.getServerName());
            mBinding.serverImage.setCountryCode(vpnServer.getCountry());
            // The "pre_server_*" strings mirror the server; onActivityCreated reads
            // "pre_server_name" back for its label.
            cache.saveString("pre_server_name", vpnServer.getServerName());
            cache.saveString("pre_server_ip", vpnServer.getIp());
            cache.saveString("pre_user_name", vpnServer.getUserName());
            cache.saveString("pre_password", vpnServer.getPassword());
        }


        TooltipCompat.setTooltipText(mBinding.ivConnectDesConnect, "Tap here to connect!");
        // Applies the trial count to the labels and progress bar; with zero or fewer days it also
        // stops the VPN.
        DaysLeft(mDaysLeft);
        txtRating = view.findViewById(R.id.txtRateUs);
        txtcustomersupport = view.findViewById(R.id.txtcustomersupport);
        txtversion = view.findViewById(R.id.txtversion);

        // The cast requires the host activity to be RegistrationActivity, which opens the settings
        // screen.
        view.findViewById(R.id.txtSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RegistrationActivity) getActivity()).openFragment(FragmentSettings.newInstance());
            }
        });

        view.findViewById(R.id.txtAboutUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RegistrationActivity) getActivity()).openFragment(AboutUsFragment.newInstance());
            }
        });

        txtRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + APP_PNAME));
                ConnectFragment.this.startActivity(viewIntent);
            }
        });

        txtcustomersupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package lookup only checks that the messaging app is installed; if it is
                // missing, NameNotFoundException turns into a toast instead of opening the link.
                String contact = "+15550100000";
                String url = "https://api.whatsapp.com/send?phone=" + contact;
                try {
                    PackageManager pm = getContext().getPackageManager();
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(getContext(), "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        // Runs after DaysLeft, so for subscribers it overrides the labels and the demo flag that
        // DaysLeft may have set.
        if (mSubscribedToDoel) {
            UserPreferences.getInstance(getContext()).saveBoolean("pre_is_demo_available", false);
            mBinding.textView7.setText("Premium Plan");
            mBinding.DaysLayout.setVisibility(View.GONE);
            mBinding.btnSubscribe.setText("packages");
        }

        // Reads the version string that onCreate writes.
        txtversion.setText("Version " + cache.getString("pre_version_num", ""));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the values last saved; the server name falls back to "Select Server".
        mUUID = UserPreferences.getInstance(getActivity()).getString("pre_uuid", "");
        mUserNameFireBase = UserPreferences.getInstance(getActivity()).getString("pre_user_name_firebase", "");
        mPasswordFireBase = UserPreferences.getInstance(getActivity()).getString("pre_password_firebase", "");
        mPassword = UserPreferences.getInstance(getActivity()).getString("pre_password", "");
        mServerName = UserPreferences.getInstance(getActivity()).getString("pre_server_name", "Select Server");
        mServerIcon = UserPreferences.getInstance(getActivity()).getInteger("pre_server_icon", 0);
        mServerPosition = UserPreferences.getInstance(getActivity()).getInteger("pre_server_position", 0);
        isConnected = UserPreferences.getInstance(getActivity()).getBoolean("pre_is_connected", false);

        // Device id from ANDROID_ID; handleNewVPNEntry later replaces it with the "pre_device_id"
        // preference.
        mDeviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        mSubscribedToDoel = cache.getBoolean("doel_subscription", false);
        demo_available = cache.getBoolean("pre_is_demo_available", false);

        // The server name label is shown only outside the trial.
        if (!UserPreferences.getInstance(getActivity()).getBoolean("pre_is_trial", false)) {
            mBinding.tvServerName.setText(mServerName);
        }

        if (mServerIcon > 0) {
            ImageLoader.load(mServerIcon, mBinding.ivServerLogo);
        }

        // Subscribers see "Connect" on the button, and all other users see "Plans".
        if (mSubscribedToDoel) {
            mBinding.btnConnectDisconnect.setText("Connect");
        } else {
            mBinding.btnConnectDisconnect.setText("Plans");
        }


        // A "serverId" argument finds a row by CFId and only updates the status text and the flag;
        // it does not become the current server.
        if (getArguments() != null) {
            String CFId = getArguments().getString("serverId");
            Server server = onionDB.where(Server.class)
                    .equalTo("CFId", CFId)
                    .findFirst();

            if (server != null) {
                mBinding.tvStatus.setText(server.getServerName());
                mBinding.serverImage.setCountryCode(server.getCountry());
            }
        }

        // Auto-connect from the settings screen's "auto_connect"/"chk1" switch, through the tap's path.
        if (!isConnected && getContext().getSharedPreferences("auto_connect", Context.MODE_PRIVATE).getBoolean("chk1", false)) {
            // Runs after onViewCreated has set ivConnectDesConnect, so the same checks as a tap
            // apply.
            onClick(ivConnectDesConnect);
        }
    }


    @Override
    public void onResume() {
        // Restores the connected look from the saved flag each time the fragment comes back.
        if (isConnected) {
            connected();
            MarkConnected();
        }
        super.onResume();
        // Reloads the current server, so a pick made in another fragment shows on return and its
        // "pre_server_*" strings are refreshed.
        Server vpnServer = cache.getServer();

        if (vpnServer != null) {
            mBinding.serverName.setText(vpnServer.getServerName());
            mBinding.serverImage.setCountryCode(vpnServer.getCountry());
            cache.saveString("pre_server_name", vpnServer.getServerName());
            cache.saveString("pre_server_ip", vpnServer.getIp());
            cache.saveString("pre_user_name", vpnServer.getUserName());
            cache.saveString("pre_password", vpnServer.getPassword());
        }
        Util.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        Util.hideSoftKeyboard(getActivity());
        if (mDialog != null) {
            // The entry text is parked in FragCache; otherwise the key is cleared with null.
            FragCache.put("VPNProfileList", "mDialogEntry", mDialogEntry.getText().toString());
            mDialog.dismiss();
            mDialog = null;
        } else
            FragCache.put("VPNProfileList", "mDialogEntry", null);

    }

    @Override
    public void onDestroyView() {
        // Pairs with the VPNConnector built in onCreateView.
        mConn.unbind();
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in onCreate; no Realm query in this class may run after this.
        onionDB.close();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        mContext = parent.getContext();
        // Each service update maps the state to connecting(), connected() or disconnected(), then
        // runs updateUI for the full transition handling.
        mConn = new VPNConnector(getActivity(), false) {
            @Override
            public void onUpdate(OpenVpnService openvpnService) {
                if (mConn.service.getConnectionState() == OpenVpnService.STATE_CONNECTING) {
                    connecting();
                } else if (mConn.service.getConnectionState() == OpenVpnService.STATE_CONNECTED) {
                    connected();
                } else if (mConn.service.getConnectionState() == OpenVpnService.STATE_DISCONNECTED) {
                    disconnected();
                }
                updateUI(openvpnService);
            }
        };

        // Inflated without attaching, since the fragment returns the root and the container adds
        // it.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_connected_deol, parent, false);


        // Static flag on the host activity, set whenever this view is built.
        RegistrationActivity.Fragment_one = true;
        mBinding.imgmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBinding.drawer.openDrawer(Gravity.LEFT);
            }
        });

        mBinding.btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentPlans plans = new FragmentPlans();
                ((RegistrationActivity) getActivity()).openFragment(plans);
            }
        });

        // Binds the shared States object so that session times written by updateUI reach the
        // layout.
        mBinding.setState(connectionStates);

        return mBinding.getRoot();
    }

    public void stop_vpn() {
        // Without a bound service there is nothing to stop, and the call does nothing.
        if (mConn != null && mConn.service != null)
            mConn.service.stopVPN();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBestLocation:
                showBestLocation();
                break;
            case R.id.ivConnectDesConnect:
                // Re-read on each tap so that a purchase or trial change made since onCreate
                // counts.
                mSubscribedToDoel = cache.getBoolean("doel_subscription", false);
                demo_available = cache.getBoolean("pre_is_demo_available", false);

                // Network checks run only when not connected, so a disconnect tap skips them.
                if (!isConnected) {
                    try {
                        // Needs an active connected network and then one ping to "pre_ping_host"
                        // (default google.com). A failure of either stops the tap with a toast,
                        // while exceptions from the ping are swallowed and the tap goes on.
                        if (!isNetworkConnected()) {
                            Util.showToastMsg(getActivity(), "Check your internet connection");
                            return;
                        }
                        try {
                            if (!isConnectedPing(cache.getString("pre_ping_host", "google.com"))) {
                                Util.showToastMsg(getActivity(), "Check your internet connection");
                                return;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception ex) {

                    }
                }

                // Without a plan or trial, a live connection is cut before the purchase prompt is
                // shown.
                if (!mSubscribedToDoel && !demo_available && isConnected) {
                    disconnected();
                    MarkDisconnected();
                }

                if (!mSubscribedToDoel && !demo_available) {
                    Snackbar snackbar = Snackbar.make(mBinding.ConstrainLayout, "Please Buy Subscription package", Snackbar.LENGTH_LONG)
                            .setAction("Yes",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            FragmentPlans plans = new FragmentPlans();
                                            ((RegistrationActivity) getActivity()).openFragment(plans);
                                        }
                                    });

                    snackbar.setActionTextColor(Color.RED);
                    snackbar.show();
                } else {
                    // While connecting, a tap cancels; when idle, it connects; when connected, it
                    // disconnects and resets the look. A cancel does not call MarkDisconnected.
                    if (isConnecting) {
                        disconnected();
                    } else if (!isConnected) {
                        // Set before makeConnection so that a quick second tap cancels instead of
                        // starting another attempt.
                        isConnecting = true;
                        makeConnection();
                    } else {
                        disconnected();
                        MarkDisconnected();
                    }
                }
                break;
        }
    }

    /**
     * Needs ivConnectDesConnect, which onViewCreated sets; only the binding is checked for null.
     */
    private void MarkConnected() {
        if (mBinding != null) {
            mBinding.tvStatus.setTextColor(getResources().getColor(R.color.Blue));
            mBinding.tvStatus.setText("Connected");
            TooltipCompat.setTooltipText(mBinding.ivConnectDesConnect, "Tap here to Disconnect!");
        }
        ivConnectDesConnect.setBackgroundResource(R.drawable.btn_vpn_connected);
    }

    private void MarkDisconnected() {
        if (mBinding != null) {
            mBinding.tvStatus.setTextColor(getResources().getColor(R.color.blackdeol));
            mBinding.tvStatus.setText("Disconnected");
            mBinding.tvSessionTime.setText("00:00:00");
            TooltipCompat.setTooltipText(mBinding.ivConnectDesConnect, "Tap here to connect!");
        }
        ivConnectDesConnect.setBackgroundResource(R.drawable.btn_vpn_dissconnected);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Counts as online only when an active network exists and reports itself connected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Resolves a host name through DNS; any exception, such as a failed lookup, returns false.
     */
    public boolean isInternetAvailable() {
        try {
            InetAddress ipAddr = InetAddress.getByName("www.google.com");
            return !ipAddr.equals("");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Blank hosts and hosts starting with "-" are rejected, so the value can never be read by ping
     * as an option. Passing an argument array runs ping without a shell. The method blocks until
     * ping exits, at most about two seconds (-W 2) for the reply to the single packet (-c 1); exit
     * code 0 means it came.
     */
    public boolean isConnectedPing(String host) throws InterruptedException, IOException {
        if (host == null || host.trim().isEmpty() || host.trim().startsWith("-")) {
            return false;
        }
        String[] command = {"ping", "-c", "1", "-W", "2", host.trim()};
        // exec throws IOException when ping cannot be started; onClick and makeConnection both
        // catch it.
        return Runtime.getRuntime().exec(command).waitFor() == 0;
    }

    /**
     * Any exception, for example from the preference write, is printed and ignored, like in
     * connected() and disconnected().
     */
    private void connecting() {
        try {
            isConnecting = true;
            mBinding.tvStatus.setText("Connecting...");
            isConnected = false;
            UserPreferences.getInstance(getActivity()).saveBoolean("pre_is_connected", isConnected);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void connected() {
        try {
            // Counts calls to connected(), including the ones from onUpdate, updateUI and
            // onResume.
            counter++;
            isConnected = true;
            isConnecting = false;
            if (!isMarkedConnected) {
                MarkConnected();
                isMarkedConnected = true;
            }
            UserPreferences.getInstance(getActivity()).saveBoolean("pre_is_connected", isConnected);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Stops the service if one is bound and clears all three connection flags. The labels are left
     * as they are; callers pair it with MarkDisconnected when the look must change.
     */
    private void disconnected() {
        try {
            if (mConn.service != null)
                mConn.service.stopVPN();
            isMarkedConnected = false;
            isConnected = false;
            isConnecting = false;
            UserPreferences.getInstance(getActivity()).saveBoolean("pre_is_connected", isConnected);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void openWhatsapp() {
        // With no "pre_support_number" saved, nothing is opened.
        String supportNumber = UserPreferences.getInstance(getActivity()).getString("pre_support_number", "");
        if (TextUtils.isEmpty(supportNumber))
            return;
        try {
            Uri uri = Uri.parse("whatsapp://send?phone=" + supportNumber);
            // Create a new intent for view action with the URI
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent); // Launch the intent
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rows are sorted by Priority in ascending order. After a failover the current server
     * (priority 1) comes first and failed ones come last. Picking an entry in AllFragment
     * disconnects the running tunnel.
     */
    private void showBestLocation() {
        serverList.clear();
        serverList.addAll(onionDB.where(Server.class).sort("Priority", Sort.ASCENDING).findAll());
        AllFragment fragmentAll = AllFragment.getInstance(mServerPosition, serverList, new SpinnerItemCheckListener() {
            @Override
            public void onCheckChange(int position) {
                disconnected();
            }
        });

        ((RegistrationActivity) getActivity()).openFragment(fragmentAll);
    }

    /**
     * Example: mTotalDays 7, daysLeft 3, not subscribed gives "Free Plan", shows the days, sets
     * the demo flag true and fills the bar to 3 of 7. With daysLeft 0 or below, the VPN is
     * stopped, the demo flag is cleared and the days are hidden. A subscriber with days left gets
     * no label change here.
     */
    private void DaysLeft(int daysLeft) {
        if (daysLeft <= 0) {
            disconnected();
            mBinding.textView7.setText("Get Premium");
            UserPreferences.getInstance(getContext()).saveBoolean("pre_is_demo_available", false);
            mBinding.txtProgress.setText(String.valueOf(daysLeft));
            mBinding.DaysLayout.setVisibility(View.GONE);
        } else if (!mSubscribedToDoel) {
            mBinding.textView7.setText("Free Plan");
            mBinding.DaysLayout.setVisibility(View.VISIBLE);
            UserPreferences.getInstance(getContext()).saveBoolean("pre_is_demo_available", true);
            mBinding.txtProgress.setText(String.valueOf(daysLeft));
        }

        // A stored total of 0 or below makes the bar 100 wide with 0 progress, so it shows empty
        // instead of dividing by zero.
        if (mTotalDays <= 0) {
            mTotalDays = 100;
            daysLeft = 0;
        }

        mBinding.progressBar.setMax(mTotalDays);
        mBinding.progressBar.setSecondaryProgress(mTotalDays);
        mBinding.progressBar.setProgress(daysLeft);
    }

    /**
     * Like DaysLeft, but clamps negative days to 0 for display and stops the VPN at 0. Example: -2
     * calls disconnected(), shows "0" and calls disconnected() again.
     */
    private void setLeftDays(int dayLeft) {
        if (dayLeft <= 0) {
            disconnected();
        } else if (!isConnected) {
            if (mSubscribedToDoel) {
                mBinding.btnConnectDisconnect.setText("Connect");
            } else {
                mBinding.btnConnectDisconnect.setText("Plans");
            }
        }

        if (dayLeft < 0) {
            dayLeft = 0;
        }
        mBinding.txtProgress.setText(String.valueOf(dayLeft));
        mBinding.textView7.setText("Free Plan");
        if (dayLeft == 0) {
            mBinding.tvDaysLeft.setText("Day Left");
            disconnected();
        } else if (dayLeft == 1) {
            mBinding.tvDaysLeft.setText("Day Left");
        }

        if (mTotalDays <= 0) {
            mTotalDays = 100;
            dayLeft = 0;
        }

        mBinding.progressBar.setMax(mTotalDays);
        mBinding.progressBar.setSecondaryProgress(mTotalDays);
        mBinding.progressBar.setProgress(dayLeft);
    }

    /**
     * Posts a notification on channel "my_channel_01" with id 0, so repeated calls replace the
     * same notification; tapping it opens SplashActivity.
     */
    private void showNotification() {
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getActivity(), "my_channel_01")
                        .setSmallIcon(R.drawable.icon_round)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText("2 days left"));

        Intent notificationIntent = new Intent(getActivity(), SplashActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(),
                0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, builder.build());
    }

    /**
     * Pings the current server before starting. On failure it logs the error and calls
     * RemoveServerAndReconnect, which calls this method again for the next server, so the chain
     * goes on until a server answers or none is left.
     */
    private void makeConnection() {
        Server server = cache.getServer();

        try {
            if (!isConnectedPing(server.getIp())) {
                OnionLog onionLog = new OnionLog();
                onionLog.setMessage("Error While Connecting to server" + server.getIp());
                onionLog.setRemainingDays(mDaysLeft);
                onionLog.setServerIP(server.getIp());
                onionLog.setServerName(server.getServerName());
                onionLog.setUserName(cache.getString("pre_user_name", ""));

                LogError(onionLog);

                RemoveServerAndReconnect();
                return;
            }
        } catch (Exception ex) {

        }
        handleNewVPNEntry();

    }

    private void handleNewVPNEntry() {
        // Replaces the ANDROID_ID set in onActivityCreated with the saved "pre_device_id".
        mDeviceId = cache.getString("pre_device_id", "");

        Server vpnServer = cache.getServer();
        // No server at all, e.g. a first start whose server list could not be loaded.
        if (vpnServer == null) {
            Util.showToastMsg(getContext(), "Something went wrong, please try again");
            disconnected();
            return;
        }
        // The server's IP, with whitespace stripped, is the config data passed to
        // ProfileManager.createWithName; an empty result starts nothing.
        String configData = vpnServer.getIp();
        String name = vpnServer.getServerName();

        // remove all whitespace
        configData = configData.replaceAll("\\s", "");
        if (!configData.equals("")) {
            // Recorded on every attempt with config data, even when an existing profile is reused.
            FeedbackFragment.recordProfileAdd(getActivity());

            // try to find existing profile with the same name
            VpnProfile profile = ProfileManager.getProfileByName(name);
            // if none found then create a new one
            if (profile == null)
                profile = ProfileManager.createWithName(configData, name);

            startVPN(profile);
        }
    }

    /**
     * Opens the profile editor; the extras are keyed with the package name as prefix.
     */
    private void editVPN(VpnProfile profile) {
        final String prefix = getActivity().getPackageName();
        final Intent intent = new Intent(getActivity(), ConnectionEditorActivity.class)
                .putExtra(prefix + ".profileUUID", profile.getUUID().toString())
                .putExtra(prefix + ".profileName", profile.getName());
        startActivity(intent);
    }

    /**
     * GrantPermissionsActivity receives the profile UUID; the connection progress then comes back
     * through mConn.onUpdate.
     */
    private void startVPN(VpnProfile profile) {
        final Intent intent = new Intent(getActivity(), GrantPermissionsActivity.class)
                .putExtra(getActivity().getPackageName() + ".UUID", profile.getUUID().toString())
                .setAction(Intent.ACTION_MAIN);
        startActivity(intent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // clear the support library's child fragment manager via reflection
        try {
            // Reflection sets the support Fragment's private child manager to null on detach; if
            // the field is missing, the error is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs on every service update. The connecting-type states recolour the status and call
     * connecting() each time. The transition branch runs only when the state differs from
     * mConnectionState. Example: the last state was CONNECTED and DISCONNECTED arrives with
     * isConnecting false, so the timer and the look are reset. If a new connect has set
     * isConnecting, the disconnect is skipped, but the new state is still stored.
     */
    protected void updateUI(OpenVpnService openVpnService) {
        int connectionState = openVpnService.getConnectionState();
        // Called on every update, not only on state changes.
        openVpnService.startActiveDialog(getActivity());

        if (connectionState == OpenVpnService.STATE_CONNECTED) {
            // The session time is computed from the service start time only while connected.
            String startTimeString = OpenVpnService.formatElapsedTime(openVpnService.startTime.getTime());
            connectionStates.setSessionTime(startTimeString);
        }

        if (connectionState == OpenVpnService.STATE_CONNECTING || connectionState == OpenVpnService.STATE_AUTHENTICATING
                || connectionState == OpenVpnService.STATE_AUTHENTICATED) {
            mBinding.tvStatus.setTextColor(getResources().getColor(R.color.colorAppBlack));
            connecting();
        }

        if (mConnectionState != connectionState) {
            if (connectionState == OpenVpnService.STATE_DISCONNECTED && !isConnecting) {
                mBinding.tvSessionTime.setText("00:00:00");
                disconnected();
                MarkDisconnected();
                isConnected = false;
            } else if (connectionState == OpenVpnService.STATE_CONNECTED) {
                connected();
            } else if (connectionState == OpenVpnService.STATE_CONNECTING) {
                connecting();
            } else if (connectionState == OpenVpnService.STATE_AUTHENTICATING) {
                mBinding.btnConnectDisconnect.setText(getString(R.string.authentication));
            }

            mConnectionState = connectionState;
        }
    }


    /**
     * Asks for review info and launches the review flow only when the request succeeds; a failed
     * request and the flow's completion lead to no action.
     */
    public void InAppReview() {
        manager = ReviewManagerFactory.create(getContext());
        request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // We got the ReviewInfo object
                    reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(getActivity(), reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Handles the local error broadcasts. The type extra, default 2, is only logged. An "Error"
     * message logs the current server and fails over like a failed ping in makeConnection. A
     * "Success" message or any other value does nothing.
     */
    protected class ErrorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive: ");
            if ("app.onionvpn.VPN_ERRORS".equals(intent.getAction())) {
                final int type = intent.getIntExtra("app.onionvpn.EXTRA_TYPE", 2);
                // The message is read under its own extra key, which differs from the action's
                // prefix, so a sender must use this exact key.
                final String message = intent.getStringExtra("com.toofanboss.EXTRA_MESSAGE");
                Log.i(TAG, "onReceive: Handle errors: " + message + " TYPE: " + type);

                switch (message) {
                    case "Success":
                        break;
                    case "Error":
                        Server vpnServer = cache.getServer();
                        OnionLog onionLog = new OnionLog();
                        onionLog.setMessage("Error While Connecting to server");
                        onionLog.setRemainingDays(mDaysLeft);
                        onionLog.setServerIP(vpnServer.getIp());
                        onionLog.setServerName(vpnServer.getServerName());
                        onionLog.setUserName(cache.getString("pre_user_name", ""));

                        LogError(onionLog);

                        RemoveServerAndReconnect();
                        break;
                }
            }
        }
    }
}
