/*
 * Returns the newest last-known fix among the enabled providers, without requesting a fresh fix.
 */
package com.zenrotor.sdkcore.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 最近一次已知位置；无定位权限或无位置时返回 null
 */
public class LocationUtil {

    public static Location getLocation(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return null;
            }
            Location best = null;
            // Only enabled providers are asked. Their fixes are compared by getTime, so a fix at
            // 2000 ms beats one at 1000 ms.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        } catch (RuntimeException e) {
            // SecurityException without location permission
            return null;
        }
    }
}
