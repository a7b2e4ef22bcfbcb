/*
 * Checks the three lists of the signed-in main screen and where a tapped row leads. Course market
 * rows open a course detail marked as a single video, and news rows show title and date. A
 * training class opens its own course page, whose hours and two course lists are checked before a
 * course there opens detail under that class. Rows are read back through each list's own adapter.
 */
package com.peltenor.cccustomer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltenor.cccustomer.activity.CourseDetailActivity;
import com.peltenor.cccustomer.activity.MainActivity;
import com.peltenor.cccustomer.activity.MyCourseActivity;

import org.junit.Test;

import java.util.Map;

public class ListsTest extends AppHarness {

    /**
     * Builds the row view fresh from the adapter, passing no view to reuse, and joins its two
     * standard text fields, so expected strings read as "first / second".
     */
    private static String shown(ListView list, int position) {
        View item = list.getAdapter().getView(position, null, list);
        return ((TextView) item.findViewById(android.R.id.text1)).getText() + " / "
                + ((TextView) item.findViewById(android.R.id.text2)).getText();
    }

    @Test
    public void courseMarketOpensSingleVideoDetail() throws Exception {
        ListView market = page(signedIn("zhangsan", "123456"), 0, 2);
        assertEquals("办公软件入门 / 赵敏", shown(market, 0));
        assertEquals("沟通技巧 / 孙磊", shown(market, 1));
        Intent detail = tap(market, 1);
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The six extras are joined with spaces so one assertion checks them all in order: course
        // 402, title, teacher, learn time 0, user 1001 of the signed-in account, and single video
        // flag 1.
        assertEquals("402 沟通技巧 孙磊 0 1001 1", detail.getStringExtra("courseId") + " " + detail.getStringExtra("title")
                + " " + detail.getStringExtra("teacher") + " " + detail.getStringExtra("learnTime") + " "
                + detail.getStringExtra("userId") + " " + detail.getStringExtra("singleVideo"));
    }

    @Test
    public void newsShowTitleAndDate() throws Exception {
        ListView news = page(signedIn("zhangsan", "123456"), 2, 3);
        assertEquals("2026年度培训计划发布 / 2026-12-01", shown(news, 0));
    }

    @Test
    public void myTrainingOpensTheClassWithItsHoursAndCourses() throws Exception {
        ListView classes = page(signedIn("lisi", "654321"), 1, 2);
        // Each class row's item is a map; the second row's className is checked here, while the
        // first row is the one tapped below.
        assertEquals("新员工入职培训班", ((Map<?, ?>) classes.getItemAtPosition(1)).get("className"));
        Intent intent = tap(classes, 0);
        assertEquals("201 1002", intent.getStringExtra("classId") + " " + intent.getStringExtra("userId"));
        MyCourseActivity course = show(intent);
        TextView status = course.findViewById(R.id.text_status);
        // The hours fill in some time after the page opens, so the test waits for the required
        // total to read 6 before checking the other five fields.
        await(() -> "6".equals(text(course, R.id.required_all_hours)));
        assertEquals("4 2 0 0 0", text(course, R.id.required_necessary_hours) + " " + text(course, R.id.required_elective_hours)
                + " " + text(course, R.id.all_hours) + " " + text(course, R.id.necessary_hours) + " " + text(course, R.id.elective_hours));
        assertEquals(View.GONE, status.getVisibility());
        assertEquals("职业健康 / 陈静", shown(page(course, 1, 1), 0));
        // Taps the second row of the other course list; its detail carries course 302, the class
        // 201 it was opened from, and single video 0, unlike the market's 1.
        Intent detail = tap(page(course, 0, 2), 1);
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("302 201 0", detail.getStringExtra("courseId") + " " + detail.getStringExtra("classId")
                + " " + detail.getStringExtra("singleVideo"));
    }
}
