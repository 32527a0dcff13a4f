/*
 * Checks the settings screen reached from the main activity's bottom bar: switching fragments,
 * changing the master password, logging out through DisconnectVPN, and the help and DNS entries.
 */
package com.lantavel.android.pornblocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lantavel.android.pornblocker.fragment.HomeFragment;
import com.lantavel.android.pornblocker.fragment.SettingsFragment;
import com.lantavel.android.pornblocker.helper.MasterPasswordHelper;
import com.lantavel.android.pornblocker.start.LoginActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.blinkt.openvpn.core.OpenVPNService;

public class SettingsTest extends AppTest {

    private MainActivity main;

    @Before
    public void openSettings() throws Exception {
        MasterPasswordHelper.saveMasterPassword(app, "master");
        setLoggedIn(true);
        main = Robolectric.setupActivity(MainActivity.class);
        // Lets the looper run until the home fragment enables its main button, then switches to
        // settings.
        waitUntil(main.findViewById(R.id.btnMain)::isEnabled);
        ((BottomNavigationView) main.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.navSettings);
        // The fragment transaction is committed asynchronously, so the looper must run before the
        // settings views exist.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Object shownFragment() {
        // Whichever fragment currently fills the container, as showFragment replaces it there.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void mainScreenSwitchesBetweenHomeAndSettings() {
        assertTrue(shownFragment() instanceof SettingsFragment);
        ((BottomNavigationView) main.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.navHome);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment() instanceof HomeFragment);
        assertNotNull(main.findViewById(R.id.btnMain));
    }

    @Test
    public void updatePasswordChecksOldPasswordBeforeSaving() {
        main.findViewById(R.id.tvUpdatePassword).performClick();
        EditText oldPassword = ShadowDialog.getLatestDialog().findViewById(R.id.etOldPassword);
        // With an empty new password the new-password field gets an error; enterInDialog returns
        // that field.
        assertNotNull(enterInDialog("").getError());
        oldPassword.setText("wrong");
        enterInDialog("fresh");
        // A wrong old password puts the error on the old-password field and leaves the saved
        // master password unchanged.
        assertNotNull(oldPassword.getError());
        assertEquals("master", MasterPasswordHelper.getMasterPassword(app));

        oldPassword.setText("master");
        enterInDialog("fresh");
        // Only a matching old password lets the new one be saved, followed by a success toast.
        assertEquals("fresh", MasterPasswordHelper.getMasterPassword(app));
        assertEquals(main.getString(R.string.password_updated_successfully),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateDnsSaysComingSoon() {
        main.findViewById(R.id.tvUpdateDns).performClick();
        assertEquals(main.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutAsksMasterPasswordThenOpensLogin() {
        main.findViewById(R.id.tvLogout).performClick();
        // Logout starts DisconnectVPN for a result rather than stopping the VPN itself.
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        DisconnectVPN disconnect = Robolectric.buildActivity(DisconnectVPN.class, request.intent)
                .setup().get();
        enterInDialog("master");
        assertEquals(OpenVPNService.DISCONNECT_VPN,
                shadowOf(app).getNextStartedService().getAction());
        // A right password removes the login flag, so reading it gives the default false.
        assertFalse(app.getSharedPreferences(LoginActivity.LOGIN, Context.MODE_PRIVATE)
                .getBoolean(LoginActivity.IS_LOGGED, false));
        // 1 is DisconnectVPN.RESULT_LOGOUT, set when the intent carries the logout extra.
        assertEquals(1, shadowOf(disconnect).getResultCode());

        // Handing result 1 to the main activity makes it open the login screen and finish.
        shadowOf(main).receiveResult(request.intent, 1, null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void helpOpensHelpLink() {
        main.findViewById(R.id.tvHelp).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The help entry opens the help_link string from resources in a viewer.
        assertEquals(main.getString(R.string.help_link), intent.getDataString());
    }
}
