/*
 * Reads the signed-in user's real name, account, cellphone and balance from the app's shared
 * preferences and shows them with their labels in the person-center layout. The values are read
 * once, in onCreate, so they stay as they were when the screen opened. Logging out opens the
 * sign-in screen in a cleared task and finishes this one.
 */
package com.peltenor.cccustomer.activity.personcenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.peltenor.cccustomer.R;
import com.peltenor.cccustomer.activity.LoginActivity;
import com.peltenor.cccustomer.utils.ActivityUtils;

/**
 * Shows what sign-in stored about the user; logging out clears hasLogin and returns to the sign-in.
 */
public class PersonCenterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);
        // Final so the click listener below can capture it. A missing key shows as empty text,
        // except the balance, which falls back to "0".
        final SharedPreferences sharedPreferences = ActivityUtils.getSharedPreferences(this);
        ((TextView) findViewById(R.id.text_real_name)).setText(sharedPreferences.getString("realName", ""));
        ((TextView) findViewById(R.id.text_account)).setText("账号：" + sharedPreferences.getString("userName", ""));
        ((TextView) findViewById(R.id.text_cellphone)).setText("手机：" + sharedPreferences.getString("cellphone", ""));
        ((TextView) findViewById(R.id.text_balance)).setText("余额：" + sharedPreferences.getString("balance", "0"));
        findViewById(R.id.button_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() changes the in-memory value at once and writes to disk in the
                // background, so the sign-in screen started next already reads hasLogin as false.
                sharedPreferences.edit().putBoolean("hasLogin", false).apply();
                Intent intent = new Intent(PersonCenterActivity.this, LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so
                // pressing back on the sign-in screen cannot return to this or any earlier screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
