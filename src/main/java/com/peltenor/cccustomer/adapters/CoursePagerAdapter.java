package com.peltenor.cccustomer.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

// The necessary and elective course pages of one class
public class CoursePagerAdapter extends ContentFragmentPagerAdapter {

    /**
     * Page 0 is necessary and page 1 elective, so the list must hold the fragments in that order.
     */
    public CoursePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments, "必修课", "选修课");
    }
}
