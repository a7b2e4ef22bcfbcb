/*
 * Checks the signed-in main screen's three tabs, their titles and icons, the title bar that
 * follows the current page, and the double back press that leaves. A second test builds the main
 * screen without signing in to show that video playback asks for write-storage permission until it
 * is granted.
 */
package com.peltenor.cccustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.peltenor.cccustomer.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppHarness {

    @Test
    public void threeTabsOpenOnMyTrainingAndTheTitleFollows() throws Exception {
        MainActivity main = signedIn("zhangsan", "123456");
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Icons expected in tab order; each tab's icon is matched to the drawable resource it was
        // created from.
        int[] icons = {R.drawable.tab_market, R.drawable.tab_training, R.drawable.tab_news};
        String titles = "";
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles += tabs.getTabAt(i).getText() + " ";
            assertEquals(icons[i], shadowOf(tabs.getTabAt(i).getIcon()).getCreatedFromResId());
        }
        // Each title is followed by a space in the loop, so the expected string ends with one too.
        assertEquals("课程超市 我的培训 新闻中心 ", titles);
        ViewPager pager = main.findViewById(R.id.view_pager);
        TextView title = main.findViewById(R.id.text_title);
        // The pager opens on the middle tab, index 1, and the title text changes with each page
        // set after it.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("我的培训", title.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("新闻中心", title.getText().toString());
        pager.setCurrentItem(0);
        assertEquals("课程超市", title.getText().toString());
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void videosNeedTheStoragePermission() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without the write-storage permission the check fails, shows a toast and requests that
        // permission; once the application is granted it, the same check passes.
        assertFalse(main.isPermissionOK());
        assertEquals("观看视频必须打开存储访问权限!", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(main.isPermissionOK());
    }
}
