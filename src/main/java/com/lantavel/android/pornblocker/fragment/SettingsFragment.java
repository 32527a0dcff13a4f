/*
 * Settings screen with four clickable rows handled by a single onClick. Changing the password
 * opens MasterPasswordDialog in update mode. DNS shows a placeholder toast. Help opens a link from
 * resources in any app that handles ACTION_VIEW. Logout goes through DisconnectVPN with a logout
 * extra and opens LoginActivity when it returns RESULT_LOGOUT.
 */
package com.lantavel.android.pornblocker.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lantavel.android.pornblocker.DisconnectVPN;
import com.lantavel.android.pornblocker.R;
import com.lantavel.android.pornblocker.dialog.MasterPasswordDialog;
import com.lantavel.android.pornblocker.start.LoginActivity;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code passed to DisconnectVPN for logout.
     */
    public static final int RC_LOGOUT = 101;

    private TextView tvPassword;
    private TextView tvDns;
    private TextView tvLogout;
    private TextView tvHelp;

    private Switch themeSwitch;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvPassword = view.findViewById(R.id.tvUpdatePassword);
        tvDns = view.findViewById(R.id.tvUpdateDns);
        tvLogout = view.findViewById(R.id.tvLogout);
        tvHelp = view.findViewById(R.id.tvHelp);

        themeSwitch = view.findViewById(R.id.themeSwitch);

        tvPassword.setOnClickListener(this);
        tvDns.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        tvHelp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by comparing view identity with the bound fields.
        if (v == tvPassword) {
            if (getContext() == null) {
                return;
            }
            // The flags (isNew=false, isUpdate=true, isAsk=false) select update mode. The callback
            // is empty because the dialog saves the new password itself.
            MasterPasswordDialog dialog = new MasterPasswordDialog(getContext(), false, true,
                    false, () -> {

            });
            dialog.show();
        } else if (v == tvDns) {
            Toast.makeText(getContext(), getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
        } else if (v == tvLogout) {
            if (getContext() == null) {
                return;
            }
            performLogout();
        } else if (v == tvHelp) {
            openHelpAndSupport();
        }
    }

    private void openHelpAndSupport() {
        // Any exception from starting the activity, such as no app being able to open the link, is
        // shown as a toast.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.help_link))));
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void performLogout() {
        Intent intent = new Intent(getContext(), DisconnectVPN.class);
        // The EXTRA_LOGOUT flag asks DisconnectVPN for a logout rather than a plain disconnect.
        // Its result comes back to onActivityResult.
        intent.putExtra(DisconnectVPN.EXTRA_LOGOUT, true);
        startActivityForResult(intent, RC_LOGOUT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_LOGOUT opens the login screen. requestCode is not checked, so any result
        // with that code triggers it.
        if (resultCode == DisconnectVPN.RESULT_LOGOUT && getActivity() != null) {
            LoginActivity.start(getActivity());
        }
    }

}
