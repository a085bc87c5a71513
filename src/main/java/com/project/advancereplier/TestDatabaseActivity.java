/*
 * Keeps a short stored list of callers: on creation it opens a CommentsDataSource, loads every
 * stored Comment into a single-choice list, and clicks on the add, delete and contacts buttons
 * arrive in onClick. A number typed in the text field, or one filled in from the system contact
 * picker through onActivityResult, is normalized and saved with createComment. Deletion removes
 * the positions recorded in Adapter.checked and then reloads the whole list from storage. The name
 * field carries a picked contact's display name from onActivityResult into the next add. The data
 * source is opened in onResume and closed in onPause.
 */
package com.project.advancereplier;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class TestDatabaseActivity extends ListActivity {

    /**
     * Request code passed to startActivityForResult for the contact picker and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_SELECT_CONTACT = 1;
    private CommentsDataSource datasource;
    private static final String DEBUG_TAG = "Contact List";
    /**
     * Display name of the last picked contact; when it is null, add stores the number itself as
     * the name.
     */
    String name = null;
    String cNumber, txt1;
    static Button del;
    TextView tv1;
    public static List<Comment> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_database);

        tv1 = (TextView) findViewById(R.id.editText1);
        del = (Button) findViewById(R.id.delete);
        // Starts disabled; the handlers below disable it again after each add, contact pick or
        // delete.
        del.setEnabled(false);
        datasource = new CommentsDataSource(this);
        datasource.open();

        // Copied into a fresh ArrayList so the adapter holds its own mutable list, which
        // adapter.add later appends to.
        List<Comment> values = datasource.getAllComments();
        list = new ArrayList<Comment>();
        list.addAll(values);
        // show the stored contacts in the ListView
        ArrayAdapter<Comment> adapter = new Adapter(this,android.R.layout.simple_list_item_single_choice, list);
        setListAdapter(adapter);
    }

    // Will be called via the onClick attribute
    // of the buttons in the layout
    @SuppressWarnings("unchecked")
    public void onClick(View view) {
        @SuppressWarnings("rawtypes")
        ArrayAdapter<Comment> adapter = (ArrayAdapter<Comment>) getListAdapter();
        Comment comment = null;
        switch (view.getId()) {
        case R.id.add:
            // Resets Adapter.lastChecked to 0 and all 100 entries of Adapter.checked to -1 before
            // adding. The delete branch skips -1 entries.
            Adapter.lastChecked = 0;
            for(int x = 0; x < 100; x++)
                Adapter.checked[x] = -1;
            del.setEnabled(false);

            //Removing all spaces
            txt1 = tv1.getText().toString().trim();
            // Turning spaces into @ and then deleting every @ removes spaces and any @ typed, e.g.
            // "+44 1234 567890" becomes "+441234567890" (13 characters).
            txt1 = txt1.replaceAll(" ", "@");
            txt1 = txt1.replaceAll("@", "");

        // With 12 or more entries already shown the add is refused, so this button never grows the
        // list past 12.
        if(adapter.getCount()>11){
            Toast.makeText(getBaseContext(), "Max limit of Listed Callers reached", Toast.LENGTH_SHORT).show();
            tv1.setText("");
            name = null;
            break;
        }

        // Exactly 9 characters is rejected here, so the branch below only sees 10 to 14
        // characters.
        if(txt1.trim().length() == 9){
            Toast.makeText(getBaseContext(),"Please prefix country code", Toast.LENGTH_SHORT).show();
            break;
        }

        if(txt1.trim().length() >=9 && txt1.trim().length() <= 14) {
            tv1.setText("");
            String phoneNumber = txt1;
            if (phoneNumber.length()==9)
                phoneNumber = "0" + txt1;
            // Keeps the last 10 characters: "+441234567890" gives "1234567890", so the country
            // prefix is dropped and the same number with or without it is stored alike.
            String test = phoneNumber.substring(phoneNumber.length()-10,phoneNumber.length());
            cNumber = test;
            if (name == null)
                name = test;
            comment = datasource.createComment(name, cNumber);

            // A null result from createComment is treated as the number already being stored.
            if(comment == null){
                Toast.makeText(getBaseContext(),"Contact already added", Toast.LENGTH_SHORT).show();
                name = null;
                cNumber = null;
                break;
            }

            adapter.add(comment);
            name = null;
            cNumber = null;
        }
        else {
            Toast.makeText(getBaseContext(),"Please enter valid phone number", Toast.LENGTH_SHORT).show();
            break;
        }

            // Only reached after a successful add, because every failing branch above breaks
            // first, so comment is non-null here.
            Toast.makeText(getBaseContext(), "Contact " + comment.toString()
                    + " added sucessfully", Toast.LENGTH_SHORT).show();

            break;
        case R.id.delete:
            if (getListAdapter().getCount() > 0) {
                // Non-negative entries are used as list positions. The loop runs up to and
                // including Adapter.lastChecked.
                for(int j = 0;j <= Adapter.lastChecked;j++){
                int p = Adapter.checked[j];
                    if(p!=-1) {
                        // The adapter is not changed inside this loop, so the recorded positions
                        // still match the items they were taken from.
                        comment = (Comment) getListAdapter().getItem(p);
                        Toast.makeText(getBaseContext(),"Contact " + comment.toString() + " deleted sucessfully", Toast.LENGTH_SHORT).show();
                        datasource.deleteComment(comment);
                        del.setEnabled(false);
                    }
                }
                // The list is rebuilt from storage instead of removing items one by one, so it
                // shows exactly what remains stored.
                this.datasource = new CommentsDataSource(this);
                this.datasource.open();

                List<Comment> values = datasource.getAllComments();
                list = new ArrayList<Comment>();
                list.addAll(values);
                adapter = new Adapter(this,android.R.layout.simple_list_item_single_choice, list);
                setListAdapter(adapter);
                // Clearing the selections keeps old positions from being applied to the newly
                // loaded list.
                Adapter.lastChecked = 0;
                for(int x = 0; x < 100; x++)
                    Adapter.checked[x] = -1;
            }else
                del.setEnabled(false);
            break;
        case R.id.contacts:
            Adapter.lastChecked = 0;
            for(int x = 0; x < 100; x++)
                Adapter.checked[x] = -1;
            del.setEnabled(false);

            Intent selectContactIntent = new Intent(Intent.ACTION_PICK);
            selectContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);

            // Launches the picker only when some activity can handle the pick intent, since
            // startActivityForResult would otherwise throw.
            if (selectContactIntent.resolveActivity(getPackageManager()) != null)
                startActivityForResult(selectContactIntent, REQUEST_SELECT_CONTACT);
            break;
        }
        // Runs after every branch, including refused adds; after a delete it refers to the newly
        // created adapter.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            Cursor mcursor;
            switch (requestCode) {
            case REQUEST_SELECT_CONTACT:
                Log.w(DEBUG_TAG, "Warning: activity result is ok!");
                Uri contactUri = data.getData();
                // Reads the picked contact's row; the display name is kept in name so the next add
                // stores it with the number.
                mcursor = managedQuery(contactUri, null, null, null, null);
                if (mcursor.moveToFirst()) {
                    name = mcursor.getString(mcursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    final String contactId = mcursor.getString(mcursor
                            .getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                    final String hasPhone = mcursor
                            .getString(mcursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                    // A contact without a phone number clears name, so a later typed number is not
                    // saved under that contact's name.
                    if (hasPhone.equalsIgnoreCase("1")) {
                        final Cursor phones = getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[] { contactId },
                                null);
                        // Only the first phone number of the contact is taken; it is placed in the
                        // text field, and the user must still press add to store it.
                        phones.moveToFirst();
                        cNumber = phones.getString(phones
                                .getColumnIndex("data1"));
                        phones.close();
                        tv1.setText(cNumber);
                    } else
                        name = null;
                }
                break;
            }
        } else {
            Log.w(DEBUG_TAG, "Warning: activity result not ok");
        }
    }
    @Override
    public void onBackPressed(){

        // Back starts MainActivity instead of finishing this activity.
        Intent mainIntent = new Intent(this,MainActivity.class);
        startActivity(mainIntent);
    }

    @Override
    protected void onResume() {
        // Pairs with the close in onPause, so the data source is open while the activity is in the
        // foreground.
        datasource.open();
        super.onResume();
    }

    @Override
    protected void onPause() {
        datasource.close();
        super.onPause();
    }
}
