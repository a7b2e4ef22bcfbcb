/*
 * End-to-end tests of the course detail and lesson screens, run under Robolectric against the
 * portal server that AppHarness starts and points the app to. The helpers open a class's one
 * course from the signed-in main screen and press start or continue, building the VideoActivity
 * from the intent that press starts. Others read the slide the note image last asked for, wait
 * until OkHttp has no running call, and send vertical swipes or taps to a view. The tests cover
 * the detail texts and a failed request, resuming and chaining videos with progress reports, the
 * note slide of a single video, and gestures, the bar, the permission and exit.
 */
package com.peltenor.cccustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.peltenor.cccustomer.activity.CourseDetailActivity;
import com.peltenor.cccustomer.activity.MyCourseActivity;
import com.peltenor.cccustomer.activity.VideoActivity;
import com.peltenor.cccustomer.utils.HttpUtils;
import com.peltenor.cccustomer.utils.MediaController;
import com.pili.pldroid.player.widget.PLVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class LessonTest extends AppHarness {
    /**
     * Saved by openCourse so that a test can later rebuild the class screen and read its hours.
     */
    private Intent classIntent;

    /** Signs in as lisi and opens the one course of the class 新员工入职培训班 (202). */
    private CourseDetailActivity openCourse() throws Exception {
        // Page 1 of the main pager must show two classes; the second one is tapped.
        ListView classes = page(signedIn("lisi", "654321"), 1, 2);
        classIntent = tap(classes, 1);
        // Page 0 of the class screen must hold one course, which is tapped to open its detail.
        return show(tap(page(show(classIntent), 0, 1), 0));
    }

    /** Presses start or continue and shows the lesson that it opens. */
    private static ActivityController<VideoActivity> study(CourseDetailActivity detail, int button) throws Exception {
        detail.findViewById(button).performClick();
        Intent intent = nextStarted();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        // The lesson is built from the started intent, and the controller is returned so a test
        // can pause it.
        return Robolectric.buildActivity(VideoActivity.class, intent).setup();
    }

    /** The slide that the note image was last asked to show. */
    private static String slide(VideoActivity video) throws Exception {
        // The image view's tag holds the image loader's request, and its private model field is
        // what the loader was last asked to show.
        Object request = video.findViewById(R.id.image).getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return (String) model.get(request);
    }

    /** Waits until the portal has answered every request sent so far, so that reports land in order. */
    private static void answered() throws Exception {
        // Reflection reaches the private shared client so that its dispatcher can be polled.
        Field client = HttpUtils.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
        // await idles the main looper between polls, so the callbacks of finished calls have also
        // run when this returns.
        await(() -> dispatcher.runningCallsCount() == 0);
    }

    private static void touch(View view, float x, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        // Down, move and up 20 ms apart at a constant x, from fromY to toY.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, x, toY, 0));
        // Lets 400 ms of main-looper time pass, so any handling the view delays by up to that long
        // has run before the test checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void detailShowsTheCourseAndToastsAFailedRequest() throws Exception {
        CourseDetailActivity detail = openCourse();
        assertEquals("安全生产法规 主讲人：王明 学习进度：0（分）", text(detail, R.id.text_title) + " "
                + text(detail, R.id.text_teacher) + " " + text(detail, R.id.text_progress));
        ViewPager pager = detail.findViewById(R.id.view_pager);
        assertEquals("讲师介绍 课程介绍", pager.getAdapter().getPageTitle(0) + " " + pager.getAdapter().getPageTitle(1));
        assertEquals("王明，从事安全生产法规教学多年。", ((TextView) pager.getChildAt(0)).getText().toString());
        // Points the app at port 1 of the local host, where the connection fails, so the next
        // request ends in onFailure.
        System.setProperty("cccustomer.server", "http://127.0.0.1:1");
        detail.findViewById(R.id.start_study).performClick();
        await(() -> ShadowToast.showedToast("视频资源请求失败"));
    }

    @Test
    public void lessonContinuesWherePausedAndPlaysIntoTheNextVideo() throws Exception {
        CourseDetailActivity detail = openCourse();
        ActivityController<VideoActivity> lesson = study(detail, R.id.start_study);
        VideoActivity video = lesson.get();
        PLVideoView view = video.findViewById(R.id.PLVideoView);
        // The intent carries the first video, play time 0, huaDong 0, videoState 1, singleVideo 0
        // and the class id 202.
        assertEquals("301-1.mp4 0 0 1 0 202", String.join(" ", video.getIntent().getStringExtra("videoName"),
                video.getIntent().getStringExtra("playTime"), video.getIntent().getStringExtra("huaDong"),
                video.getIntent().getStringExtra("videoState"), video.getIntent().getStringExtra("singleVideo"),
                video.getIntent().getStringExtra("Id")));
        assertTrue(view.isPlaying());
        // With huaDong 0, the lesson hides the seek bar.
        assertEquals(View.GONE, video.findViewById(R.id.seek_bar).getVisibility());
        // Paused, the video stays paused, with no spinner, whatever the player reports.
        view.pause();
        // The info listener is private in VideoView, so reflection fetches it to feed a
        // buffering-start event directly.
        Field info = VideoView.class.getDeclaredField("mOnInfoListener");
        info.setAccessible(true);
        ((MediaPlayer.OnInfoListener) info.get(view)).onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertFalse(view.isPlaying());
        assertEquals(View.GONE, video.findViewById(R.id.probar).getVisibility());
        view.seekTo(50000);
        // Each set of reports is waited for before the next step, so the pause's report reaches
        // the portal after the seek's.
        answered();
        lesson.pause();
        answered();

        lesson = study(detail, R.id.continue_study);
        video = lesson.get();
        view = video.findViewById(R.id.PLVideoView);
        // Continue resumes at the 50 s that the pause reported.
        assertEquals(50000, view.getCurrentPosition());
        View note = video.findViewById(R.id.button_note);
        note.performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.image).getVisibility());
        // At 50 s the note shows the first slide of the first video.
        assertTrue(slide(video).endsWith("/301-1-1.png"));
        note.performClick();
        assertEquals(View.GONE, video.findViewById(R.id.image).getVisibility());

        view.seekTo(120000);
        // A seek to 120 s followed by completion ends the first video; the lesson must switch to
        // the second video and its first slide.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        PLVideoView playing = view;
        await(() -> shadowOf(playing).getVideoPath().endsWith("/301-2.mp4"));
        assertTrue(slide(video).endsWith("/301-2-1.png"));
        // Left at 30 s, the second video starts there when the first ends again.
        view.seekTo(30000);
        lesson.pause();
        answered();
        // Starting again, not continuing, begins in the first video; ending it must jump into the
        // second video at its saved 30 s.
        view = study(detail, R.id.start_study).get().findViewById(R.id.PLVideoView);
        view.seekTo(120000);
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        PLVideoView next = view;
        await(() -> shadowOf(next).getVideoPath().endsWith("/301-2.mp4"));
        assertEquals(30000, view.getCurrentPosition());
        view.seekTo(90000);
        // Ending the second video is what sends the last report.
        shadowOf(view).getOnCompletionListener().onCompletion(null);

        // The last video's report goes unanswered: ask for the hours until they count the course.
        MyCourseActivity course = await(() -> {
            // Each try builds a fresh class screen from the saved intent and waits for its hours
            // to load; the outer await retries until the necessary hours read 2.
            MyCourseActivity shown = Robolectric.buildActivity(MyCourseActivity.class, classIntent).setup().get();
            await(() -> !text(shown, R.id.all_hours).isEmpty());
            return "2".equals(text(shown, R.id.necessary_hours)) ? shown : null;
        });
        assertEquals("*已完成本班学习", text(course, R.id.text_status));

        video = study(detail, R.id.start_study).get();
        // Once the course is done, the lesson opens with huaDong 1 and videoState 0, and the seek
        // bar shows.
        assertEquals("1 0", video.getIntent().getStringExtra("huaDong") + " " + video.getIntent().getStringExtra("videoState"));
        assertEquals(View.VISIBLE, video.findViewById(R.id.seek_bar).getVisibility());
        ((PLVideoView) video.findViewById(R.id.PLVideoView)).seekTo(100000);
        video.findViewById(R.id.button_note).performClick();
        // At 100 s the note points to the second slide of the first video.
        assertTrue(slide(video).endsWith("/301-1-2.png"));
    }

    @Test
    public void singleVideoNoteAsksForTheSlideAtThePosition() throws Exception {
        // Page 0 of the main pager must list two courses; the first opens as a single video.
        ListView market = page(signedIn("zhangsan", "123456"), 0, 2);
        VideoActivity video = study(show(tap(market, 0)), R.id.start_study).get();
        assertEquals("1", video.getIntent().getStringExtra("singleVideo"));
        ((PLVideoView) video.findViewById(R.id.PLVideoView)).seekTo(100000);
        video.findViewById(R.id.button_note).performClick();
        // The slide is awaited rather than checked at once, since for a single video it is asked
        // of the portal.
        await(() -> slide(video).endsWith("/401-1-2.png"));
    }

    @Test
    public void gesturesChangeVolumeAndBrightnessAndTapsToggleTheBar() throws Exception {
        VideoActivity video = study(openCourse(), R.id.start_study).get();
        View view = video.findViewById(R.id.PLVideoView);
        AudioManager audio = (AudioManager) video.getSystemService(Context.AUDIO_SERVICE);
        touch(view, 40, 400, 0);
        // Two upward swipes on the left side (x 40) take the music volume to its maximum, shown as
        // 100%.
        touch(view, 40, 400, 0);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("100%", text(video, R.id.tv_volume));
        touch(view, 40, 0, 400);
        // Two downward swipes take it back to 0, shown as 0%.
        touch(view, 40, 0, 400);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("0%", text(video, R.id.tv_volume));
        touch(view, 280, 400, 0);
        // On the right side (x 280), one upward swipe gives full window brightness, 1.0.
        assertEquals(1.0f, video.getWindow().getAttributes().screenBrightness, 0.001f);
        touch(view, 280, 0, 400);
        touch(view, 280, 0, 400);
        // Two downward swipes stop the label at 1%, not 0%.
        assertEquals("1%", text(video, R.id.tv_brightness));
        // After the time the touches let pass, the volume overlay is hidden again.
        assertEquals(View.GONE, video.findViewById(R.id.ll_volume).getVisibility());

        // The bar is reached as the grandparent of its seek bar.
        MediaController bar = (MediaController) video.findViewById(R.id.seek_bar).getParent().getParent();
        touch(view, 100, 100, 100);
        assertTrue(bar.isShowing());
        // A tap without movement shows the bar, and a second tap hides it.
        touch(view, 100, 100, 100);
        assertFalse(bar.isShowing());

        assertFalse(video.isPermissionOK());
        assertEquals("观看视频必须打开存储访问权限!", ShadowToast.getTextOfLatestToast());
        // Without the storage permission, the check answers false and toasts; once the shadow
        // application grants it, the check answers true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(video.isPermissionOK());
        // The exit button finishes the lesson.
        video.findViewById(R.id.button_exit).performClick();
        assertTrue(video.isFinishing());
    }
}
