/*
 * Checks the main protection button and the boot receiver, with the master password and login flag
 * set before each test. Connecting is driven by hand: the test runs the LaunchVPN activity the app
 * started, then the service intent that activity started, whose broadcasts update the app.
 */
package com.lantavel.android.pornblocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.lantavel.android.pornblocker.helper.LastStateHelper;
import com.lantavel.android.pornblocker.helper.MasterPasswordHelper;
import com.lantavel.android.pornblocker.receiver.BootReceiver;
import com.lantavel.android.pornblocker.util.VpnStateListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.OpenVPNService;

public class ProtectionTest extends AppTest {

    private MainActivity main;
    private Button btnMain;

    @Before
    public void setUp() {
        MasterPasswordHelper.saveMasterPassword(app, "master");
        setLoggedIn(true);
    }

    /** Starts LaunchVPN from the next started activity, then the service that it starts. */
    private void launchVpn() {
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchVPN.class.getName(), launch.getComponent().getClassName());
        // setup runs LaunchVPN's onCreate, which starts the service only when the intent's profile
        // UUID is stored.
        Robolectric.buildActivity(LaunchVPN.class, launch).setup();
        runNextService();
    }

    private void connect() throws Exception {
        main = Robolectric.setupActivity(MainActivity.class);
        btnMain = main.findViewById(R.id.btnMain);
        // The button is not enabled right after setup, so the test lets the looper run until it
        // is.
        waitUntil(btnMain::isEnabled);
        btnMain.performClick();
        launchVpn();
    }

    private String status() {
        return ((TextView) main.findViewById(R.id.tvStatus)).getText().toString();
    }

    /**
     * Builds a fresh DisconnectVPN from the given request intent, so one request can be tried more
     * than once.
     */
    private ActivityController<DisconnectVPN> startDisconnect(IntentForResult request) {
        assertEquals(DisconnectVPN.class.getName(), request.intent.getComponent().getClassName());
        return Robolectric.buildActivity(DisconnectVPN.class, request.intent).setup();
    }

    @Test
    public void mainButtonTurnsProtectionOn() throws Exception {
        connect();
        assertEquals(main.getString(R.string.your_are_protected_now), status());
        assertEquals(main.getString(R.string.de_activate), btnMain.getText().toString());
        assertTrue(LastStateHelper.isConnectedLastTime(app));
    }

    @Test
    public void turningProtectionOffNeedsTheMasterPassword() throws Exception {
        connect();
        btnMain.performClick();
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();

        ActivityController<DisconnectVPN> refused = startDisconnect(request);
        // A wrong password only sets an error on the field; the dialog stays open and no result is
        // set.
        assertNotNull(enterInDialog("wrong").getError());
        // Cancelling dismisses the dialog, whose listener finishes the activity with the default
        // RESULT_CANCELED, and no disconnect service is started.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refused.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused.get()).getResultCode());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(LastStateHelper.isConnectedLastTime(app));

        ActivityController<DisconnectVPN> allowed = startDisconnect(request);
        enterInDialog("master");
        assertEquals(OpenVPNService.DISCONNECT_VPN, runNextService().getAction());
        assertTrue(allowed.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(allowed.get()).getResultCode());
        // Robolectric does not deliver the result on its own, so it is handed to the main activity
        // here.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(main.getString(R.string.turn_on_protection), status());
        assertFalse(LastStateHelper.isConnectedLastTime(app));
    }

    @Test
    public void mainButtonResumesPausedVpn() throws Exception {
        connect();
        // Pauses the tunnel by sending PAUSE_VPN straight to the service, then running it so the
        // paused state is broadcast.
        app.startService(new Intent(app, OpenVPNService.class).setAction(OpenVPNService.PAUSE_VPN));
        runNextService();
        btnMain.performClick();
        // While paused, a click sends RESUME_VPN, and the service's connected broadcast restores
        // the protected status.
        assertEquals(OpenVPNService.RESUME_VPN, runNextService().getAction());
        assertTrue(btnMain.isEnabled());
        assertEquals(main.getString(R.string.your_are_protected_now), status());
    }

    @Test
    public void bootReconnectsOnlyWhenLastConnectedAndLoggedIn() throws Exception {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // Three boots: with no saved connected state, then connected but logged out, then both;
        // only the last should start LaunchVPN.
        new BootReceiver().onReceive(app, boot);
        LastStateHelper.saveState(app, true);
        setLoggedIn(false);
        new BootReceiver().onReceive(app, boot);
        setLoggedIn(true);
        new BootReceiver().onReceive(app, boot);

        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // A start from a receiver's context needs FLAG_ACTIVITY_NEW_TASK, as there is no activity
        // task to join.
        assertTrue((shadowOf(app).peekNextStartedActivity().getFlags()
                & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        launchVpn();
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> VpnStateListener.STATE_CONNECTED.equals(i.getAction())));
        shadowOf(Looper.getMainLooper()).idle();
        // No second activity was started, which shows the two earlier boots started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
