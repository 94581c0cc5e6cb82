package app.garmelor.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds to OpenVpnService and hands each of its updates to onUpdate, on the main thread.
 * Once connected, service is kept after unbind: it runs in the app's own process, so a screen
 * that is gone can still stop it.
 */
public abstract class VPNConnector {

    public OpenVpnService service;
    private final Context mContext;
    private final boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof OpenVpnService.LocalBinder) {
                service = ((OpenVpnService.LocalBinder) binder).getService();
                service.addConnector(VPNConnector.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * The flag is kept for callers; no caller needs it to change the binding.
     */
    public VPNConnector(Context context, boolean isActivity) {
        mContext = context;
        mBound = context.bindService(new Intent(context, OpenVpnService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    public abstract void onUpdate(OpenVpnService service);

    public void unbind() {
        if (service != null) {
            service.removeConnector(this);
        }
        if (mBound) {
            mContext.unbindService(mConnection);
        }
    }
}
