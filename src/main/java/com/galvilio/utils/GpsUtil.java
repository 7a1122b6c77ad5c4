package com.galvilio.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.galvilio.common.log.TLog;

import java.util.List;
import java.util.Locale;

/**
 * The phone's location, kept in static fields that registering an account and adding a device
 * send to the server: latitude and longitude, and the province, city and district found for them
 * by the Geocoder. Needs the location permission (PermissionUtils); without it the fields keep
 * their last values (0 and "" at first).
 */
public class GpsUtil {
    private static final String TAG = GpsUtil.class.getSimpleName();
    /** Updates at most every minute or 100 m. */
    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 100;

    public static volatile double mLatitude = 0;
    public static volatile double mLongitude = 0;
    public static volatile String mProvince = "";
    public static volatile String mCity = "";
    public static volatile String mDistrict = "";

    private static LocationListener sLocationListener;

    /**
     * Takes the newest last known location of the enabled providers at once, then keeps the
     * location up to date (initLocationListener).
     */
    public static void initLocation(Context context) {
        final Context appContext = context.getApplicationContext();
        LocationManager locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            TLog.e(TAG, "initLocation no location permission");
            return;
        }
        if (best != null) {
            updateLocation(appContext, best);
        }
        initLocationListener(appContext);
    }

    /**
     * Listens for location changes on GPS, or on the network provider when GPS is off (one
     * listener: a new call replaces the old one). False when no provider is on or the location
     * permission is missing.
     */
    public static boolean initLocationListener(Context context) {
        final Context appContext = context.getApplicationContext();
        LocationManager locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        String provider;
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            TLog.d(TAG, "initLocationListener no location provider enabled");
            return false;
        }
        if (sLocationListener != null) {
            locationManager.removeUpdates(sLocationListener);
        }
        sLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
                updateLocation(appContext, location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(@NonNull String provider) {
            }

            @Override
            public void onProviderDisabled(@NonNull String provider) {
            }
        };
        try {
            locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, sLocationListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            TLog.e(TAG, "initLocationListener no location permission");
            sLocationListener = null;
            return false;
        }
        TLog.d(TAG, "initLocationListener on " + provider);
        return true;
    }

    private static void updateLocation(final Context context, final Location location) {
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        TLog.d(TAG, "location " + mLatitude + "," + mLongitude);
        if (!Geocoder.isPresent()) {
            return;
        }
        // The Geocoder may block on the network: not on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses == null || addresses.isEmpty()) {
                        return;
                    }
                    Address address = addresses.get(0);
                    if (address.getAdminArea() != null) {
                        mProvince = address.getAdminArea();
                    } else {
                        mProvince = "";
                    }
                    if (address.getLocality() != null) {
                        mCity = address.getLocality();
                    } else if (address.getSubAdminArea() != null) {
                        mCity = address.getSubAdminArea();
                    } else {
                        mCity = "";
                    }
                    if (address.getSubLocality() != null) {
                        mDistrict = address.getSubLocality();
                    } else {
                        mDistrict = "";
                    }
                    TLog.d(TAG, "address " + mProvince + " " + mCity + " " + mDistrict);
                } catch (Exception e) {
                    TLog.e(TAG, "geocoder failed: " + e.getMessage());
                }
            }
        }, "GpsUtil-geocoder").start();
    }
}
