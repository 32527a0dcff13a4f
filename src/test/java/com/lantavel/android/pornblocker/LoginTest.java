/*
 * Drives the login screen against the accounts folder that the config server serves: each test
 * writes account files, fills the fields, and checks the toast, dialog, saved login flag or
 * started activity that follows. Login answers arrive asynchronously, so checks wait on the looper
 * through waitUntil.
 */
package com.lantavel.android.pornblocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lantavel.android.pornblocker.helper.MasterPasswordHelper;
import com.lantavel.android.pornblocker.start.LoginActivity;
import com.lantavel.android.pornblocker.start.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.Duration;

public class LoginTest extends AppTest {

    /**
     * JUnit builds a new test object per test, so each test gets its own freshly set-up login
     * activity.
     */
    private final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);

    private void writeAccount(String username, String lines) throws Exception {
        // The account is served at ad_clients/<username>.cnf; in these tests its fourth line is
        // the password that logs in and its fifth is enabled or disabled.
        Files.writeString(accounts.resolve("ad_clients/" + username + ".cnf"), lines);
    }

    private void enter(String username, String password) {
        ((EditText) login.findViewById(R.id.etUserName)).setText(username);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    private String loginToast(String username, String password) throws Exception {
        // Counted before the click so the wait ends on this login's toast, not on one an earlier
        // call showed.
        int shown = ShadowToast.shownToastCount();
        enter(username, password);
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private String nextStarted() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launchOpensLoginThenMainOnceLoggedIn() {
        // Clears earlier activity starts so nextStarted sees only what the splash starts.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.setupActivity(SplashActivity.class);
        // Advances the main looper 1.5 s so that anything the splash posts with up to that delay
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(LoginActivity.class.getName(), nextStarted());

        setLoggedIn(true);
        Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void loginWithEnabledAccountSetsMasterPasswordAndOpensMain() throws Exception {
        writeAccount("alice", "Alice\nalice@mail.example\nyearly\nsecret\nenabled\n");
        enter("alice", "secret");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The master-password dialog shown after login cannot be cancelled.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());

        enterInDialog("master");
        assertEquals("master", MasterPasswordHelper.getMasterPassword(app));
        assertTrue(app.getSharedPreferences(LoginActivity.LOGIN, 0)
                .getBoolean(LoginActivity.IS_LOGGED, false));
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void loginRefusesEmptyFieldsMissingShortWrongAndDisabledAccounts() throws Exception {
        enter("", "secret");
        assertNotNull(((EditText) login.findViewById(R.id.etUserName)).getError());
        enter("bob", "");
        assertNotNull(((EditText) login.findViewById(R.id.etPassword)).getError());

        // No file exists for nobody, so the server answers 404, and a file of only four lines
        // fails the same way.
        assertEquals(login.getString(R.string.failed_to_login), loginToast("nobody", "secret"));
        writeAccount("short", "Short\nshort@mail.example\nyearly\nsecret\n");
        assertEquals(login.getString(R.string.failed_to_login), loginToast("short", "secret"));
        writeAccount("bob", "Bob\nbob@mail.example\nyearly\nsecret\ndisabled\n");
        // Both lines use bob's disabled account: a wrong password is reported before the account's
        // state, which only shows once the password matches.
        assertEquals(login.getString(R.string.incorrect_password), loginToast("bob", "wrong"));
        assertEquals(login.getString(R.string.your_are_not_allowed), loginToast("bob", "secret"));
        // None of the refused logins opened the master-password dialog.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void registerOpensRegistrationPage() {
        login.findViewById(R.id.tvRegister).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getData().toString().startsWith("https://"));
    }
}
