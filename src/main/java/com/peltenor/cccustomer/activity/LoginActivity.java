/*
 * Login screen that checks credentials against the server and offers a username check for password
 * recovery. Both flows post through HttpUtils and decode the GBK reply as JSON in the callback.
 * Any values are kept in fields or shared preferences, and then a code goes to one Handler that
 * updates the UI: -1 for a network or parse error, 0 for a rejected login, 1 for success, 3 when
 * the user is found and 4 for an unknown user. While a login is in flight the button row is
 * swapped for a loading row, and codes -1 and 0 swap it back.
 */
package com.peltenor.cccustomer.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltenor.cccustomer.R;
import com.peltenor.cccustomer.activity.personcenter.ResetPasswordActivity;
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

public class LoginActivity extends AppCompatActivity {

    private EditText account;
    private EditText password;
    private Button login;
    private TextView forget;
    private LinearLayout layoutButton;
    private LinearLayout layoutLoading;

    /**
     * The username-check dialog; it is replaced on each tap of "forget" and dismissed by handler
     * code 3 once the user is found.
     */
    private AlertDialog dialog;
    private SharedPreferences sharedPreferences;

    private String userId;
    private String username;
    /**
     * Parsed from the Amount string in the login reply and stored back as text in preferences.
     */
    private int balance;
    private String cellphone;
    private String realName;
    /**
     * Time of the last unconfirmed back press in milliseconds; 0 means no press yet, so the first
     * press only warns.
     */
    private long lastClick = 0L;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        account = findViewById(R.id.edit_account);
        password = findViewById(R.id.edit_password);
        login = findViewById(R.id.button_login);
        forget = findViewById(R.id.forget);
        layoutButton = findViewById(R.id.layout_button);
        layoutLoading = findViewById(R.id.layout_loading);

        // Pre-fills the fields from earlier saves; a successful login removes the password key, so
        // afterwards only the account name reappears.
        sharedPreferences = ActivityUtils.getSharedPreferences(this);
        String userName = sharedPreferences.getString("userName", "");
        String textPassword = sharedPreferences.getString("password", "");
        account.setText(userName);
        password.setText(textPassword);

        showButton();

        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder;
                // A fresh dialog view and listener are built on every tap and the dialog field is
                // overwritten, so code 3 dismisses the most recently shown dialog.
                View view = LayoutInflater.from(LoginActivity.this).inflate(R.layout.dialog_forget_password, null);
                final EditText userInfo = view.findViewById(R.id.userId);
                Button next = view.findViewById(R.id.button_next);

                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String userName = userInfo.getText().toString();
                        if (TextUtils.isEmpty(userName)) {
                            Toast.makeText(LoginActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                        }else {
                            checkUser(userName);
                        }
                    }
                });
                builder = new AlertDialog.Builder(LoginActivity.this);
                dialog = builder.setTitle("用户名验证").create();
                dialog.setView(view);
                dialog.show();
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String textAccount = account.getText().toString();
                String textPassword = password.getText().toString();
                // The empty check runs before the UI switches to loading, so a missing field only
                // shows a toast and the button stays visible.
                if (TextUtils.isEmpty(textAccount)||TextUtils.isEmpty
                        (textPassword)){
                    Toast.makeText(LoginActivity.this, "请输入账号和密码！", Toast.LENGTH_SHORT).show();
                }else {
                    logging();
                    String requestUrl = "https://www.learning-portal.example/android/logincheck.asp";
                    Map<String, String> map = new HashMap<>();
                    map.put("username", textAccount);
                    // The password is sent as the output of StringUtils.MD5Encode, not as the
                    // typed text.
                    map.put("password", StringUtils.MD5Encode(textPassword));
                    HttpUtils.sendPostRequest(requestUrl, map, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            byte[] bytes = response.body().bytes();
                            String data = new String(bytes, "gbk");
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String result = jsonObject.getString("result");
                                // A result of "0" means accepted. The fields are filled before
                                // code 1 is posted, so the handler reads the finished values when
                                // it saves them; any other result posts code 0.
                                if ("0".equals(result)){
                                    userId = jsonObject.getString("userid");
                                    username = jsonObject.getString("LoginName");
                                    balance = Integer.parseInt(jsonObject.getString("Amount"));
                                    cellphone = jsonObject.getString("ContactPhone");
                                    realName = jsonObject.getString("UserName");
                                    handler.sendEmptyMessage(1);
                                }else {
                                    handler.sendEmptyMessage(0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(-1);
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Posts the entered name as idNumber. Result "0" saves userid and cellphone to preferences and
     * posts 3, "1" posts 4, and any other result posts nothing and leaves the dialog open.
     */
    private void checkUser(String username) {
        String requestUrl = "https://www.learning-portal.example/android/findpassworduserinfoconfirm.asp";
        Map<String, String> map = new HashMap<>();
        map.put("idNumber", username);
        HttpUtils.sendPostRequest(requestUrl, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes = response.body().bytes();
                String jsonData = new String(bytes, "gbk");
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    String result = jsonObject.getString("result");
                    if ("0".equals(result)){
                        String cellphone = jsonObject.getString("cellphone");
                        String userId = jsonObject.getString("userid");
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("userId", userId);
                        editor.putString("cellphone", cellphone);
                        // apply updates the in-memory preferences at once and writes them to disk
                        // in the background.
                        editor.apply();
                        handler.sendEmptyMessage(3);
                    }else if ("1".equals(result)){
                        handler.sendEmptyMessage(4);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(-1);
                }
            }
        });
    }

    /**
     * showButton and logging are exact opposites, so exactly one of the two layouts is visible
     * after either call.
     */
    private void showButton(){
        layoutButton.setVisibility(View.VISIBLE);
        layoutLoading.setVisibility(View.GONE);
    }

    private void logging(){
        layoutLoading.setVisibility(View.VISIBLE);
        layoutButton.setVisibility(View.GONE);
    }

    /**
     * Created as a field initializer, so it binds to the looper of the thread constructing the
     * activity and runs every case there, whatever thread the HTTP callbacks use.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case -1:
                    showButton();
                    Toast.makeText(LoginActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    showButton();
                    Toast.makeText(LoginActivity.this, "用户名或密码错误，请重新输入！", Toast
                            .LENGTH_SHORT).show();
                    break;
                case 1:
                    // Saves the session. hasLogin plus a non-empty userId is what LoadingActivity
                    // checks to skip this screen on the next start, and the stored userName comes
                    // from the account field, not from the reply's LoginName.
                    sharedPreferences = ActivityUtils.getSharedPreferences(LoginActivity.this);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("hasLogin", true);
                    editor.putString("userId", userId);
                    editor.putString("userName", account.getText().toString());
                    editor.remove("password");
                    editor.putString("realName", realName);
                    editor.putString("cellphone", cellphone);
                    editor.putString("balance", String.valueOf(balance));
                    editor.apply();
                    // Starts MainActivity with the user id, then finish removes the login screen
                    // from the back stack.
                    ActivityUtils.toNewActivity(LoginActivity.this, MainActivity.class, "userId", userId);
                    Toast.makeText(LoginActivity.this, "登录成功!", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 3:
                    dialog.dismiss();
                    Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                    LoginActivity.this.startActivity(intent);
                    break;

                // Code 4 only shows a toast; the dialog stays open so another name can be entered.
                case 4:
                    Toast.makeText(LoginActivity.this,"用户名错误，请重新输入",Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    @Override
    public void onBackPressed() {
        // Two back presses within 2000 ms exit. A press at 10,000 ms stores lastClick; a second at
        // 11,500 ms, 1,500 ms later, calls super, while one at 12,500 ms warns again and starts a
        // new window.
        if (System.currentTimeMillis() - lastClick < 2000) {
            super.onBackPressed();
        }else {
            Toast.makeText(LoginActivity.this, "再次点击退出", Toast.LENGTH_SHORT).show();
            lastClick = System.currentTimeMillis();
        }
    }
}
