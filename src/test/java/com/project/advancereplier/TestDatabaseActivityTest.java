/*
 * Robolectric tests of the replier list screen. They type into editText1, press add, and check the
 * toast that follows. The rows the adapter shows are compared, by name, with the numbers stored in
 * the database, read through a separate CommentsDataSource. A small content provider and a
 * registered pick activity stand in for the phone's contacts. The tests use them to check that a
 * picked contact fills the field and keeps its name when added.
 */
package com.project.advancereplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TestDatabaseActivityTest {

    TestDatabaseActivity screen;

    TestDatabaseActivity start() {
        // Keeps the screen in a field so that add and shown act on it.
        return screen = Robolectric.buildActivity(TestDatabaseActivity.class).setup().get();
    }

    String add(String typed) {
        ((TextView) screen.findViewById(R.id.editText1)).setText(typed);
        screen.findViewById(R.id.add).performClick();
        // Returns the latest toast, so an add that shows no toast would return the previous one.
        return ShadowToast.getTextOfLatestToast();
    }

    List<String> shown() {
        List<String> rows = new ArrayList<String>();
        for (int row = 0; row < screen.getListAdapter().getCount(); row++) {
            // Each row's text is the Comment's name.
            rows.add(screen.getListAdapter().getItem(row).toString());
        }
        return rows;
    }

    static List<String> stored() {
        CommentsDataSource list = new CommentsDataSource(RuntimeEnvironment.getApplication());
        list.open();
        List<String> numbers = new ArrayList<String>();
        for (Comment comment : list.getAllComments()) {
            numbers.add(comment.number);
        }
        list.close();
        return numbers;
    }

    @Test
    public void showsStoredNumbers() {
        CommentsDataSource list = new CommentsDataSource(RuntimeEnvironment.getApplication());
        list.open();
        list.createComment("Ann", "9876543210");
        // The number is used as its own name, as for a number typed without a contact.
        list.createComment("5550001111", "5550001111");
        list.close();
        start();
        assertEquals(Arrays.asList("Ann", "5550001111"), shown());
    }

    @Test
    public void addKeepsLastTenCharactersWithItsChecks() {
        start();
        // Spaces and the country code are dropped, keeping the last ten digits "9876543210".
        assertEquals("Contact 9876543210 added sucessfully", add("+91 98765 43210"));
        assertEquals("Please prefix country code", add("123456789"));
        assertEquals("Please enter valid phone number", add("12345678"));
        assertEquals("Please enter valid phone number", add("123456789012345"));
        // Its last ten digits equal the number already stored, so it is refused as a duplicate.
        assertEquals("Contact already added", add("00919876543210"));
        assertEquals(Arrays.asList("9876543210"), shown());
        assertEquals(Arrays.asList("9876543210"), stored());
    }

    @Test
    public void addStopsAtTwelve() {
        start();
        // n from 10 to 21 gives twelve different numbers, 9876543210 to 9876543221.
        for (int n = 10; n < 22; n++) {
            add("98765432" + n);
        }
        assertEquals("Max limit of Listed Callers reached", add("9876543299"));
        assertEquals(12, shown().size());
        assertEquals(12, stored().size());
    }

    @Test
    public void deleteRemovesExactlyTheSelectedRows() {
        start();
        add("1111111111");
        add("2222222222");
        add("3333333333");
        ListView rows = screen.getListView();
        // Builds the row views so that getChildAt returns them.
        shadowOf(rows).populateItems();
        // Row 0 is checked, row 1 is checked and unchecked, and row 2 is checked. This leaves the
        // checked entries 0, -1 and 2 with lastChecked 2, so only rows 0 and 2 are deleted.
        rows.getChildAt(0).performClick();
        rows.getChildAt(1).performClick();
        rows.getChildAt(1).performClick();
        rows.getChildAt(2).performClick();
        assertTrue(TestDatabaseActivity.del.isEnabled());
        TestDatabaseActivity.del.performClick();
        assertEquals(Arrays.asList("2222222222"), shown());
        assertEquals(Arrays.asList("2222222222"), stored());
    }

    // The phone's contacts app, which the test brings: one contact with one number.
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Compared by prefix, so a phone-number query with extra path segments still matches.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[] { "data1" });
                phones.addRow(new Object[] { "+1 555 123 4567" });
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[] { ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER });
            contact.addRow(new Object[] { "Alice", "7", "1" });
            return contact;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pickedContactFillsTheFieldAndAddKeepsItsName() {
        // Registers the provider under the contacts authority, so the screen's contact queries
        // reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.android.contacts";
        picker.activityInfo.name = "Picker";
        Intent pick = new Intent(Intent.ACTION_PICK).setType(ContactsContract.Contacts.CONTENT_TYPE);
        // Makes the pick intent resolve to an activity, as on a phone with a contacts app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, picker);
        start();
        screen.findViewById(R.id.contacts).performClick();
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The returned URI ends in id 7, the id the provider's contact row gives.
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        TextView field = (TextView) screen.findViewById(R.id.editText1);
        assertEquals("+1 555 123 4567", field.getText().toString());
        assertEquals("Contact Alice added sucessfully", add(field.getText().toString()));
        assertEquals(Arrays.asList("Alice"), shown());
        // Alice's name is kept, but only the last ten digits of the number are stored.
        assertEquals(Arrays.asList("5551234567"), stored());
    }

    @Test
    public void backOpensMainScreen() {
        // Back is expected to open the main screen.
        start().onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
