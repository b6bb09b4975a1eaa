/*
 * Receives phone-state broadcasts and, while the "call" switch in UserData is on, relays the
 * ringing, off-hook and idle states as broadcasts limited to this app. Ringing carries the
 * incoming number under phone_number. Each state has its own static timestamp, so a repeat of that
 * state within 2000 ms is dropped.
 */
package com.obnoro.profit.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obnoro.profit.data.UserData;

public class PhonePush extends BroadcastReceiver {
    public static final String TAG = PhonePush.class.getSimpleName();
    public static final boolean DEBUG = true;

    /**
     * Last-send times in ms per state, shared by all instances in the process. Starting at 0 lets
     * the first event of each state through.
     */
    private static long BROAD_INCOMING_TIME = 0;
    private static long BROAD_OFFHOOK_TIME = 0;
    private static long BROAD_IDLE_TIME = 0;

    public PhonePush() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (DEBUG) Log.i(TAG, "onReceive() : " + action);

        if (action.equals("android.intent.action.PHONE_STATE")) {

            if (!UserData.getInstance().getBool("call", false)) return;

            String state = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);

            if (state == null) return;

            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                if (DEBUG) Log.i(TAG, "EXTRA_STATE_RINGING");

                String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                // A ringing event needs a number. The time is updated only when a broadcast goes
                // out, so rings at 0 and 1500 ms send once, and another at 2500 ms sends again.
                if ((System.currentTimeMillis() - BROAD_INCOMING_TIME) > 2000 && number != null) {
                    Intent home_incoming = new Intent("com.profit.home_incoming");
                    home_incoming.setPackage(context.getPackageName());
                    home_incoming.putExtra("phone_number", number);
                    context.sendBroadcast(home_incoming);

                    BROAD_INCOMING_TIME = System.currentTimeMillis();
                } else {
                    if (DEBUG) Log.e(TAG, number == null ? "number is null" : "BROAD_INCOMING_TIME is busy");
                }

            } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                if (DEBUG) Log.i(TAG, "EXTRA_STATE_OFFHOOK");
                if ((System.currentTimeMillis() - BROAD_OFFHOOK_TIME) > 2000) {
                    Intent phoneStateCall = new Intent("com.profit.phone_offhook");
                    phoneStateCall.setPackage(context.getPackageName());
                    context.sendBroadcast(phoneStateCall);
                }

                // Unlike ringing, this time is updated even when nothing is sent. Off-hook events
                // at 0, 1500 and 3000 ms send only the first, because each gap from the previous
                // event is under 2000 ms.
                BROAD_OFFHOOK_TIME = System.currentTimeMillis();

            } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if (DEBUG) Log.i(TAG, "EXTRA_STATE_IDLE");

                if ((System.currentTimeMillis() - BROAD_IDLE_TIME) > 2000) {
                    Intent phoneStateCall = new Intent("com.profit.phone_idle");
                    phoneStateCall.setPackage(context.getPackageName());
                    context.sendBroadcast(phoneStateCall);
                }

                // Same rule as off-hook: every idle event restarts the 2000 ms window.
                BROAD_IDLE_TIME = System.currentTimeMillis();
            }
        }
    }
}
