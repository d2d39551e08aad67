/*
 * Stand-in for com.crashlytics.android.Crashlytics of the Fabric Crashlytics SDK, which no longer
 * exists anywhere. The app calls only logException; here it writes the throwable to the device log.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }
}
