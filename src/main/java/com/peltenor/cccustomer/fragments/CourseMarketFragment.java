/*
 * Lists the portal's course market, each row showing title and teacher, and opens a tapped
 * course's detail with singleVideo set to "1".
 */
package com.peltenor.cccustomer.fragments;

import android.os.Bundle;

import java.util.Map;

// The portal's single-video courses
public class CourseMarketFragment extends PortalListFragment {

    public CourseMarketFragment() {
        super("https://www.learning-portal.example/android/coursemarket.asp", "title", "teacher");
    }

    @Override
    protected void onItemClick(Map<String, String> item, Bundle args) {
        openCourseDetail(item, args, "1");
    }
}
