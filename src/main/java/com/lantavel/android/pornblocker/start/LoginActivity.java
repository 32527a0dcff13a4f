/*
 * Login screen that checks credentials against a per-user text file fetched over HTTP. The
 * username picks the file URL, and the reply must hold the typed password and the word "enabled"
 * on its fixed lines. On success the master password dialog is shown, and only its completion
 * callback sets the logged-in flag and opens MainActivity.
 */
package com.lantavel.android.pornblocker.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lantavel.android.pornblocker.MainActivity;
import com.lantavel.android.pornblocker.R;
import com.lantavel.android.pornblocker.dialog.MasterPasswordDialog;
import com.lantavel.android.pornblocker.helper.UrlHelper;
import com.google.android.material.button.MaterialButton;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String REGISTER_LINK = "https://www.blockerapp.example/get-an-account/";
    private static final String BASE_URL = "https://app.configserver.example/ad_clients/";
    private static final String POST_FIX = ".cnf";
    private static final String ENABLED = "enabled";

    /**
     * These are public because the splash screen and the boot receiver read the same preference
     * file and key to tell whether the user is logged in.
     */
    public static final String IS_LOGGED = "anti.is.login";
    public static final String LOGIN = "anti.login";

    private SharedPreferences prefs;

    private MaterialButton btnLogin;
    private ProgressBar pbLogin;
    private EditText etUsername, etPassword;
    private TextView tvRegister;

    /**
     * finishAffinity closes the caller and the other activities of its task with the same
     * affinity, so back from the login screen leaves the app.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finishAffinity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        prefs = getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        initializeComponents();
        // The activity is the listener for both views, and onClick tells them apart by reference.
        btnLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
    }

    private void initializeComponents() {
        btnLogin = findViewById(R.id.btnLogin);
        pbLogin = findViewById(R.id.pbLogin);
        etUsername = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        tvRegister = findViewById(R.id.tvRegister);
    }

    private void autoFill() {
        etUsername.setText("12345678");
        etPassword.setText("password");
    }

    @Override
    public void onClick(View v) {
        if (v == btnLogin) {
            validateViews();
        } else if (tvRegister == v) {
            openRegistrationPage();
        }
    }

    private void openRegistrationPage() {
        try {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(REGISTER_LINK));
            startActivity(webIntent);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void validateViews() {
        String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();

        if (TextUtils.isEmpty(username)) {
            etUsername.setError(getString(R.string.enter_valid_username));
            etUsername.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            etPassword.setError(getString(R.string.enter_valid_password));
            etPassword.requestFocus();
        } else {
            // The fields are checked in order, so only the first empty one gets an error and
            // focus; if both are empty, only the username is marked.
            hitLogin(username, password);
        }
    }

    private void hitLogin(String username, String password) {
        showProgress();
        // The username goes into the URL unchanged, so the user abc gives BASE_URL + "abc.cnf".
        String loginUrl = BASE_URL + username + POST_FIX;
        // The callback runs on the main thread, so onLoginResult can change views and show toasts
        // directly.
        UrlHelper.getStringFromUrl(loginUrl, response -> onLoginResult(password, response));
    }

    private void onLoginResult(String password, String response) {
        hideProgress();
        if (response != null) {
            // split drops trailing empty strings, so the newline UrlHelper adds after the last
            // line does not add an element, and a five-line file gives exactly five entries.
            String[] lines = response.split("\\r?\\n");
            // An empty body or any file with fewer than five lines gives the same message as a
            // failed download.
            if (lines.length < 5) {
                showToast(getString(R.string.failed_to_login));
                return;
            }
            // The account file keeps the password on line 4 and the account state on line 5
            String userPassword = lines[3];
            String enabled = lines[4];

            // The password is checked before the enabled state, so a disabled account with a wrong
            // password reports the password. Both comparisons are exact, including case and
            // spaces.
            if (!userPassword.equals(password)) {
                showToast(getString(R.string.incorrect_password));
            } else if (!enabled.equals(ENABLED)) {
                showToast(getString(R.string.your_are_not_allowed));
            } else {
                onLoginSuccess();
            }
        } else {
            // A null response means the download failed.
            showToast(getString(R.string.failed_to_login));
        }
    }

    private void onLoginSuccess() {
        // The flag is written only when the dialog calls this callback, so until then the splash
        // screen and the boot receiver still see the user as logged out.
        new MasterPasswordDialog(this, true, false, false, () -> {
            prefs.edit().putBoolean(IS_LOGGED, true).apply();
            MainActivity.start(this);
        }).show();
    }


    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void showProgress() {
        pbLogin.setVisibility(View.VISIBLE);
        // The disabled button blocks a second request while one is pending, and onLoginResult
        // calls hideProgress first so every outcome re-enables it.
        btnLogin.setEnabled(false);
    }

    private void hideProgress() {
        pbLogin.setVisibility(View.GONE);
        btnLogin.setEnabled(true);
    }
}
