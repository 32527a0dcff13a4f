/*
 * Hosts the main screen: the bottom bar shows a new settings fragment for the settings item and a
 * new home fragment for any other item.
 */
package com.lantavel.android.pornblocker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lantavel.android.pornblocker.fragment.HomeFragment;
import com.lantavel.android.pornblocker.fragment.SettingsFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity extends AppCompatActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        // finishAffinity closes the caller and the activities below it in its task, so Back does
        // not return to them.
        activity.finishAffinity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView bottomNav = findViewById(R.id.bottomNav);
        bottomNav.setOnNavigationItemSelectedListener(item -> {
            showFragment(item.getItemId() == R.id.navSettings
                    ? new SettingsFragment() : new HomeFragment());
            return true;
        });
        // After recreation the fragment manager restores the shown fragment itself.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
