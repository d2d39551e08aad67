/*
 * Stand-in for com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility of the
 * locationutils library (not served by any Maven registry). The app only constructs it with its
 * activity and keeps the instance (HomePage, DMRUPIActivity); it reads the location itself through
 * LocationManager. So the constructor is the only member, and it has nothing to do.
 */
package com.dmgdesignuk.locationutils.easylocationutility;

import android.app.Activity;

public class EasyLocationUtility {

    public EasyLocationUtility(Activity activity) {
    }
}
