/*
 * Opens the contacts screen from a connected main screen and adds contacts either by typing them
 * or by picking one through the phone's contacts picker, then checks the watch's numbered slots. A
 * number already listed and an empty name are each refused with a toast. Deleting rows frees their
 * slots, and later adds fill the lowest free slots first. Once the store holds more than twenty
 * contacts, a new add is refused. PhoneRow answers the picked uri with one row of name and number.
 */
package com.obnoro.profit.setting.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.obnoro.profit.R;
import com.obnoro.profit.data.DataBase;
import com.obnoro.profit.data.PhoneBookModel;
import com.obnoro.profit.setting.SettingScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 17: contacts typed or picked from the phone's contacts, checked, deleted by long press,
 * stored and kept in the watch's phone-book slots.
 */
public class ContactsActivityTest extends SettingScreenTest {

    /** Opens the add dialog and types name and number into it. */
    private static Dialog add(Activity screen, String name, String number) {
        // The add button shows a dialog, and getLatestDialog picks it up.
        click(screen, R.id.iv_right);
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        type(dialog, name, number);
        return dialog;
    }

    private static void type(Dialog dialog, String name, String number) {
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_phone_number)).setText(number);
        // Every call ends with the positive button, so a refused entry is typed into the same
        // dialog again, as is done for Cat.
        click(dialog.findViewById(R.id.tv_positive));
    }

    /** Long-presses the row at position and confirms the delete. */
    private static void delete(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.rv_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // A long press asks for confirmation in an alert dialog, and its positive button confirms
        // the delete.
        list.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void contactsAreCheckedStoredAndKeptInTheWatchSlots() {
        ContactsActivity contacts = open(connected(), R.id.rl_contacts, ContactsActivity.class).get();

        add(contacts, "Ann", "555-01");
        // Bob is picked from the phone's contacts
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // add also presses OK once on the empty fields before the dialog is used to pick a
        // contact.
        Dialog dialog = add(contacts, "", "");
        click(dialog.findViewById(R.id.iv_read_contact));
        // The read-contacts button starts an activity for a result; its recorded intent is needed
        // to send the result back to that request.
        Intent pick = shadowOf(contacts).getNextStartedActivityForResult().intent;
        Uri bob = Uri.parse("content://com.android.contacts/data/phones/7");
        // Any query of the picked uri now gets PhoneRow, whose number holds a space.
        shadowOf(app.getContentResolver()).setCursor(bob, new PhoneRow("Bob", "555-02 03"));
        shadowOf(contacts).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(bob));
        click(dialog.findViewById(R.id.tv_positive));
        // a number already listed, then an empty name, are refused
        dialog = add(contacts, "Cat", "555-01");
        assertEquals(contacts.getString(R.string.phone_number_exist), ShadowToast.getTextOfLatestToast());
        type(dialog, "", "555-03");
        assertEquals(contacts.getString(R.string.not_empty), ShadowToast.getTextOfLatestToast());
        type(dialog, "Cat", "555-03");
        // Bob's picked "555-02 03" is stored as 5550203 with its dash and space removed, while a
        // typed number keeps its dash, as Cat's does. Ann holds slot 0, Bob slot 1 and Cat slot 2.
        assertArrayEquals(new String[]{"Bob", "5550203"}, watch.contacts().get(1));
        assertArrayEquals(new String[]{"Cat", "555-03"}, watch.contacts().get(2));

        // Position 0 is Ann; after she is removed the rows shift, so position 1 is Cat and Bob
        // stays in slot 1.
        delete(contacts, 0);
        delete(contacts, 1);
        add(contacts, "Dan", "555-04");
        add(contacts, "Eve", "555-05");
        // Dan takes freed slot 0 and Eve takes slot 2, so slots are refilled from the lowest free
        // number.
        assertEquals("[0, 1, 2]", watch.contacts().keySet().toString());
        assertArrayEquals(new String[]{"Dan", "555-04"}, watch.contacts().get(0));
        assertArrayEquals(new String[]{"Eve", "555-05"}, watch.contacts().get(2));
        // The database holds the same three contacts as the watch.
        assertEquals(3, DataBase.query(PhoneBookModel.class).size());

        // twenty contacts at most
        for (int i = 2; i < 20; i++) {
            // The eighteen rows for i from 2 to 19 are saved straight to the database, skipping
            // the dialog's checks, which brings the count to 21. Their numberIDs overlap slots
            // already in use.
            PhoneBookModel model = new PhoneBookModel();
            model.setName("N" + i);
            model.setPhoneNumber("" + i);
            model.setNumberID(i);
            model.save();
        }
        // A fresh screen reads the stored rows, so its first add is refused.
        ContactsActivity full = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        click(full, R.id.iv_right);
        assertEquals(full.getString(R.string.max_contacts_size), ShadowToast.getTextOfLatestToast());
    }

    /** One row of the phone's contacts, as the picker's uri answers. */
    private static class PhoneRow extends BaseCursor {
        /**
         * The overrides forward to this one-row cursor. It starts before its row, so the first
         * moveToNext lands on the row and the second returns false.
         */
        private final MatrixCursor row = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER});

        /**
         * Each PhoneRow holds exactly the one row given here.
         */
        PhoneRow(String name, String number) {
            row.addRow(new Object[]{name, number});
        }

        /**
         * Only these four calls are forwarded; any other call reaches BaseCursor's own version.
         */
        @Override
        public boolean moveToNext() {
            return row.moveToNext();
        }

        @Override
        public int getColumnIndex(String column) {
            return row.getColumnIndex(column);
        }

        @Override
        public String getString(int column) {
            return row.getString(column);
        }

        @Override
        public void close() {
            // Closing the wrapper closes the inner cursor as well.
            row.close();
        }
    }
}
