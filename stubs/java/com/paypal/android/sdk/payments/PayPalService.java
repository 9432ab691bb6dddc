// Stand-in for the PayPal mobile SDK's background service (billing is not rebuilt here): it only keeps
// the configuration it was started with; it reaches no PayPal server.
package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PayPalService extends Service {
    public static final String EXTRA_PAYPAL_CONFIGURATION = "com.paypal.android.sdk.paypalConfiguration";

    /** The configuration of the running service, or null. */
    public static volatile PayPalConfiguration runningConfiguration;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            runningConfiguration = intent.getParcelableExtra(EXTRA_PAYPAL_CONFIGURATION);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        runningConfiguration = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
