/*
 * Shows one course's details, taken from the launching Intent, and starts playback when asked.
 * onCreate builds the toolbar and the views; the views read the extras, load the cover image, fill
 * the two introduction pages and pick the play endpoint from singleVideo, and only then is the
 * Handler created. Either study button posts the course ids to that endpoint, decodes the reply as
 * GBK and hands it to the Handler as message 1. The Handler parses the JSON and launches
 * VideoActivity with its fields, while a network or parse failure becomes message -1 and a toast.
 */
package com.peltenor.cccustomer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.peltenor.cccustomer.R;
import com.peltenor.cccustomer.adapters.TextPagerAdapter;
import com.peltenor.cccustomer.utils.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ImageView imageView;
    private TextView title;
    private TextView teacher;
    private TextView progress;
    private Button startStudy;
    private Button continueStudy;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private String classId;
    private String teacherIntroduce;
    private String courseIntroduce;
    private String userId;
    private String singleVideo;
    private String courseId;
    /**
     * Play endpoint chosen in initTextData and used by both study requests; it stays empty unless
     * singleVideo is "0" or "1".
     */
    String strVideoURL = "";
    /**
     * Carries HTTP results back to the thread that created it in onCreate: code -1 for a failure,
     * code 1 with the reply text in msg.obj.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        initToolbar();
        initView();

        // Building the Handler after initView works because the requests that post to it only
        // start on a button click.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){
                    case -1:
                        Toast.makeText(CourseDetailActivity.this, "视频资源请求失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        String result = (String) msg.obj;
                        try {
                            // Each getString throws JSONException if its key is missing, so a
                            // reply lacking any of the six fields ends in the failure toast rather
                            // than a partial launch.
                            JSONObject jso = new JSONObject(result);
                            String medias = jso.getString("medias");
                            String pptids = jso.getString("pptids");
                            String s = jso.getString("s");
                            String url = jso.getString("url");
                            String huadong = jso.getString("huadong");
                            String videostate = jso.getString("videostate");
                            // The reply fields are renamed for VideoActivity, for example "medias"
                            // becomes "videoName" and "s" becomes "playTime". The ids read from
                            // this activity's own Intent are passed along unchanged.
                            Intent intent = new Intent(CourseDetailActivity.this, VideoActivity.class);
                            intent.putExtra("videoName", medias);
                            intent.putExtra("pptImg", pptids);
                            intent.putExtra("playTime", s);
                            intent.putExtra("videoUrl", url);
                            Log.e("pptImg", pptids);
                            intent.putExtra("huaDong", huadong);
                            intent.putExtra("userId", userId);
                            intent.putExtra("Id", classId);
                            intent.putExtra("courseId", courseId);
                            intent.putExtra("videoState", videostate);
                            intent.putExtra("singleVideo", singleVideo);
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Re-posts to the same handler, so the failure is shown through case
                            // -1 on a later pass of the message loop.
                            handler.sendEmptyMessage(-1);
                        }
                        break;
                }
                return true;
            }
        });
    }

    private void initView() {
        imageView = findViewById(R.id.image_view);
        title = findViewById(R.id.text_title);
        teacher = findViewById(R.id.text_teacher);
        progress = findViewById(R.id.text_progress);
        startStudy = findViewById(R.id.start_study);
        continueStudy = findViewById(R.id.continue_study);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        // initData runs after every view is found, because it writes into the image, title,
        // teacher and progress views.
        initData();

        startStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startStudy();
            }
        });
        continueStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueStudy();
            }
        });
    }

    /**
     * Sends the same request as startStudy except for the jixuorkaishi value, which is "jixu"
     * here; the reply takes the same message-1 path to VideoActivity.
     */
    private void continueStudy() {
        String jixu = "jixu";
        Map<String, String> map = new HashMap<>();
        map.put("id", classId);
        map.put("userId", userId);
        map.put("jixuorkaishi", jixu);
        map.put("courseId", courseId);
        map.put("cishu", "diyi");
        Log.e("继续学习", strVideoURL + "?id=" + classId + "&userId=" + userId + "&courseId=" +
                courseId + "&jixuorkaishi=" + jixu + "&cishu=diyi");
        HttpUtils.sendPostRequest(strVideoURL, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read as raw bytes and decoded explicitly as GBK, instead of being
                // decoded from the response's declared charset.
                byte[] bytes = response.body().bytes();
                String result = new String(bytes, "gbk");
                // Message.obtain takes a pooled message; the decoded text travels in obj to case 1
                // of the handler.
                Message message = Message.obtain();
                message.what = 1;
                message.obj = result;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Posts id, userId, courseId, jixuorkaishi set to "kaishi" and cishu set to "diyi" to
     * strVideoURL; with singleVideo "1" the request goes to the second play endpoint. The reply is
     * handled exactly like continueStudy's.
     */
    private void startStudy() {
        String kaishi = "kaishi";
        Map<String, String> map = new HashMap<>();
        map.put("id", classId);
        map.put("userId", userId);
        map.put("jixuorkaishi", kaishi);
        map.put("courseId", courseId);
        map.put("cishu", "diyi");
        Log.e("startStudy", strVideoURL + "?id=" + classId + "&userId=" + userId+"&courseId=" + courseId +
                "&jixuorkaishi=" + kaishi + "&cishu=diyi");
        HttpUtils.sendPostRequest(strVideoURL, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes = response.body().bytes();
                String result = new String(bytes, "gbk");
                Log.e("startStudydata",result);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = result;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * initTextData must run first, because it fills teacherIntroduce and courseIntroduce, which
     * initViewPager copies into the adapter list; in the other order both pages would get null.
     */
    private void initData() {
        initTextData();
        initViewPager();
    }

    private void initViewPager() {
        // Page order follows the list: index 0 is the teacher introduction and index 1 the course
        // introduction, and setupWithViewPager makes one tab per page.
        List<String> data = new ArrayList<>();
        data.add(teacherIntroduce);
        data.add(courseIntroduce);
        TextPagerAdapter adapter = new TextPagerAdapter(this, data);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initTextData() {
        Intent intent = getIntent();

        userId = intent.getStringExtra("userId");
        classId = intent.getStringExtra("classId");
        courseId = intent.getStringExtra("courseId");
        singleVideo = intent.getStringExtra("singleVideo");
        teacherIntroduce = intent.getStringExtra("teacherIntroduce");
        courseIntroduce = intent.getStringExtra("courseIntroduce");

        String imageUrl = intent.getStringExtra("imageUrl");
        Glide.with(this).load(imageUrl).into(imageView);
        title.setText(intent.getStringExtra("title"));
        teacher.setText("主讲人：" + intent.getStringExtra("teacher"));
        // The learning time is shown as given, so a learnTime of "35" reads as 35 inside the
        // minutes label.
        progress.setText("学习进度：" + intent.getStringExtra("learnTime") + "（分）");

        // Only "0" and "1" set an endpoint; any other value keeps the empty initial strVideoURL.
        switch (singleVideo){
            case "0":
                strVideoURL ="https://www.learning-portal.example/android/play.asp";
                break;
            case "1":
                strVideoURL ="https://www.learning-portal.example/android/play2.asp";
                break;
        }
    }

    /**
     * Clears the toolbar title and shows the up arrow, which onOptionsItemSelected maps to finish.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so only the home item has an effect and no item is passed
        // on to the superclass.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return true;
    }
}
