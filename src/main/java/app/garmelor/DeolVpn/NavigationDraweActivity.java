/*
 * Activity whose only work on creation is to set the navigation drawer layout as its content.
 */
package app.garmelor.DeolVpn;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.garmelor.R;

public class NavigationDraweActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawe);
    }
}
