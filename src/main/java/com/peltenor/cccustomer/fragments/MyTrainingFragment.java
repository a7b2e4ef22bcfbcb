/*
 * Lists the user's training classes by name, using the default request that posts only the userId.
 * Tapping a class starts MyCourseActivity with that row's classId from the portal answer and the
 * userId from this fragment's arguments.
 */
package com.peltenor.cccustomer.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.peltenor.cccustomer.activity.MyCourseActivity;

import java.util.Map;

// The user's training classes
public class MyTrainingFragment extends PortalListFragment {

    public MyTrainingFragment() {
        super("https://www.training-portal.example/android/mytraining.asp", "className");
    }

    @Override
    protected void onItemClick(Map<String, String> item, Bundle args) {
        Intent intent = new Intent(getActivity(), MyCourseActivity.class);
        intent.putExtra("classId", item.get("classId"));
        intent.putExtra("userId", args.getString("userId"));
        startActivity(intent);
    }
}
