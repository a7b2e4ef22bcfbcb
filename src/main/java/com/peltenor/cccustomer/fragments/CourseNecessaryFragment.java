/*
 * Lists the courses of one training class, each row showing title and teacher. It posts the class
 * id, the user id and a type code to the training portal; the no-argument constructor uses type
 * "0", and the protected one lets a subclass choose another. Tapping a course opens its detail
 * with singleVideo "0".
 */
package com.peltenor.cccustomer.fragments;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

// The necessary courses of a class; CourseElectiveFragment lists the elective ones
public class CourseNecessaryFragment extends PortalListFragment {
    private final String type;

    public CourseNecessaryFragment() {
        this("0");
    }

    protected CourseNecessaryFragment(String type) {
        super("https://www.training-portal.example/android/mycourse.asp", "title", "teacher");
        this.type = type;
    }

    @Override
    protected Map<String, String> params(Bundle args) {
        Map<String, String> map = new HashMap<>();
        // Both ids are read from the fragment's arguments, which must be set before the view is
        // created; an absent id is posted as an empty value by HttpUtils.
        map.put("Id", args.getString("classId"));
        map.put("userid", args.getString("userId"));
        map.put("type", type);
        return map;
    }

    @Override
    protected void onItemClick(Map<String, String> item, Bundle args) {
        openCourseDetail(item, args, "0");
    }
}
