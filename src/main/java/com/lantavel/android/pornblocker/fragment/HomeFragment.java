/*
 * Runs the home screen's single on/off button for the filtering VPN. When the view is created, a
 * profile is fetched asynchronously and registered with ProfileManager, and a VpnStateListener
 * starts reporting state. The button stays disabled behind a progress bar until a short delay
 * after that. Each click resumes a paused tunnel, starts LaunchVPN, or opens DisconnectVPN for a
 * result, depending on the paused flag and the button's tag. The state callbacks update the text,
 * colour and tag, and record the last connected state in LastStateHelper.
 */
package com.lantavel.android.pornblocker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lantavel.android.pornblocker.DisconnectVPN;
import com.lantavel.android.pornblocker.R;
import com.lantavel.android.pornblocker.helper.LastStateHelper;
import com.lantavel.android.pornblocker.helper.VpnProfileHelper;
import com.lantavel.android.pornblocker.util.VpnStateListener;
import com.google.android.material.button.MaterialButton;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;

public class HomeFragment extends Fragment implements VpnStateListener.VpnState {

    /**
     * Request code matched in onActivityResult to recognise a result coming back from
     * DisconnectVPN.
     */
    public static final int RC_DISCONNECT = 100;

    private MaterialButton btnMain;
    private TextView tvStatus;
    private ProgressBar pbHome;
    private ProfileManager profileManager;
    private VpnProfile vpnProfile;
    private VpnStateListener vpnStateListener;
    /**
     * Set by statePaused and cleared by stateConnected or by a resume, so the next click resumes
     * instead of starting or stopping.
     */
    private boolean paused;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnMain = view.findViewById(R.id.btnMain);
        tvStatus = view.findViewById(R.id.tvStatus);
        pbHome = view.findViewById(R.id.pbHome);
        btnMain.setOnClickListener(v -> onClickMain());

        VpnProfileHelper.getVpnProfile(vpnProfile -> {
            // Without a profile, the listener is never created and the button is never enabled by
            // this code.
            if (vpnProfile == null) {
                return;
            }

            // Now that we have the vpn profile, lets start setting it
            this.vpnProfile = vpnProfile;
            profileManager = ProfileManager.getInstance(getContext());
            profileManager.addProfile(this.vpnProfile);
            profileManager.saveProfileList(getContext());

            vpnStateListener = new VpnStateListener(getContext(), this);
            vpnStateListener.listen();

            // The button is enabled and the spinner hidden after a fixed 1500 ms, whether or not a
            // state callback has arrived by then.
            new Handler().postDelayed(() -> {
                btnMain.setEnabled(true);
                pbHome.setVisibility(View.GONE);
            }, 1500L);
        });
    }

    private void onClickMain() {
        if (getContext() == null) {
            return;
        }
        // The button is disabled until a state callback, or the delayed enable, turns it back on.
        // This blocks repeated clicks while a request is in flight.
        btnMain.setEnabled(false);
        toggleVpnStatus();
    }

    private void toggleVpnStatus() {
        if (vpnProfile != null) {
            startOrStopVPN(vpnProfile);
        }
    }

    /**
     * Resumes a paused vpn, or otherwise either starts or stops the vpn,
     * based on the current state of the main button
     *
     * @param profile OpenVPN profile instance
     */
    private void startOrStopVPN(VpnProfile profile) {
        if (getContext() == null) {
            return;
        }
        // Check if paused, then resume instead
        if (paused) {
            paused = false;
            Intent intent = new Intent(getContext(), OpenVPNService.class);
            intent.setAction(OpenVPNService.RESUME_VPN);
            getContext().startService(intent);

        } else {
            // A tag of 1 is set only by stateConnected. A tag of 0 or no tag yet (null) both lead
            // to starting the VPN.
            if (btnMain.getTag() != null && btnMain.getTag().equals(1)) {
                Intent intent = new Intent(getContext(), DisconnectVPN.class);
                startActivityForResult(intent, RC_DISCONNECT);
            } else {
                startVPN(profile);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed disconnect leaves the UI unchanged. Success updates the UI at once
        // instead of waiting for the listener.
        if (requestCode == RC_DISCONNECT && resultCode == Activity.RESULT_OK) {
            stateDisconnected();
        }
    }

    private void startVPN(VpnProfile profile) {
        // The profile is saved before launching, and LaunchVPN receives only its UUID string as
        // the extra.
        profileManager.saveProfile(getContext(), profile);
        Intent intent = new Intent(getContext(), LaunchVPN.class);
        intent.putExtra(LaunchVPN.EXTRA_KEY, profile.getUUID().toString());
        intent.setAction(Intent.ACTION_MAIN);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // vpnStateListener exists only after the profile callback ran. The vpnProfile check guards
        // against calling it while it is still null.
        if (vpnProfile != null) {
            vpnStateListener.listen();
        }
    }

    @Override
    public void onStop() {
        if (vpnProfile != null) {
            vpnStateListener.stopListening();
        }
        super.onStop();
    }

    @Override
    public void stateConnecting() {
        tvStatus.setText(R.string.starting_protection);
        tvStatus.setTextColor(Color.DKGRAY);
        btnMain.setEnabled(false);
    }

    @Override
    public void stateConnected() {
        if (getContext() == null) {
            return;
        }
        paused = false;
        tvStatus.setText(R.string.your_are_protected_now);
        tvStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.primaryColor));
        btnMain.setEnabled(true);

        btnMain.setText(getString(R.string.de_activate));
        // A red tint marks the button as "deactivate". Tag 1 makes the next click go to
        // DisconnectVPN.
        btnMain.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        btnMain.setTag(1);

        LastStateHelper.saveState(getContext(), true);
    }

    @Override
    public void statePaused() {
        paused = true;
    }

    @Override
    public void stateDisconnected() {
        if (getContext() == null) {
            return;
        }
        tvStatus.setText(R.string.turn_on_protection);
        tvStatus.setTextColor(Color.DKGRAY);
        btnMain.setEnabled(true);

        btnMain.setText(getString(R.string.activate));
        int color = ContextCompat.getColor(getContext(), R.color.primaryColor);
        btnMain.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // Tag 0 makes the next click call startVPN again.
        btnMain.setTag(0);

        LastStateHelper.saveState(getContext(), false);
    }

}
