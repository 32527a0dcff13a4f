package com.lantavel.android.pornblocker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lantavel.android.pornblocker.dialog.MasterPasswordDialog;
import com.lantavel.android.pornblocker.start.LoginActivity;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * Asks for the master password before the VPN is stopped. Result 1 after a logout, RESULT_OK after
 * a plain disconnect, no result when the dialog is dismissed without the password.
 */
public class DisconnectVPN extends AppCompatActivity {

    public static final String EXTRA_LOGOUT = "lantavel.logout";
    public static final int RESULT_LOGOUT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MasterPasswordDialog dialog = new MasterPasswordDialog(this, false, false, true,
                this::disconnect);
        dialog.setOnDismissListener(d -> finish());
        dialog.show();
    }

    private void disconnect() {
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction(OpenVPNService.DISCONNECT_VPN);
        startService(intent);

        if (getIntent().getBooleanExtra(EXTRA_LOGOUT, false)) {
            getSharedPreferences(LoginActivity.LOGIN, Context.MODE_PRIVATE).edit()
                    .remove(LoginActivity.IS_LOGGED).apply();
            setResult(RESULT_LOGOUT);
        } else {
            setResult(RESULT_OK);
        }
    }
}
