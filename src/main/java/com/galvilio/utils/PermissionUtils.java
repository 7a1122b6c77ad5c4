/*
 * Each request checks the group first and, when nothing is missing, calls onSuccess at once with
 * no dialog. Otherwise it registers a one-off launcher on the activity's result registry under a
 * fresh key and launches the request for the whole group. When the answer comes, it unregisters
 * the launcher and checks the permissions in the group's order. The activity passed must be a
 * ComponentActivity, since request casts it.
 */
package com.galvilio.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.galvilio.common.log.TLog;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Run-time permissions, by group: is*Granted checks a group, request* asks the user for the
 * missing ones and tells the listener: onSuccess when the whole group is granted, else onDeny
 * with the first permission that is not.
 * <p>
 * The request goes through the activity's result registry, so the activity (an AppCompat
 * screen) needs no onRequestPermissionsResult of its own.
 */
public class PermissionUtils {
    private static final String TAG = PermissionUtils.class.getSimpleName();

    /**
     * A completed request calls exactly one of these; onDeny gets the first denied permission in
     * the group's array order.
     */
    public interface PermissionListener {
        void onSuccess();

        void onDeny(String permission);
    }

    /**
     * Both are required: a user who grants only approximate location gets onDeny with
     * ACCESS_FINE_LOCATION, since fine is checked first.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] AUDIO_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
    private static final String[] ONLY_CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    /** The camera with its sound (video). */
    private static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * The order decides what onDeny reports: with all four denied, the listener hears CAMERA.
     */
    private static final String[] CAMERA_LOCATION_PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Counts up over all requests so each registration key is new, and two requests waiting at
     * once never share a registry entry.
     */
    private static final AtomicInteger sNextRequest = new AtomicInteger();

    public static boolean isLocationPermissionsGranted(Context context) {
        return firstDenied(context, LOCATION_PERMISSIONS) == null;
    }

    public static boolean isStoragePermissionsGranted(Context context) {
        return firstDenied(context, STORAGE_PERMISSIONS) == null;
    }

    public static boolean isOnlyAudioPermissionsGranted(Context context) {
        return firstDenied(context, AUDIO_PERMISSIONS) == null;
    }

    public static boolean isOnlyCameraPermissionsGranted(Context context) {
        return firstDenied(context, ONLY_CAMERA_PERMISSIONS) == null;
    }

    public static void requestLocationPermission(Activity activity, PermissionListener listener) {
        request(activity, LOCATION_PERMISSIONS, listener);
    }

    public static void requestStoragePermission(Activity activity, PermissionListener listener) {
        request(activity, STORAGE_PERMISSIONS, listener);
    }

    public static void requestAudioPermission(Activity activity, PermissionListener listener) {
        request(activity, AUDIO_PERMISSIONS, listener);
    }

    public static void requestOnlyCameraPermission(Activity activity, PermissionListener listener) {
        request(activity, ONLY_CAMERA_PERMISSIONS, listener);
    }

    public static void requestCameraPermission(Activity activity, PermissionListener listener) {
        request(activity, CAMERA_PERMISSIONS, listener);
    }

    public static void requestCameraAndLocationPermission(Activity activity, PermissionListener listener) {
        request(activity, CAMERA_LOCATION_PERMISSIONS, listener);
    }

    /**
     * Returns the first permission in array order that is not granted, or null when all are; an
     * empty group gives null, which callers read as granted.
     */
    private static String firstDenied(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return permission;
            }
        }
        return null;
    }

    private static void request(Activity activity, final String[] permissions, final PermissionListener listener) {
        // Nothing missing: onSuccess runs before request returns, on the caller's thread, and
        // nothing is registered.
        if (firstDenied(activity, permissions) == null) {
            listener.onSuccess();
            return;
        }
        // A one-off registration under its own key, dropped again when the answer is in.
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        // A key-based registration is not tied to the activity's lifecycle, so it can be made at
        // any time but stays until it is unregistered; the cast throws ClassCastException for an
        // activity that is not a ComponentActivity.
        ActivityResultLauncher<String[]> request = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "PermissionUtils#" + sNextRequest.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // The one-element array lets the callback reach the launcher that register
                        // is still returning; it is filled before launch, so it is set when the
                        // answer arrives.
                        launcher[0].unregister();
                        for (String permission : permissions) {
                            Boolean granted = result.get(permission);
                            // A permission missing from the answer counts as denied, so an empty
                            // answer map reports the group's first permission.
                            if (granted == null || !granted) {
                                TLog.d(TAG, "permission denied: " + permission);
                                listener.onDeny(permission);
                                return;
                            }
                        }
                        listener.onSuccess();
                    }
                });
        launcher[0] = request;
        // The whole group is asked for, granted ones too, so the callback loop finds each of them
        // in the answer.
        request.launch(permissions);
    }
}
