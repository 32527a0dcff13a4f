package com.lantavel.android.pornblocker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lantavel.android.pornblocker.start.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import configserver.ConfigServer;
import de.blinkt.openvpn.core.OpenVPNService;

/**
 * Runs the config server stand-in with a folder of accounts that the tests write. The app's
 * HTTPS calls use the JDK's TLS, as Conscrypt's client and the JDK's HttpsServer don't complete a
 * handshake here.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {

    protected static Path accounts;
    private static HttpServer server;

    protected final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        accounts = Files.createTempDirectory("accounts");
        Files.createDirectories(accounts.resolve("ad_clients"));
        server = ConfigServer.start(443, Paths.get("target/configserver.p12"), "changeit",
                accounts, Paths.get("stubs/www"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** Lets the main looper run, 100 ms at a time, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    protected void setLoggedIn(boolean loggedIn) {
        app.getSharedPreferences(LoginActivity.LOGIN, Context.MODE_PRIVATE).edit()
                .putBoolean(LoginActivity.IS_LOGGED, loggedIn).apply();
    }

    /** Types into the latest dialog's password field and taps its button. */
    protected static EditText enterInDialog(String password) {
        EditText field = ShadowDialog.getLatestDialog().findViewById(R.id.etPassword);
        field.setText(password);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        return field;
    }

    /** Does what the system does with the next service intent the app started. */
    protected Intent runNextService() {
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(OpenVPNService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return intent;
    }
}
