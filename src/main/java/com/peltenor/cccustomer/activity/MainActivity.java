/*
 * Builds the home screen: it reads the saved userId from shared preferences, then sets up a
 * toolbar and a three-page ViewPager linked to a TabLayout. That userId goes into one argument
 * bundle shared by every page fragment. It is also sent as an extra to PersonCenterActivity when
 * the toolbar's home button is tapped. onCreate must read userId before initView runs, because
 * initFragments copies it into the bundle at that point. Choosing a page changes the title text,
 * and leaving the screen takes two back presses within two seconds.
 */
package com.peltenor.cccustomer.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltenor.cccustomer.R;
import com.peltenor.cccustomer.activity.personcenter.PersonCenterActivity;
import com.peltenor.cccustomer.adapters.ContentFragmentPagerAdapter;
import com.peltenor.cccustomer.fragments.CourseMarketFragment;
import com.peltenor.cccustomer.fragments.MyTrainingFragment;
import com.peltenor.cccustomer.fragments.NewsCenter;
import com.peltenor.cccustomer.utils.ActivityUtils;
import com.peltenor.cccustomer.utils.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private TextView title;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ContentFragmentPagerAdapter adapter;
    /**
     * Order matters: index 0, 1 and 2 must match the tab icons set in initView and the title cases
     * in onPageSelected.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String userId;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
     * the first press always shows the toast.
     */
    private long lastTap = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Falls back to an empty string when no userId is stored, and that empty value is still
        // passed to the fragments and PersonCenterActivity.
        userId = ActivityUtils.getSharedPreferences(this).getString("userId", "");
        initToolbar();
        initView();
    }

    /**
     * Below Android M the checker is never consulted and the result is always true; otherwise a
     * failed check shows a short toast and returns false.
     */
    public boolean isPermissionOK() {
        PermissionChecker checker = new PermissionChecker(this);
        boolean isPermissionOK = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checker.checkPermission()) {
            isPermissionOK = false;
        }
        if (!isPermissionOK) {
            Toast.makeText(this, "观看视频必须打开存储访问权限!", Toast.LENGTH_SHORT).show();
        }
        return isPermissionOK;
    }

    private void initView() {
        title = findViewById(R.id.text_title);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        initFragments();
        adapter = new ContentFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager creates one tab per adapter page, so these three getTabAt calls rely
        // on initFragments having added exactly three fragments.
        tabLayout.getTabAt(0).setIcon(R.drawable.tab_market);
        tabLayout.getTabAt(1).setIcon(R.drawable.tab_training);
        tabLayout.getTabAt(2).setIcon(R.drawable.tab_news);
        changeMargin(tabLayout, 0);
        // Opens on the middle page; the listener is added only after this call, so the first title
        // comes from the layout, not from onPageSelected.
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions follow the order fragments were added: market, training, news.
                switch (position) {
                    case 0:
                        title.setText("课程超市");
                        break;
                    case 1:
                        title.setText("我的培训");
                        break;
                    case 2:
                        title.setText("新闻中心");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // Removes the bottom margin of every tab icon in the view tree
    private void changeMargin(ViewGroup root, int px) {
        // Walks the whole subtree depth-first, recursing into every nested ViewGroup, so icons at
        // any depth are reached.
        final int count = root.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                changeMargin((ViewGroup) child, px);
            } else if (child instanceof ImageView) {
                // The cast assumes each ImageView in the tree has margin-capable layout params.
                final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                lp.bottomMargin = 0;
                // requestLayout is needed so the zeroed margin takes effect on the next layout
                // pass.
                child.requestLayout();
            }
        }
    }

    private void initFragments() {
        // A single Bundle instance is handed to all three fragments.
        Bundle b = new Bundle();
        b.putString("userId", userId);

        CourseMarketFragment marketFragment = new CourseMarketFragment();
        marketFragment.setArguments(b);
        fragments.add(marketFragment);

        MyTrainingFragment trainingFragment = new MyTrainingFragment();
        trainingFragment.setArguments(b);
        fragments.add(trainingFragment);

        NewsCenter newsCenter = new NewsCenter();
        newsCenter.setArguments(b);
        fragments.add(newsCenter);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // The toolbar's own title is blanked because the page title is shown in the separate
        // text_title view.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (null != bar) {
            bar.setDisplayHomeAsUpEnabled(true);
            // Replacing the Up arrow with a user icon turns the home button into the entry point
            // to the person center.
            bar.setHomeAsUpIndicator(R.drawable.user1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, PersonCenterActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
        }
        // Returns true for every item, so all menu selections are treated as handled here.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 differs
        // by 1500, which is under 2000, so the activity closes. A press at 12500 instead would
        // toast again and reset lastTap.
        if (System.currentTimeMillis() - lastTap < 2000) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "再次点击退出", Toast.LENGTH_SHORT).show();
            lastTap = System.currentTimeMillis();
        }

    }
}
