/*
 * Takes one location reading when constructed and keeps it; nothing updates it afterwards.
 */
package com.weldebex.sujoyservice.Useful;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * The device's last known location, from GPS, else the network. It has none without the location
 * permission or with both providers off.
 */
public class LocationTrack {
    Location location;

    /**
     * Without the permission it returns before touching LocationManager, leaving location null.
     */
    public LocationTrack(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first. The network provider is asked only when GPS is off or has no last
        // fix, because the loop skips once location is set.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (location == null && locationManager.isProviderEnabled(provider)) {
                location = locationManager.getLastKnownLocation(provider);
            }
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    /**
     * Valid only when canGetLocation() is true; otherwise location is null.
     */
    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }
}
