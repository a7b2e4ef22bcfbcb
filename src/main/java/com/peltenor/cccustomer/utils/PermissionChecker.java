/*
 * Wraps the storage-write check for one activity. It answers true when WRITE_EXTERNAL_STORAGE is
 * already granted; otherwise it starts the system request and answers false at once.
 */
package com.peltenor.cccustomer.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {

    private final Activity activity;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    // True when external storage may be written; otherwise asks for it and answers false
    public boolean checkPermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The user's answer comes back later in the activity's onRequestPermissionsResult with
        // request code 1. It is not awaited here, so callers see false until they check again.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
        return false;
    }
}
