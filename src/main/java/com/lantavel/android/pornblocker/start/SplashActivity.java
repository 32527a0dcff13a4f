/*
 * Shows the splash layout for 1.5 seconds, then opens MainActivity if the stored login flag is
 * set, or LoginActivity if it is not.
 */
package com.lantavel.android.pornblocker.start;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.lantavel.android.pornblocker.MainActivity;
import com.lantavel.android.pornblocker.R;

public class SplashActivity extends AppCompatActivity {

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        prefs = getSharedPreferences(LoginActivity.LOGIN, Context.MODE_PRIVATE);

        // The no-argument Handler binds to the main looper because it is created in onCreate, and
        // the flag is read only when the delay ends, not when the screen opens.
        new Handler().postDelayed(() -> {
            if (prefs.getBoolean(LoginActivity.IS_LOGGED, false)) {
                MainActivity.start(this);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
                // finish removes the splash screen so that pressing back on the login screen does
                // not return to it.
                finish();
            }
        }, 1500);
    }
}
