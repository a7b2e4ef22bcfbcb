/*
 * Shows each string of the list as a padded TextView page in a ViewPager, with two fixed titles
 * for the first two pages. Pages are built on demand: instantiateItem creates the view, adds it to
 * the container and returns the view itself as the page key. destroyItem removes that same view
 * again.
 */
package com.peltenor.cccustomer.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

// Pages of text: the teacher's and the course's introductions
public class TextPagerAdapter extends PagerAdapter {
    private static final String[] TITLES = {"讲师介绍", "课程介绍"};
    private final Context context;
    private final List<String> data;

    public TextPagerAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so identity decides which view
        // belongs to a page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView textView = new TextView(context);
        // 16 dp converted to pixels: with a density of 2.0, each side gets 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(data.get(position));
        container.addView(textView);
        return textView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only two titles exist, so a list with a third string would throw here when the pager
        // asks for that page's title.
        return TITLES[position];
    }
}
