/*
 * Shows a class's required and completed hours above a two-tab pager of required and elective
 * course fragments. classId and userId come from the launching Intent. Both are sent as POST
 * parameters and put into the argument bundle shared by the two fragments. The network callback
 * parses the response into a Bundle and posts it as a what==1 Message to a Handler created in
 * onCreate. setText then fills the views on that Handler's thread instead of inside the callback.
 */
package com.peltenor.cccustomer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.peltenor.cccustomer.R;
import com.peltenor.cccustomer.adapters.CoursePagerAdapter;
import com.peltenor.cccustomer.fragments.CourseElectiveFragment;
import com.peltenor.cccustomer.fragments.CourseNecessaryFragment;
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

public class MyCourseActivity extends AppCompatActivity {
    private String classId;
    private String userId;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private TextView rAllHours;
    private TextView rNecessaryHours;
    private TextView rElectiveHours;
    private TextView allHours;
    private TextView necessaryHours;
    private TextView electiveHours;
    private TextView status;
    /**
     * Created in onCreate without an explicit Looper, so it runs messages on the thread that
     * called onCreate.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course);
        Intent intent = getIntent();
        classId = intent.getStringExtra("classId");
        userId = intent.getStringExtra("userId");
        // Must be created before initView, because initView starts the request whose callback
        // posts to this handler.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only what==1 is handled; any other message is consumed by returning true and
                // dropped.
                if (msg.what == 1) {
                    Bundle b = (Bundle) msg.obj;
                    setText(b);
                }
                return true;
            }
        });
        initToolbar();
        initView();
    }

    /**
     * Each of the six hour views shows "0" when its value is missing or empty. The status view is
     * hidden when empty, otherwise shown with a leading asterisk, for example "done" becomes
     * "*done".
     */
    private void setText(Bundle b) {
        String rAll = b.getString("ra");
        String rNec = b.getString("rn");
        String rElt = b.getString("re");
        String aHours = b.getString("a");
        String nHours = b.getString("n");
        String eHours = b.getString("e");
        String s = b.getString("status");
        // TextUtils.isEmpty is true for both null, which getString returns for an absent key, and
        // "".
        if (TextUtils.isEmpty(rAll)) {
            rAllHours.setText("0");
        } else {
            rAllHours.setText(rAll);
        }
        if (TextUtils.isEmpty(rNec)) {
            rNecessaryHours.setText("0");
        } else {
            rNecessaryHours.setText(rNec);
        }
        if (TextUtils.isEmpty(rElt)) {
            rElectiveHours.setText("0");
        } else {
            rElectiveHours.setText(rElt);
        }

        if (TextUtils.isEmpty(aHours)) {
            allHours.setText("0");
        } else {
            allHours.setText(aHours);
        }

        if (TextUtils.isEmpty(nHours)) {
            necessaryHours.setText("0");
        } else {
            necessaryHours.setText(nHours);
        }

        if (TextUtils.isEmpty(eHours)) {
            electiveHours.setText("0");
        } else {
            electiveHours.setText(eHours);
        }
        if (TextUtils.isEmpty(s)) {
            status.setVisibility(View.GONE);
        } else {
            status.setVisibility(View.VISIBLE);
            status.setText("*" + s);
        }
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (null != bar) {
            // Only the Up arrow is enabled; pressing it is handled in onOptionsItemSelected, which
            // finishes the activity.
            bar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initView() {
        rAllHours = findViewById(R.id.required_all_hours);
        rNecessaryHours = findViewById(R.id.required_necessary_hours);
        rElectiveHours = findViewById(R.id.required_elective_hours);
        allHours = findViewById(R.id.all_hours);
        necessaryHours = findViewById(R.id.necessary_hours);
        electiveHours = findViewById(R.id.elective_hours);
        status = findViewById(R.id.text_status);


        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        // Called only after every text view above is found, since the response handler writes to
        // them.
        initData();
    }

    private void initData() {
        // The request is asynchronous, so starting it before the pager setup does not delay the
        // tabs.
        initTextData();
        initFragments();
        // Page order follows the fragments list: required courses at index 0, elective at index 1.
        CoursePagerAdapter adapter = new CoursePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initFragments() {
        // Both fragments receive this same Bundle instance carrying classId and userId.
        Bundle b = new Bundle();
        b.putString("classId", classId);
        b.putString("userId", userId);

        CourseNecessaryFragment necessaryFragment = new CourseNecessaryFragment();
        necessaryFragment.setArguments(b);
        fragments.add(necessaryFragment);

        CourseElectiveFragment electiveFragment = new CourseElectiveFragment();
        electiveFragment.setArguments(b);
        fragments.add(electiveFragment);
    }

    // Loads the required and completed class hours; the server answers in GBK
    private void initTextData() {
        String url = "https://www.training-portal.example/android/myEnrollFragment.asp";
        Map<String, String> params = new HashMap<>();
        params.put("Id", classId);
        params.put("userid", userId);
        HttpUtils.sendPostRequest(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read as raw bytes and decoded with the gbk charset here, rather than
                // letting OkHttp choose the charset.
                byte[] b = response.body().bytes();
                String resp = new String(b, "gbk");
                try {
                    JSONObject jo = new JSONObject(resp);
                    Bundle b2 = new Bundle();

                    // getString throws JSONException when a key is absent, so a single missing
                    // field means no message is sent and none of the views change.
                    b2.putString("ra", jo.getString("requireallclasshour"));
                    b2.putString("rn", jo.getString("requirenecessaryclasshour"));
                    b2.putString("re", jo.getString("requireelectiveclasshour"));
                    b2.putString("a", jo.getString("allclasshour"));
                    b2.putString("n", jo.getString("necessaryclasshour"));
                    b2.putString("e", jo.getString("electiveclasshour"));
                    b2.putString("status", jo.getString("wancheng"));
                    // Message.obtain takes a message from the shared pool rather than allocating a
                    // new one.
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = b2;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up button simply closes this activity, returning to whichever screen started it.
            this.finish();
        }
        // Returns true for every item, consuming all menu selections.
        return true;
    }
}
