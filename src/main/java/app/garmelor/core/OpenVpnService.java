/*
 * Runs the VPN connection as a service that is both started and bound. onStartCommand finds the
 * profile by its UUID extra and starts a worker thread with the saved credentials. The worker
 * walks the states toward 5, stops at 2 when credentials are missing, or ends at 6 on failure,
 * posting each step to the main thread through report. Reports from any thread other than the
 * current mWorker are discarded, so stopVPN or a new connect cancels stale results. State changes
 * reach every VPNConnector through onUpdate, and while connected a one-second tick calls them
 * again for the session timer.
 */
package app.garmelor.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.garmelor.VpnProfile;
import app.garmelor.update.UserPreferences;

/**
 * The app's VPN service: authenticates, resolves the profile's server and establishes the tunnel
 * interface, reporting each state to the bound connectors. The VPN gateway's own protocol and
 * packet transport are not rebuilt here: no packets are read from or written to the tunnel.
 */
public class OpenVpnService extends VpnService {

    private static final String TAG = OpenVpnService.class.getSimpleName();
    /**
     * A successful attempt runs 1, 3, 4, 5. State 2 halts it until startActiveDialog supplies
     * credentials, and 6 ends an attempt, failed or stopped.
     */
    public static final int STATE_AUTHENTICATING = 1;
    public static final int STATE_WAITING_CREDENTIALS = 2;
    public static final int STATE_AUTHENTICATED = 3;
    public static final int STATE_CONNECTING = 4;
    public static final int STATE_CONNECTED = 5;
    public static final int STATE_DISCONNECTED = 6;

    /**
     * Set only when a tunnel is established, and never cleared, so after a stop it still holds the
     * last connection's start.
     */
    public Date startTime;
    /**
     * Starts at 6, so the first change to any other state notifies the connectors.
     */
    private int mConnectionState = STATE_DISCONNECTED;
    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<VPNConnector> mConnectors = new ArrayList<>();
    private VpnProfile mProfile;
    /**
     * Identifies the current attempt. report compares against it, so nulling or replacing it
     * invalidates every report still queued from the old worker.
     */
    private Thread mWorker;
    private ParcelFileDescriptor mTunnel;
    /**
     * Set by a state-2 report or by an incomplete dialog entry, and consumed by startActiveDialog,
     * so each request shows one prompt.
     */
    private boolean mPromptPending = false;

    /**
     * Re-posts itself every second while connected, so connectors refresh the elapsed time without
     * any state change. connect and stopVPN remove it.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            notifyConnectors();
            mHandler.postDelayed(this, 1000);
        }
    };

    class LocalBinder extends Binder {
        OpenVpnService getService() {
            return OpenVpnService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Android binds with SERVICE_INTERFACE itself and gets VpnService's binder for it.
        if (intent != null && SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        // Any other bind, such as VPNConnector's, gets the local binder that hands out this
        // instance.
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uuid = intent == null ? null : intent.getStringExtra(getPackageName() + ".UUID");
        // A null intent or an unknown UUID yields no profile; the service then stays as it was and
        // starts nothing.
        VpnProfile profile = ProfileManager.getProfileByUUID(uuid);
        if (profile == null) {
            Log.e(TAG, "onStartCommand: no profile for " + uuid);
            return START_NOT_STICKY;
        }
        mProfile = profile;
        UserPreferences cache = UserPreferences.getInstance(this);
        // Empty defaults make the worker stop at 2 instead of connecting, which raises the
        // credentials prompt.
        connect(cache.getString("pre_user_name", ""), cache.getString("pre_password", ""));
        return START_NOT_STICKY;
    }

    @Override
    public void onRevoke() {
        stopVPN();
    }

    public int getConnectionState() {
        return mConnectionState;
    }

    /**
     * Time since startMillis as HH:MM:SS.
     */
    public static String formatElapsedTime(long startMillis) {
        // Clamped at zero, so a start time in the future shows 00:00:00. Example: 3725000 ms
        // elapsed is 3725 s, which prints as 01:02:05.
        long seconds = Math.max(0, System.currentTimeMillis() - startMillis) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Shows the pending credentials prompt, once. OK with both fields resumes the connection,
     * Cancel stops it.
     */
    public void startActiveDialog(Context context) {
        // Without a pending request this returns at once, so connectors may call it on every
        // update.
        if (!mPromptPending) {
            return;
        }
        mPromptPending = false;
        final EditText userName = new EditText(context);
        userName.setHint("User name");
        final EditText password = new EditText(context);
        password.setHint("Password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(userName);
        layout.addView(password);

        new AlertDialog.Builder(context)
                .setTitle(mProfile.getName())
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String user = userName.getText().toString().trim();
                        String pass = password.getText().toString();
                        // The user name is trimmed but the password is not, so a password of only
                        // spaces counts as filled in.
                        if (user.isEmpty() || pass.isEmpty()) {
                            // Ask again on the next update.
                            mPromptPending = true;
                            notifyConnectors();
                        } else {
                            // The new worker replaces mWorker, so anything still queued from the
                            // previous one is dropped.
                            connect(user, pass);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopVPN();
                    }
                })
                .show();
    }

    /**
     * Closes the tunnel (the kill switch's blocking one too), reports 6 and stops the service.
     */
    public void stopVPN() {
        // Clearing mWorker first makes the running worker's later reports close their tunnels
        // instead of being applied.
        mWorker = null;
        mPromptPending = false;
        mHandler.removeCallbacks(mTick);
        closeTunnel();
        setState(STATE_DISCONNECTED);
        stopSelf();
    }

    void addConnector(VPNConnector connector) {
        mConnectors.add(connector);
        connector.onUpdate(this);
    }

    void removeConnector(VPNConnector connector) {
        mConnectors.remove(connector);
    }

    private void connect(final String userName, final String password) {
        // Stops the timer of any previous session; only a later CONNECTED report starts it again.
        mHandler.removeCallbacks(mTick);
        // Captured now, so a later onStartCommand that changes mProfile does not alter this
        // attempt.
        final VpnProfile profile = mProfile;
        mWorker = new Thread(new Runnable() {
            @Override
            public void run() {
                runConnection(Thread.currentThread(), profile, userName, password);
            }
        }, TAG);
        mWorker.start();
    }

    /**
     * Runs on the worker thread; every result is handed to the main thread, where it is dropped if
     * the connection was stopped or restarted meanwhile.
     */
    private void runConnection(Thread worker, VpnProfile profile, String userName, String password) {
        report(worker, STATE_AUTHENTICATING, null, null);
        // Ends the attempt at state 2; startActiveDialog later calls connect again with the
        // entered credentials.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            report(worker, STATE_WAITING_CREDENTIALS, null, null);
            return;
        }
        report(worker, STATE_AUTHENTICATED, null, null);
        report(worker, STATE_CONNECTING, null, null);

        ParcelFileDescriptor tunnel = null;
        try {
            // Resolving the address makes an unknown host fail here, through the error path; the
            // resolved address itself is only logged.
            InetAddress server = InetAddress.getByName(profile.getServerAddress());
            Log.i(TAG, "runConnection: " + profile.getName() + " at " + server.getHostAddress());
            tunnel = newBuilder(profile).addRoute(InetAddress.getByName("0.0.0.0"), 0).establish();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "runConnection: " + profile.getName(), e);
        }
        if (tunnel != null) {
            report(worker, STATE_CONNECTED, tunnel, "Success");
            return;
        }

        // Kill switch: an interface without routes or gateway keeps traffic blocked until stopVPN.
        ParcelFileDescriptor block = null;
        // The blocking interface is built only when chk2 in the kill_switch preferences is true;
        // otherwise the error report carries a null tunnel.
        if (getSharedPreferences("kill_switch", MODE_PRIVATE).getBoolean("chk2", false)) {
            try {
                block = newBuilder(profile).establish();
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "runConnection: kill switch", e);
            }
        }
        // The Error report hands over the blocking interface, if there is one, for report to keep.
        report(worker, STATE_DISCONNECTED, block, "Error");
    }

    private Builder newBuilder(VpnProfile profile) throws IOException {
        return new Builder()
                .setSession(profile.getName())
                .addAddress(InetAddress.getByName("10.8.0.2"), 32);
    }

    /**
     * On the main thread: applies a state of the worker's connection. A final state (message set)
     * also takes the worker's tunnel and broadcasts the message.
     */
    private void report(final Thread worker, final int state, final ParcelFileDescriptor tunnel, final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A stale report still owns its tunnel, so the tunnel is closed here rather than
                // left open.
                if (mWorker != worker) {
                    close(tunnel);
                    return;
                }
                if (message == null) {
                    // Intermediate states only: a pending prompt is set for state 2 and cleared by
                    // every other state.
                    mPromptPending = state == STATE_WAITING_CREDENTIALS;
                    setState(state);
                    return;
                }
                // A final report ends the attempt. Any tunnel held so far is closed before the new
                // one is kept.
                mWorker = null;
                closeTunnel();
                if (state == STATE_CONNECTED) {
                    mTunnel = tunnel;
                    startTime = new Date();
                    mHandler.postDelayed(mTick, 1000);
                }
                setState(state);
                // The kill switch's tunnel is held after the report: connectors may stop the VPN on
                // a 6 (ConnectFragment does on every 6), which ends the failed attempt, not the block.
                if (state == STATE_DISCONNECTED) {
                    mTunnel = tunnel;
                }
                // Sent for both 5 and 6, carrying Success or Error as the message.
                LocalBroadcastManager.getInstance(OpenVpnService.this).sendBroadcast(new Intent("app.onionvpn.VPN_ERRORS")
                        .putExtra("app.onionvpn.EXTRA_TYPE", state)
                        .putExtra("com.toofanboss.EXTRA_MESSAGE", message));
            }
        });
    }

    private void setState(int state) {
        // An unchanged state does not notify; the tick covers refreshes that only concern time.
        if (mConnectionState != state) {
            mConnectionState = state;
            notifyConnectors();
        }
    }

    private void notifyConnectors() {
        // Iterates over a copy, so a connector that unbinds during onUpdate does not disturb the
        // loop.
        for (VPNConnector connector : new ArrayList<>(mConnectors)) {
            connector.onUpdate(this);
        }
    }

    private void closeTunnel() {
        close(mTunnel);
        mTunnel = null;
    }

    private static void close(ParcelFileDescriptor tunnel) {
        // A null tunnel is accepted, since stale and failed reports may carry none.
        if (tunnel != null) {
            try {
                tunnel.close();
            } catch (IOException e) {
                Log.e(TAG, "close", e);
            }
        }
    }
}
