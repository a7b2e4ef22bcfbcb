/*
 * Serves a fixed list of fragments to a ViewPager, one page per fragment, and labels page i with
 * titles[i]. The public constructor supplies the three main-screen titles; subclasses pass their
 * own through the protected varargs constructor.
 */
package com.peltenor.cccustomer.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments with fixed titles: by default the main screen's course market, my training
 * and news.
 */
public class ContentFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final String[] titles;

    public ContentFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        this(fm, fragments, "课程超市", "我的培训", "新闻中心");
    }

    protected ContentFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String... titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as there are fragments; a page past the last title
        // throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
