/*
 * Runs as a started service that answers missed calls with an SMS for as long as it is switched
 * on. Each start with extras first stores the reply text. It then either registers one call-state
 * listener or unregisters it and stops the service. The listener tracks call states and calls
 * reply when a ring ends without being answered. reply reads the labels of MainActivity's static
 * button4 and button5 to decide whether the caller must be in the stored list, checked through
 * CommentsDataSource, and whether to add the last known location.
 */
package com.project.advancereplier;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Replies to missed calls by SMS. MainActivity starts it with "EXTRA_MESSAGE1", the reply text,
 * and "EXTRA_MESSAGE2": "1" replies from then on, "0" stops.
 */
public class Call extends Service {

    private TelephonyManager telephonyManager;
    private PhoneStateListener listener;
    /**
     * Overwritten by every start that has extras, so a later start changes what the already
     * registered listener sends.
     */
    private String message;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start with no intent or no extras leaves the listener and the text as they were.
        Bundle bun = intent == null ? null : intent.getExtras();
        if (bun == null) {
            return START_NOT_STICKY;
        }
        message = bun.getString("EXTRA_MESSAGE1");
        // Any value other than "1", including a missing flag, switches replies off.
        if (!"1".equals(bun.getString("EXTRA_MESSAGE2"))) {
            if (listener != null) {
                // telephonyManager is always set here, because it is assigned in the same block
                // that creates the listener.
                telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
                listener = null;
            }
            stopSelf();
            return START_NOT_STICKY;
        }
        // One listener however often the service is started: one missed call, one SMS.
        if (listener == null) {
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            listener = new PhoneStateListener() {
                // Starts as idle, so an idle event that arrives before any ringing triggers no
                // reply.
                int last = TelephonyManager.CALL_STATE_IDLE;
                String number;

                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    // The idle event carries no number: the ringing one is kept. Ringing straight
                    // back to idle, never off hook, is a missed call.
                    if (state == TelephonyManager.CALL_STATE_RINGING) {
                        number = incomingNumber;
                    } else if (state == TelephonyManager.CALL_STATE_IDLE
                            && last == TelephonyManager.CALL_STATE_RINGING) {
                        reply(number);
                    }
                    // Saved after the check so the next event sees the previous state. For
                    // ringing, then off hook, then idle, last is off hook at the idle event and no
                    // SMS is sent.
                    last = state;
                }
            };
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // If the process is killed, the system redelivers the last intent, and that start
        // registers the listener again with the same text.
        return START_REDELIVER_INTENT;
    }

    void reply(String number) {
        if (TextUtils.isEmpty(number) || !replyTo(number)) {
            return;
        }
        String text = message;
        // The null check covers a process in which MainActivity has not set its static buttons; in
        // that case no location is added.
        if (MainActivity.button5 != null && "ON".equals(MainActivity.button5.getText().toString())) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // With enabledOnly false, a disabled provider may be chosen; its last known location
            // can then be null, and the text is left unchanged.
            String provider = locationManager.getBestProvider(new Criteria(), false);
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                // Also stores the coordinates in MainActivity's static fields.
                MainActivity.lat1 = location.getLatitude();
                MainActivity.lng1 = location.getLongitude();
                text = text + "\nMy location: " + MainActivity.lat1 + ", " + MainActivity.lng1;
            }
        }
        SmsManager sms = SmsManager.getDefault();
        // Element 0 is the number of SMS parts the text needs. More than one part is sent as a
        // multipart message, so a long reply with an added location is not cut off.
        if (SmsMessage.calculateLength(text, false)[0] > 1) {
            sms.sendMultipartTextMessage(number, null, sms.divideMessage(text), null, null);
        } else {
            sms.sendTextMessage(number, null, text, null, null);
        }
    }

    // With "RPLY LIST" only callers whose number ends in a stored one; else everyone.
    private boolean replyTo(String number) {
        // The list is applied only when the label is exactly "RPLY LIST".
        if (MainActivity.button4 == null || !"RPLY LIST".equals(MainActivity.button4.getText().toString())) {
            return true;
        }
        // A fresh data source is opened on each call, and the finally block closes it even after
        // an early return.
        CommentsDataSource datasource = new CommentsDataSource(this);
        datasource.open();
        try {
            for (Comment comment : datasource.getAllComments()) {
                // A suffix match lets a stored "9876543210" match the caller "+919876543210".
                if (number.endsWith(comment.number)) {
                    return true;
                }
            }
            return false;
        } finally {
            datasource.close();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }
}
