/*
 * Robolectric tests that run Call with the intents MainActivity actually starts, obtained through
 * the helpers of MainActivityTest. call feeds sequences of call states to the shadow
 * TelephonyManager. sent reads and clears the last SMS recorded by the shadow SmsManager, so each
 * assertion sees only what was sent since the previous one. One ServiceController per test stands
 * for the one running service instance.
 */
package com.project.advancereplier;

import static android.telephony.TelephonyManager.CALL_STATE_IDLE;
import static android.telephony.TelephonyManager.CALL_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.CALL_STATE_RINGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

    static final String CALLER = "+919876543210";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of the default SmsManager, which also records the texts the service sends.
     */
    final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
    /**
     * Created on the first start, then reused, so later starts reach the same instance and its
     * listener.
     */
    ServiceController<Call> service;

    // Hands the service the intent that the main screen started, as the system does.
    void runStartedService() {
        if (service == null) {
            service = Robolectric.buildService(Call.class, shadowOf(app).getNextStartedService()).create();
        } else {
            // A later start hands the same service the next intent, as the system does for a
            // running service.
            service.withIntent(shadowOf(app).getNextStartedService());
        }
        // Delivers onStartCommand with flags 0 and start id 1.
        service.startCommand(0, 1);
    }

    // As on a phone, only the ringing event carries the number.
    void call(String number, int... states) {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        for (int state : states) {
            shadowOf(phone).setCallState(state, state == CALL_STATE_RINGING ? number : null);
        }
    }

    String sent() {
        ShadowSmsManager.TextSmsParams last = sms.getLastSentTextMessageParams();
        // Cleared so that a later sent() returns null unless a new SMS was sent.
        sms.clearLastSentTextMessageParams();
        return last == null ? null : last.getDestinationAddress() + "|" + last.getText();
    }

    @Test
    public void missedCallGetsSavedTextOthersNone() {
        MainActivityTest.activated();
        runStartedService();
        call(CALLER, CALL_STATE_RINGING, CALL_STATE_IDLE);
        assertEquals(CALLER + "|" + MainActivityTest.DEFAULT, sent());

        // An answered call, whose idle event follows off hook, and a call that never rings are
        // both expected to send nothing.
        call(CALLER, CALL_STATE_RINGING, CALL_STATE_OFFHOOK, CALL_STATE_IDLE);
        call(CALLER, CALL_STATE_OFFHOOK, CALL_STATE_IDLE);
        assertNull(sent());
    }

    @Test
    public void deactivateStopsRepliesAfterRestart() {
        MainActivity main = MainActivityTest.activated();
        runStartedService();
        // Pressing back twice saves the state and finishes the screen.
        main.onBackPressed();
        main.onBackPressed();
        // The restarted screen restores the activated state and starts the service again.
        main = MainActivityTest.start();
        runStartedService();
        // Deactivating sends the stop flag.
        main.button2.performClick();
        runStartedService();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        call(CALLER, CALL_STATE_RINGING, CALL_STATE_IDLE);
        assertNull(sent());
    }

    @Test
    public void replierListRepliesOnlyToStoredNumbers() {
        CommentsDataSource list = new CommentsDataSource(app);
        list.open();
        list.createComment("Ann", "9876543210");
        list.close();
        MainActivityTest.activated();
        MainActivity.button4.performClick();
        runStartedService();
        // This caller does not end in the stored "9876543210", so it is expected to get no reply.
        call("+915550001111", CALL_STATE_RINGING, CALL_STATE_IDLE);
        assertNull(sent());
        call(CALLER, CALL_STATE_RINGING, CALL_STATE_IDLE);
        assertEquals(CALLER + "|" + MainActivityTest.DEFAULT, sent());
    }

    @Test
    public void locationOnAddsLocationWhenKnown() {
        MainActivity main = MainActivityTest.start();
        MainActivity.button5.performClick();
        // Location is switched on before activating, but no last known location is set yet, so the
        // first reply is plain.
        main.button1.performClick();
        MainActivityTest.press(AlertDialog.BUTTON_POSITIVE);
        runStartedService();
        call(CALLER, CALL_STATE_RINGING, CALL_STATE_IDLE);
        assertEquals(CALLER + "|" + MainActivityTest.DEFAULT, sent());

        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // A location is set for every provider, so whichever one getBestProvider picks has one.
        for (String provider : manager.getAllProviders()) {
            Location location = new Location(provider);
            location.setLatitude(12.5);
            location.setLongitude(77.25);
            shadowOf(manager).setLastKnownLocation(provider, location);
        }
        call(CALLER, CALL_STATE_RINGING, CALL_STATE_IDLE);
        // The coordinates appear as Java formats doubles, giving "12.5" and "77.25".
        assertEquals(CALLER + "|" + MainActivityTest.DEFAULT + "\nMy location: 12.5, 77.25", sent());
        assertEquals(12.5, MainActivity.lat1, 0);
    }
}
