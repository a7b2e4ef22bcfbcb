/*
 * Splash screen that decides where the app starts. onCreate reads the saved login state, builds a
 * Handler and asks the server whether a newer version exists. The HTTP callback turns the answer
 * into message 0 (request failed), 1 (update available) or 2 (up to date). Codes 0 and 2 go
 * straight to toNextActivity, and code 1 first shows an update dialog. toNextActivity opens
 * MainActivity or LoginActivity depending on the saved state and then finishes this screen.
 */
package com.peltenor.cccustomer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import com.peltenor.cccustomer.utils.ActivityUtils;
import com.peltenor.cccustomer.utils.Constants;
import com.peltenor.cccustomer.utils.HttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LoadingActivity extends AppCompatActivity {

    /**
     * True only when the saved hasLogin flag is set and a non-empty userId is stored; for example,
     * a flag of true with userId "" still routes to LoginActivity.
     */
    private boolean hasLogin;
    private boolean isFirst;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SharedPreferences sharedPreferences = ActivityUtils.getSharedPreferences(this);
        isFirst = sharedPreferences.getBoolean("isFirst", true);
        String userId = sharedPreferences.getString("userId", "");
        boolean hasLogin = sharedPreferences.getBoolean("hasLogin", false);
        this.hasLogin = (hasLogin && !"".equals(userId));

        // The handler is created before checkVersion is called, so the reply always finds it
        // assigned.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        Toast.makeText(LoadingActivity.this, "对不起，我们似乎没法连接上服务器，" +
                                "请您检查网络连接后再继续操作", Toast.LENGTH_SHORT).show();
                        toNextActivity();
                        break;
                    case 1:
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoadingActivity.this);
                        builder.setMessage("发现更新版本程序，是否更新?")
                                .setCancelable(false)
                                .setPositiveButton("现在更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only opens the download page in a viewer; this button
                                        // neither dismisses the dialog nor calls toNextActivity.
                                        Uri uri = Uri.parse("https://www.learning-portal.example/android/apk.asp");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                toNextActivity();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                        break;
                    case 2:
                        toNextActivity();
                        break;
                }
                return true;
            }
        });
        checkVersion();
    }

    /**
     * Posts the current version name under nowVersion. Only an exact body of "new" counts as an
     * update, so any other text, including an empty body, counts as current.
     */
    private void checkVersion() {
        String requestUrl = "https://www.learning-portal.example/android/getversion.asp";
        Map<String, String> map = new HashMap<>();
        map.put("nowVersion", Constants.getVersionName(this));
        HttpUtils.sendPostRequest(requestUrl, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                if ("new".equals(result)){
                    handler.sendEmptyMessage(1);
                }else {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    private void toNextActivity() {
        Intent intent;
        if (hasLogin){
            intent = new Intent(LoadingActivity.this, MainActivity.class);
        }else {
            intent = new Intent(LoadingActivity.this, LoginActivity.class);
        }
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing back in the next screen
        // does not return here.
        finish();
    }
}
