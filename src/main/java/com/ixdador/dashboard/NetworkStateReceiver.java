package com.ixdador.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.norvalia.BasePage;
import com.norvalia.R;

/**
 * Connectivity receiver of the manifest. BaseActivity enables it when HomePage opens and disables
 * it on logout, so it only tells a logged-in member that the connection is gone.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!BasePage.isInternetConnected(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
        }
    }
}
