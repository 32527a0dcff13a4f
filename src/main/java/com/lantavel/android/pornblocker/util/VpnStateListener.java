/*
 * Receiver that turns four app-specific broadcast actions into calls on a VpnState listener.
 * listen registers it on the context given to the constructor, and stopListening unregisters it.
 * The two must be paired, because unregistering a receiver that is not registered throws. Each
 * action received is first mapped to a number and then to exactly one callback; any action outside
 * the four calls nothing.
 */
package com.lantavel.android.pornblocker.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class VpnStateListener extends BroadcastReceiver {

    /**
     * These action strings are the contract with whatever sends the broadcasts, which must use
     * them exactly as written.
     */
    public static final String STATE_CONNECTED = "com.lantavel.android.pornblocker.connected";
    public static final String STATE_DISCONNECTED = "com.lantavel.android.pornblocker.disconnected";
    public static final String STATE_CONNECTING = "com.lantavel.android.pornblocker.connecting";
    public static final String STATE_PAUSED = "com.lantavel.android.pornblocker.paused";

    private final Context context;
    private final VpnState listener;

    public VpnStateListener(Context context, VpnState listener) {
        this.context = context;
        this.listener = listener;
    }

    public void listen() {
        IntentFilter filters = new IntentFilter();
        filters.addAction(STATE_CONNECTED);
        filters.addAction(STATE_DISCONNECTED);
        filters.addAction(STATE_CONNECTING);
        filters.addAction(STATE_PAUSED);
        context.registerReceiver(this, filters);
    }

    public void stopListening() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        // A null listener is allowed and makes the receiver ignore every broadcast.
        if (listener == null) {
            return;
        }

        // The value stays -1 for an action that does not match, and the second switch then has no
        // case for it; for example, STATE_PAUSED maps to 3 and reaches statePaused.
        int state = -1;
        switch (action) {
            case STATE_CONNECTED:
                state = 1;
                break;
            case STATE_DISCONNECTED:
                state = 2;
                break;
            case STATE_CONNECTING:
                state = 0;
                break;
            case STATE_PAUSED:
                state = 3;
                break;
        }

        switch (state) {
            case 0:
                listener.stateConnecting();
                break;
            case 1:
                listener.stateConnected();
                break;
            case 2:
                listener.stateDisconnected();
                break;
            case 3:
                listener.statePaused();
                break;
        }
    }

    public interface VpnState {
        void stateConnecting();
        void stateConnected();
        void statePaused();
        void stateDisconnected();
    }
}
