/*
 * Robolectric tests of MainActivity. Each test starts the screen fresh and drives its buttons,
 * dialogs and back key. The tests then check labels, toasts, the files the screen keeps in app
 * storage ("myfile", "list", "white") and the service and activity intents it starts. The static
 * helpers start, dialog, press and activated are also used by CallTest to bring the screen into a
 * known state before running the service.
 */
package com.project.advancereplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The expected text when no valid message is saved; CallTest also expects it as the SMS body.
     */
    static final String DEFAULT = "Sorry...I am busy can't able to attend the call. Will get back to you.";
    final Application app = RuntimeEnvironment.getApplication();

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(int which) {
        dialog().getButton(which).performClick();
        // Running the main looper lets work posted by the click finish before the test reads the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The activation's service intent stays queued for the caller to read.
     */
    static MainActivity activated() {
        MainActivity main = start();
        main.button1.performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        return main;
    }

    void write(String file, String text) throws Exception {
        // Writes to the same private files directory that the screen reads when it starts, so it
        // must run before start().
        try (FileOutputStream out = app.openFileOutput(file, Context.MODE_PRIVATE)) {
            out.write(text.getBytes());
        }
    }

    String read(String file) throws Exception {
        return new String(Files.readAllBytes(app.getFileStreamPath(file).toPath()));
    }

    // The service intent that the screen started last: text and serv.
    String started() {
        // Each call removes the intent it returns, so consecutive calls see successive starts.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(Call.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("EXTRA_MESSAGE1") + "|" + intent.getStringExtra("EXTRA_MESSAGE2");
    }

    @Test
    public void firstStartIsDeactivatedWithLayoutLabels() {
        MainActivity main = start();
        assertEquals("DEACTIVATED", main.button2.getText().toString());
        assertFalse(main.button2.isEnabled());
        assertTrue(main.button1.isEnabled());
        assertEquals("EVERYONE", MainActivity.button4.getText().toString());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void startRestoresSavedStates() throws Exception {
        write("myfile", "Call you soon");
        // With "list" as "1", the screen is expected to start activated, with location off, and to
        // start the service with "1".
        write("list", "1");
        write("white", "RPLY LIST");
        MainActivity main = start();
        assertEquals("ACTIVATED", main.button1.getText().toString());
        assertEquals("OFF", MainActivity.button5.getText().toString());
        assertEquals("RPLY LIST", MainActivity.button4.getText().toString());
        assertEquals("Call you soon|1", started());

        // A three-character message falls back to DEFAULT, and "111" is expected to switch
        // location on.
        write("myfile", "abc");
        write("list", "111");
        start();
        assertEquals("ON", MainActivity.button5.getText().toString());
        assertEquals(DEFAULT + "|1", started());

        // With "11", the screen is expected to start without a service and with deactivate
        // disabled.
        write("list", "11");
        main = start();
        assertFalse(main.button2.isEnabled());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void activateAsksFirstAndCancelChangesNothing() {
        MainActivity main = start();
        main.button1.performClick();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("ACTIVATE", main.button1.getText().toString());
        assertNull(shadowOf(app).getNextStartedService());

        main.button1.performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("ACTIVATED", main.button1.getText().toString());
        assertTrue(main.button2.isEnabled());
        assertEquals(DEFAULT + "|1", started());
    }

    @Test
    public void deactivateSendsStop() {
        MainActivity main = activated();
        // Consumes the activation intent, so the next started() sees the stop.
        started();
        main.button2.performClick();
        assertEquals("DEACTIVATED", main.button2.getText().toString());
        assertTrue(main.button1.isEnabled());
        assertEquals(DEFAULT + "|0", started());
    }

    @Test
    public void setMessageKeepsFiveTo149Characters() throws Exception {
        start();
        MainActivity.button3.performClick();
        EditText input = (EditText) shadowOf(dialog()).getView();
        assertEquals(DEFAULT, input.getText().toString());
        // Seven characters, but four without the spaces; the rejection expects the spaces not to
        // count.
        input.setText("  abcd ");
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please enter valid message"));
        assertFalse(app.getFileStreamPath("myfile").exists());

        input = (EditText) shadowOf(dialog()).getView();
        // 150 'x' characters, one more than the allowed 149.
        input.setText(new String(new char[150]).replace('\0', 'x'));
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(app.getFileStreamPath("myfile").exists());

        input = (EditText) shadowOf(dialog()).getView();
        input.setText("Back in ten");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Message Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Back in ten", read("myfile"));
        // Opening the dialog again shows the saved text.
        MainActivity.button3.performClick();
        assertEquals("Back in ten", ((EditText) shadowOf(dialog()).getView()).getText().toString());
    }

    @Test
    public void locationSwitchNeedsGps() {
        MainActivity main = start();
        MainActivity.button5.performClick();
        assertEquals("ON", MainActivity.button5.getText().toString());
        MainActivity.button5.performClick();
        assertEquals("OFF", MainActivity.button5.getText().toString());

        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, switching location on is expected to leave it off and to ask, through a
        // dialog, to open the location settings.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity.button5.performClick();
        assertEquals("OFF", MainActivity.button5.getText().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void replyToToggles() {
        start();
        MainActivity.button4.performClick();
        assertEquals("RPLY LIST", MainActivity.button4.getText().toString());
        MainActivity.button4.performClick();
        assertEquals("EVERYONE", MainActivity.button4.getText().toString());
    }

    @Test
    public void replierListSavesStateAndLabelThenOpensList() throws Exception {
        MainActivity main = activated();
        MainActivity.button5.performClick();
        MainActivity.button4.performClick();
        // The replier-list button is expected to save the state as "111" before showing its
        // dialog; pressing OK there saves the reply-to label and opens the list screen.
        MainActivity.button6.performClick();
        assertEquals("111", read("list"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("RPLY LIST", read("white"));
        assertEquals(TestDatabaseActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpShowsDialog() {
        start().image1.performClick();
        assertEquals(" Advance Call Replier HELP !!", shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void backTwiceSavesAndExitsAndNextStartRestores() throws Exception {
        MainActivity main = activated();
        MainActivity.button4.performClick();
        // The first back press only shows a toast; the second finishes the screen and writes
        // "list".
        main.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals("1", read("list"));

        main = start();
        assertEquals("ACTIVATED", main.button1.getText().toString());
        assertEquals("RPLY LIST", MainActivity.button4.getText().toString());
    }
}
