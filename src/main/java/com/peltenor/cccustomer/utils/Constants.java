package com.peltenor.cccustomer.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Constants {

    // The installed version name, as the package manager reports it
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives "" and not an exception.
            return "";
        }
    }
}
