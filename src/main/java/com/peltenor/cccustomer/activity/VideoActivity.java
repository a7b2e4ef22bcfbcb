/*
 * Plays a course video full screen in PLVideoView, shows slide images that match the playback
 * time, and lets vertical drags set screen brightness or media volume. initView reads the lesson
 * details from the launching Intent, configures the player and attaches its listeners. requestNext
 * posts the current position to a server chosen by the singleVideo extra, and the handler then
 * loads the returned video or slide data. While resumed with videoState "1", a timer reports the
 * playback position every 30 seconds, and each pause sends one more report. The brightness and
 * volume fields hold -1 between gestures, so the first scroll event of a gesture reads the current
 * level.
 */
package com.peltenor.cccustomer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoView;
import com.peltenor.cccustomer.R;
import com.peltenor.cccustomer.utils.ActivityUtils;
import com.peltenor.cccustomer.utils.HttpUtils;
import com.peltenor.cccustomer.utils.MediaController;
import com.peltenor.cccustomer.utils.PermissionChecker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends AppCompatActivity {

    private PLVideoView videoView;
    /**
     * Player options, kept so handler case 1 can change start-position and apply them again before
     * loading the next video.
     */
    private AVOptions options;

    /**
     * Playback controls drawn over the video; single taps show or hide them, and they supply the
     * exit and note buttons.
     */
    private MediaController mediaController;

    private ProgressBar pb;// 缓冲时显示的进度条

    // 定义手势检测器实例
    private GestureDetector gestureDetector;

    ImageView imageNote;
    /**
     * Raw slide data from the Intent or the server. For course videos it is a JSON array of
     * objects with ppturl and ppttime; after handler case 2 it is one image URL.
     */
    private String pptImgUrl;
    /**
     * Start position as text, in the same unit as videoView.getCurrentPosition, which the timer
     * task compares it against; it is parsed with Integer.parseInt.
     */
    private String playTime;

    TextView downloadRate;
    TextView loadRate;

    /**
     * Last position sent to the server, as text; written by the timer task and by onPause.
     */
    private String currentTime = "0";

    private String courseId;
    private String userId;
    private String classId;
    private String videoName;
    private String singleVideo;//单个视频 还是课程视频
    /**
     * "0" hides the controller's progress bar so the user cannot seek.
     */
    private String huaDong;
    private String videoUrl;
    /**
     * "1" turns on periodic progress reports in onResume; "0" turns on time-matched slides and
     * turns off the automatic next-video request on completion.
     */
    private String videoState;
    private Handler handler;

    private static String TAG = "VideoActivity";


    private static SharedPreferences sharedPreference;


    /**
     * Each entry is a two-item list: the slide image URL at index 0 and its time threshold as text
     * at index 1.
     */
    ArrayList<List<String>> pptObjects;

    //滑动时显示的面板
    View volumePanel;
    ImageView volumeIcon;
    TextView volumeText;

    View brightnessPanel;
    TextView brightnessText;

    private boolean isFinish = false;

    /**
     * Screen size in pixels, read once in initView; it splits drags into left and right and scales
     * drag distances.
     */
    private int screenWidth;
    private int screenHeight;

    Timer timer;
    TimerTask task;

    private float brightness = -1; // 亮度，-1 表示手势开始时需重新读取
    private int volume = -1;// 音量，-1 表示手势开始时需重新读取
    private AudioManager audioManager; // 系统声音对象
    private int maxVolume = 0;// 音量的最大值
    /**
     * Endpoints chosen in initView from singleVideo; they stay empty for any other value.
     */
    String strVideoURL = "";
    String strTimerURL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // initView runs before the handler exists. That order works because the handler is only
        // used by network callbacks, and those start from listeners that fire after onCreate
        // returns.
        initView();
        // Receives results from requestNext: 0 shows a network-error toast, 1 loads a new video at
        // playTime and rebuilds the slides from the JSON array in pptImgUrl, and 2 replaces the
        // slides with the single URL in pptImgUrl.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Toast.makeText(VideoActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        // The options are applied again before setVideoPath so the new video
                        // starts at the position the server returned.
                        options.setInteger("start-position", Integer.parseInt(playTime));
                        videoView.setAVOptions(options);
                        videoView.setVideoPath(videoUrl);
                        mediaController.setNextPeriod(true);

                        videoView.start();
                        try {
                            // A parse failure leaves the list empty or partly filled, so the size
                            // check below still works.
                            pptObjects = new ArrayList<>();
                            JSONArray pptContent = new JSONArray(pptImgUrl);
                            for (int i = 0; i < pptContent.length(); i++) {
                                List<String> pptObject = new ArrayList<>();
                                pptObject.add(((JSONObject) pptContent.get(i)).getString("ppturl"));
                                pptObject.add(((JSONObject) pptContent.get(i)).getString("ppttime"));
                                pptObjects.add(pptObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The first slide is preloaded into the overlay so it is ready when the
                        // note button shows it.
                        if (pptObjects.size() > 0) {
                            Glide.with(VideoActivity.this).load(pptObjects.get(0).get(0)).into(imageNote);
                        }
                        break;
                    case 2:
                        pptObjects = new ArrayList<>();
                        List<String> pptObject = new ArrayList<>();
                        pptObject.add(pptImgUrl);
                        // Time "0" marks the only slide; onNoteClick shows a single-entry list
                        // without comparing times.
                        pptObject.add("0");
                        pptObjects.add(pptObject);
                        if (pptObjects.size() > 0) {
                            Glide.with(VideoActivity.this).load(pptObjects.get(0).get(0)).into(imageNote);
                        }
                        break;
                }
                return true;
            }
        });
    }

    
    /**
     * Below API 23 the result is always true. From API 23 it follows
     * PermissionChecker.checkPermission, and a toast is shown when the check fails.
     */
    public boolean isPermissionOK() {
        PermissionChecker permissionChecker = new PermissionChecker(this);
        boolean isPermissionOK = true;
        // 判断设备SDK版本是否不低于23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionChecker.checkPermission()) {
            isPermissionOK = false;
        }
        if (!isPermissionOK) {
            Toast.makeText(this, "观看视频必须打开存储访问权限!", Toast.LENGTH_SHORT).show();
        }
        return isPermissionOK;
    }

     /**
      * Reads the Intent extras, builds the slide list, configures and opens the video, and
      * attaches the touch, info, completion and button listeners; onCreate calls it once.
      */
     private void initView() {

         downloadRate = findViewById(R.id.download_rate);
         loadRate = findViewById(R.id.load_rate);
         volumePanel = findViewById(R.id.ll_volume);
         volumeIcon = findViewById(R.id.iv_volume);
         volumeText = findViewById(R.id.tv_volume);
         brightnessPanel = findViewById(R.id.ll_brightness);
         brightnessText = findViewById(R.id.tv_brightness);

         imageNote = findViewById(R.id.image);
         imageNote.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // Tapping the overlay hides it again.
                 imageNote.setVisibility(View.GONE);
             }
         });

         getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

         sharedPreference = ActivityUtils.getSharedPreferences(VideoActivity.this);

         Intent intent = getIntent();
         videoName = intent.getStringExtra("videoName");
         pptImgUrl = intent.getStringExtra("pptImg");
         // Same parsing as handler case 1: invalid JSON is logged and leaves the list empty
         // instead of stopping the activity.
         pptObjects = new ArrayList<>();
         try {
             JSONArray pptContent = new JSONArray(pptImgUrl);
             for (int i = 0; i < pptContent.length(); i++) {
                 List<String> pptObject = new ArrayList<>();
                 pptObject.add(((JSONObject) pptContent.get(i)).getString("ppturl"));
                 pptObject.add(((JSONObject) pptContent.get(i)).getString("ppttime"));
                 pptObjects.add(pptObject);
             }
         } catch (JSONException e) {
             e.printStackTrace();
         }

         playTime = intent.getStringExtra("playTime");
         Log.e(TAG,"playTime: "+playTime);
         // The extra must be a numeric string; parseInt throws otherwise, before the player is set
         // up.
         int startTime = Integer.parseInt(playTime);
         userId = intent.getStringExtra("userId");
         classId = intent.getStringExtra("Id");
         singleVideo = intent.getStringExtra("singleVideo");
         // "0" sends the next-video request and the progress reports to the same endpoint, and "1"
         // uses separate ones. A switch on a null String throws, so the extra must be present.
         switch (singleVideo){
             case "0":
                 strVideoURL = "https://api.videoapp.example/android/b.asp";
                 strTimerURL = "https://api.videoapp.example/android/b.asp";
                 break;
             case "1":
                 strVideoURL = "https://api.videoapp.example/android/b2.asp";
                 strTimerURL = "https://api.videoapp.example/android/b1.asp";
                 break;
             default:
                 break;
         }
         huaDong = intent.getStringExtra("huaDong");
         courseId = intent.getStringExtra("courseId");
         videoState = intent.getStringExtra("videoState");
         videoUrl = intent.getStringExtra("videoUrl");


         //显示的视频
         videoView = findViewById(R.id.PLVideoView);

         //设置缓冲区
         options = new AVOptions();
         // 解码方式
         options.setInteger("mediacodec", 0);
         //设置播放类型
         // 0：文件；1：实时
         options.setInteger("live-streaming", 1);
         options.setInteger("video-data-callback", 1);
         //超时20s
         options.setInteger("timeout", 20 * 1000);
         options.setInteger("fast-open", 1);
         options.setInteger("open-retry-times",5);
         options.setInteger("prefer-format",2);
         options.setInteger("video-data-callback", 1);// 打开回调开关
         /**
          * 精确seek
          * false: 非精确seek，速度优先，视频会定位到I帧处
          * true: 精确seek，精度优先，视频会定位到指定位置
          */
         options.setInteger("accurate-seek", 1);
         // Playback resumes from the playTime extra.
         options.setInteger("start-position", startTime);
         videoView.setAVOptions(options);
         videoView.setVideoPath(videoUrl);
         mediaController = new MediaController(this, false);
         mediaController.setFunctionClickListener(new MediaController.FunctionButtonClickListener() {
             @Override
             public void onExitClick() {
                 finish();
             }

             @Override
             public void onNoteClick() {

                 //下一个视频请求
                 if (singleVideo.equals("1")){
                     requestNext();
                 }
                 if (imageNote.getVisibility() == View.VISIBLE) {
                     imageNote.setVisibility(View.GONE);
                 } else {
                     // The current position chooses the slide whose time range contains it.
                     long currentVideoTime = videoView.getCurrentPosition();
                     Log.e("currentVideoTime", currentVideoTime+"");
                     RequestOptions requestOptions = new RequestOptions().error(R.drawable.noppt);
                     if (videoState.equals("0")) {
                         if (pptObjects.size() == 1) {
                             Glide.with(VideoActivity.this).load(pptObjects.get(0).get(0)).apply(requestOptions).into(imageNote);
                         } else if (pptObjects.size() > 1) {
                             // Example: with slide times 60000 and 120000 and a position of 90000,
                             // i=0 fails both tests, and at i=1 the position lies between the two
                             // times, so slide 1 loads. At i=0 the else-if never reaches get(i -
                             // 1), because its first test repeats the one that just failed.
                             for (int i = 0; i < pptObjects.size(); i++) {
                                 if (currentVideoTime <= Integer.parseInt(pptObjects.get(0).get(1))) {
                                     Glide.with(VideoActivity.this).load(pptObjects.get(0).get(0)).apply(requestOptions).into(imageNote);
                                 } else if (currentVideoTime <= Integer.parseInt(pptObjects.get(i).get(1)) && currentVideoTime >= Integer.parseInt(pptObjects.get(i - 1).get(1))) {
                                     Glide.with(VideoActivity.this).load(pptObjects.get(i).get(0)).apply(requestOptions).into(imageNote);
                                 }
                             }
                         }
                     } else {
                         // When videoState is not "0", the first slide is shown whatever the
                         // position.
                         if (pptObjects.size() > 0) {
                             Glide.with(VideoActivity.this).load(pptObjects.get(0).get(0)).apply(requestOptions).into(imageNote);
                         }
                     }
                     imageNote.setVisibility(View.VISIBLE);
                 }
             }
         });

         //是否允许拖动进度条
         if ("0".equals(huaDong)) {
             mediaController.hideProgress();
         }
         videoView.setMediaController(mediaController);
         pb = findViewById(R.id.probar);

         /**
          * 获取屏幕的宽和高
          */
         gestureDetector = new GestureDetector(this, new YoukuGestureListener());
         // Read only here, so later size changes do not reach screenWidth or screenHeight.
         int[] wh = getScreenWH(this);
         screenWidth = wh[0];
         screenHeight = wh[1];
         /**
          * 获取系统声音对象
          */
         audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

         /*
          * 获取系统最大音量
          */
         maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

         // Every touch is consumed. When the detector does not handle an ACTION_UP, it still ends
         // the gesture, which resets the cached levels and hides both panels.
         videoView.setOnTouchListener(new View.OnTouchListener() {

             @Override
             public boolean onTouch(View v, MotionEvent event) {
                 if (gestureDetector.onTouchEvent(event)) {
                     return true;
                 }
                 // 处理手势结束
                 if (event.getAction() == MotionEvent.ACTION_UP) {
                     endGesture();
                 }
                 return true;
             }
         });

         videoView.setOnInfoListener(new PLOnInfoListener() {

             @Override
             public void onInfo(int what, int extra, Object obj) {
                 switch (what) {
                     case PLOnInfoListener.MEDIA_INFO_BUFFERING_START:
                         // The buffering indicators appear only if playback was running.
                         if (videoView.isPlaying()) {
                             pb.setVisibility(View.VISIBLE);
                             downloadRate.setText("");
                             loadRate.setText("");
                             downloadRate.setVisibility(View.VISIBLE);
                             loadRate.setVisibility(View.VISIBLE);
                         }
                         break;
                     case PLOnInfoListener.MEDIA_INFO_BUFFERING_END:
                         pb.setVisibility(View.GONE);
                         downloadRate.setVisibility(View.GONE);
                         loadRate.setVisibility(View.GONE);
                         break;
                 }
             }
         });

         videoView.setOnCompletionListener(new PLOnCompletionListener() {
             @Override
             public void onCompletion() {
                 // The next-video request on completion is made only when videoState is not "0".
                 if (!videoState.equals("0")){
                     requestNext();
                 }
             }
         });

     }

    /**
     * Sends the current position, with the course and user identifiers, to strVideoURL. For
     * singleVideo "0" the reply describes the next video (name, slides, start position, URL, seek
     * flag) and triggers handler message 1; for "1" it carries a slide URL and triggers message 2.
     * The fields are assigned before the message is sent, so the handler cases read the new
     * values.
     */
    private void requestNext(){
        long duration = videoView.getCurrentPosition();
        Log.e("请求视频",strVideoURL + "?id=" + classId + "&courseId=" + courseId + "&userId=" + userId + "&shichang=" + duration + "&videoName=" + videoName);
        Map<String, String> map = new HashMap<>();
        map.put("Id", classId);
        map.put("courseId", courseId);
        map.put("userid", userId);
        map.put("shichang", duration + "");
        map.put("videoName", videoName);
        HttpUtils.sendPostRequest(strVideoURL, map, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only a failed request shows a toast; a reply that is not valid JSON is logged
                // and ignored.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes = response.body().bytes();
                // The body is decoded as GBK before JSON parsing.
                String result = new String(bytes, "gbk");
                switch (singleVideo) {
                    case "0":
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            videoName = jsonObject.getString("medias");
                            pptImgUrl = jsonObject.getString("pptids");
                            playTime = jsonObject.getString("s");
                            videoUrl = jsonObject.getString("url");
                            huaDong = jsonObject.getString("huadong");
                            handler.sendEmptyMessage(1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "1":
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            pptImgUrl = jsonObject.getString("ppturl");
                            handler.sendEmptyMessage(2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 手势结束
     */
    private void endGesture() {
        // Called on ACTION_UP. Without this reset, the next drag would add its offset to the level
        // cached at the start of the previous gesture.
        volume = -1;
        brightness = -1f;
        volumePanel.setVisibility(View.GONE);
        brightnessPanel.setVisibility(View.GONE);
    }


    /**
     * 滑动改变声音大小
     *
     * @param percent
     */
    public void onVolumeSlide(float percent) {
        // percent is the total drag since the gesture began, not a step, so it is added to the
        // volume cached at the first call rather than to the current level.
        if (volume == -1) {
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumePanel.setVisibility(View.VISIBLE);
            if (volume < 0)
                volume = 0;
        }

        // Example: with maxVolume 15, a starting volume of 5 and percent 0.2, the index is
        // (int)3.0 + 5 = 8, shown as (int)(8/15*100) = 53%. A value at or below 0 switches the
        // icon to the muted image.
        int index = (int) (percent * maxVolume) + volume;
        if (index >= maxVolume) {
            index = maxVolume;
        } else if (index <= 0) {
            index = 0;
            volumeIcon.setImageResource(R.drawable.play_gesture_volume_no);
        } else {
            volumeIcon.setImageResource(R.drawable.play_gesture_volume);
        }

        // Flag 0 sets the level without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        int i = (int) (((float) index / maxVolume) * 100);
        String s = i + "%";
        volumeText.setText(s);
    }

    /**
     * 滑动改变亮度
     *
     * @param percent
     */
    public void onBrightnessSlide(float percent) {
        // A negative window brightness means the window follows the system setting, and zero is
        // also replaced, so the slide starts from 0.5 in both cases.
        if (brightness < 0) {
            brightness = getWindow().getAttributes().screenBrightness;
            brightnessPanel.setVisibility(View.VISIBLE);
            if (brightness <= 0.00f) {
                brightness = 0.50f;
            }

            if (brightness < 0.01f) {
                brightness = 0.01f;
            }
        }

        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        // Example: starting at 0.5, an upward drag of 0.7 of the screen height gives 1.2, which is
        // clamped to 1.0 and shown as 100%. The lower bound is 0.01 rather than 0.
        lpa.screenBrightness = brightness + percent;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        getWindow().setAttributes(lpa);
        String s = (int) (lpa.screenBrightness * 100) + "%";
        brightnessText.setText(s);
    }

    /**
     * Restarts playback. For videoState "1" it also starts a daemon timer that posts the position
     * to strTimerURL at once and then every 30 seconds.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
        videoView.setDisplayAspectRatio(2);

        if (videoState.equals("1")) {
            timer = new Timer(true);
            task = new TimerTask() {
                public void run() {
                    Log.e("TimerTask", "TimerTask");
                    // The reported position never drops below the starting playTime. Example: with
                    // playTime 120000 and a position of 3000, 120000 is sent.
                    currentTime = videoView.getCurrentPosition() + "";
                    if (Integer.parseInt(playTime) > Integer.parseInt(currentTime)) {
                        currentTime = Integer.parseInt(playTime) + "";
                    }

                    Map<String, String> map = new HashMap<>();
                    map.put("Id", classId);
                    map.put("courseId", courseId);
                    map.put("userid", userId);
                    map.put("shichang", currentTime);
                    map.put("videoName", videoName);
                    Log.e("************", strTimerURL + "?Id=" + classId + "&courseId=" + courseId + "&userid=" + userId + "&shichang=" + currentTime + "&videoName=" + videoName);
                    HttpUtils.sendPostRequest(strTimerURL, map, new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The response is closed without being read, and failures are ignored.
                            response.close();
                        }


                    });
                }
            };
            timer.schedule(task, new Date(), 30000);
        }
    }

    @Override
    protected void onPause() {
        // timer and task exist only when videoState is "1", so they are cancelled under the same
        // check. The final report below is sent for every videoState.
        videoView.pause();
        if (videoState.equals("1")) {
            timer.cancel();
            task.cancel();
        }
        // Unlike the timer task, this report is not raised to playTime.
        currentTime = videoView.getCurrentPosition() + "";
        Log.e("退出", "**************************************" +strTimerURL + "?Id=" + classId + "&courseId=" + courseId + "&userid=" + userId + "&shichang=" + currentTime + "&videoName=" + videoName);
        Map<String, String> maps = new HashMap<>();
        maps.put("Id", classId);
        maps.put("courseId", courseId);
        maps.put("userid", userId);
        maps.put("shichang", currentTime);
        maps.put("videoName", videoName);
        HttpUtils.sendPostRequest(strTimerURL, maps, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before the activity is torn down.
        videoView.stopPlayback();
        super.onDestroy();
    }

    /**
     * Returns {width, height} in pixels from the default display's metrics at the time of the
     * call.
     */
    public static int[] getScreenWH(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return new int[]{outMetrics.widthPixels, outMetrics.heightPixels};
    }

    /**
     * 定义手势监听器，继承<code>SimpleOnGestureListener</code>
     */
    class YoukuGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * A confirmed single tap, one not followed by a second tap, shows or hides the controls.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (VideoActivity.this.mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // e1 is the gesture's first down event, so distances are measured from where the drag
            // began, which gives the cumulative percent the slide methods expect. Example: a
            // 540-pixel upward drag on a 1080-pixel-tall screen gives 0.5. Drags that start right
            // of the horizontal midpoint change brightness, and the next branch changes volume.
            float startX = e1.getX(), startY = e1.getY();
            int y = (int) e2.getY();
            if (startX > screenWidth * 0.5f)
                // 右边滑动
                onBrightnessSlide((startY - y) / screenHeight);
            else if (startX < screenWidth / 0.5f)
                // 左边滑动
                onVolumeSlide((startY - y) / screenHeight);
            // The superclass returns false, so scroll events are not reported as consumed, and
            // onTouch still checks each event for ACTION_UP.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
