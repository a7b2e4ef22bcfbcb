package com.peltenor.cccustomer.fragments;

// The elective courses of a class
public class CourseElectiveFragment extends CourseNecessaryFragment {

    public CourseElectiveFragment() {
        // "1" is sent as the request's type for electives; the necessary list sends "0".
        super("1");
    }
}
