package app.garmelor.api;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import app.garmelor.core.OpenVpnService;

/**
 * Asks Android for VPN permission, then starts OpenVpnService for the profile UUID it was given.
 */
public class GrantPermissionsActivity extends Activity {

    private static final int REQUEST_VPN_PERMISSION = 1;
    private String mUUID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUUID = getIntent().getStringExtra(getPackageName() + ".UUID");
        // prepare returns null once this app holds the permission.
        Intent prepare = VpnService.prepare(this);
        if (prepare != null) {
            startActivityForResult(prepare, REQUEST_VPN_PERMISSION);
        } else {
            onActivityResult(REQUEST_VPN_PERMISSION, RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_VPN_PERMISSION && resultCode == RESULT_OK) {
            startService(new Intent(this, OpenVpnService.class)
                    .putExtra(getPackageName() + ".UUID", mUUID));
        }
        finish();
    }
}
