package com.peltenor.cccustomer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class ActivityUtils {

    // The one preferences file of the app: login state and the signed-in user's data
    public static SharedPreferences getSharedPreferences(Context context) {
        // Every caller gets the same file by this name, private to the app.
        return context.getSharedPreferences("cccustomer", Context.MODE_PRIVATE);
    }

    // Starts the given activity with one string extra
    public static void toNewActivity(Activity activity, Class<?> cls, String key, String value) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(key, value);
        activity.startActivity(intent);
    }
}
