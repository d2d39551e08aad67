package com.ixdador.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The scan-and-pay tile: hands on to PGCMNActivity, the screen that asks for the customer's
 * mobile and amount and shows the payment QR, with the service provider type that its
 * getPGType takes as QR ("1"). The home screen stays underneath, so Back there returns home.
 * A plain Activity: it shows nothing, so it needs none of BaseActivity's frame.
 */
public class ScanQRBarcodeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(ScanQRBarcodeActivity.this, PGCMNActivity.class);
        intent.putExtra("SPTP", "1");
        startActivity(intent);
        overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
        finish();
    }
}
