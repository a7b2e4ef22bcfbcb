/*
 * Lets the user type a new password and posts its MD5 hash, with the userId saved in shared
 * preferences, to the portal's reset endpoint. An empty entry is refused with a toast before any
 * request goes out. The answer arrives on OkHttp's thread, where the callback only turns it into
 * message 0 (success) or 1 (failure). That message goes to a main-thread Handler, which shows the
 * toast and, on success, closes the screen.
 */
package com.peltenor.cccustomer.activity.personcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.peltenor.cccustomer.R;
import com.peltenor.cccustomer.utils.ActivityUtils;
import com.peltenor.cccustomer.utils.HttpUtils;
import com.peltenor.cccustomer.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets a new password for the user that the forgotten-password dialog stored (userId).
 */
public class ResetPasswordActivity extends AppCompatActivity {
    private EditText newPassword;

    /**
     * Built while the activity is constructed on the main thread, so it is bound to the main
     * looper and its toasts run on the UI thread. A what of 0 means success; any other value means
     * failure.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(ResetPasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(ResetPasswordActivity.this, "密码修改失败", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        newPassword = findViewById(R.id.edit_new_password);
        findViewById(R.id.button_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = newPassword.getText().toString();
                // TextUtils.isEmpty only rejects an empty field; a password made of spaces passes
                // and is sent.
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(ResetPasswordActivity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    resetPassword(password);
                }
            }
        });
    }

    private void resetPassword(String password) {
        String requestUrl = "https://www.learning-portal.example/android/resetpassword.asp";
        Map<String, String> map = new HashMap<>();
        // The user id comes from preferences, not from the intent; when the key is absent, an
        // empty string is posted.
        map.put("userId", ActivityUtils.getSharedPreferences(this).getString("userId", ""));
        // Only the hex MD5 digest is sent, never the typed text.
        map.put("password", StringUtils.MD5Encode(password));
        HttpUtils.sendPostRequest(requestUrl, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The portal answers in GBK, so the bytes are decoded with that charset instead of
                // the platform default.
                String data = new String(response.body().bytes(), "gbk");
                try {
                    // Success only when the JSON object's result field is the string "0".
                    // {"result":"1"} gives failure. A missing field or a body that is not JSON
                    // throws JSONException and also gives failure.
                    handler.sendEmptyMessage("0".equals(new JSONObject(data).getString("result")) ? 0 : 1);
                } catch (JSONException e) {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }
}
