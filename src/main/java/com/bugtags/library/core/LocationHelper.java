/*
 * Fetches a coarse, low-power location for the SDK. requestLocation cancels any previous request
 * and reports the provider's last known location at once, if there is one. It then asks for one
 * fresh update, so the callback can fire twice per call. All failures are swallowed.
 */
package com.bugtags.library.core;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationHelper {
    private BugtagsConfig bugtagsContext;
    /**
     * Package-visible and may be null; each delivery checks it first.
     */
    LocationCallback callback;
    private LocationManager locationManager;
    private LocationListener locationListener;

    public LocationHelper(BugtagsConfig bugtagsContext, LocationCallback callback) {
        this.bugtagsContext = bugtagsContext;
        this.callback = callback;
    }

    public void requestLocation() {
        try {
            // Removes the previous listener before it is replaced, so repeated calls do not leave
            // older listeners registered.
            if (locationManager != null) {
                locationManager.removeUpdates(locationListener);
            }
            locationManager = (LocationManager) bugtagsContext.getApplication().getSystemService(Context.LOCATION_SERVICE);

            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (location != null && callback != null) {
                        callback.onLocation(location);
                    }
                    en_log(location);
                    //收到位置后停止更新
                    locationManager.removeUpdates(locationListener);
                }

                private void en_log(Location location) {
                    Logger.debug(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    Logger.debug(provider);
                }

                @Override
                public void onProviderEnabled(String provider) {
                    Logger.debug(provider);
                }

                @Override
                public void onProviderDisabled(String provider) {
                    Logger.debug(provider);
                }
            };
            String provider = getBestProvider(bugtagsContext.getApplication());
            Logger.debug("provider:", provider);
            // getBestProvider may return null when no enabled provider matches. The call then
            // fails, and the catch ends the request silently.
            Location locationTmp = locationManager.getLastKnownLocation(provider);
            if (locationTmp != null && callback != null) {
                callback.onLocation(locationTmp);
            }

            // A null Looper makes callbacks run on the calling thread's Looper, so this needs a
            // thread that has one, such as the main thread. A missing permission or a thread
            // without a Looper ends up in the empty catch.
            locationManager.requestSingleUpdate(provider, locationListener, null);
        } catch (Exception e) {

        }

    }

    /**
     * Asks only among enabled providers (the true flag), so a disabled provider is never chosen.
     */
    private String getBestProvider(Context activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        //设置为低功耗
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        //设置为粗略精度
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        //设置不需要获取速度数据
        criteria.setSpeedRequired(false);
        //设置不需要获取海拔方向数据
        criteria.setAltitudeRequired(false);
        //设置不需要获取方位信息
        criteria.setBearingRequired(false);
        //设置允许产生资费
        criteria.setCostAllowed(true);
        return locationManager.getBestProvider(criteria, true);
    }

    public static interface LocationCallback {
        void onLocation(Location location);
    }
}
