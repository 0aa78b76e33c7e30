/*
 * Runs the contact screens end to end. AddContactActivity stores BeiDou contacts, and
 * AddressBookActivity lists them in pinyin order with a section index and a search filter; tapping
 * a row returns the chosen number as the screen's result. Phone contacts come from PhoneBook,
 * registered under the contacts authority, which the pick flows of the add, emergency and select
 * screens read. Lists are laid out by hand before their holders are looked up.
 */
package com.norlafen.tdwt.ui.common.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norlafen.tdwt.R;
import com.norlafen.tdwt.Screens;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.ui.setting.activity.AddEmergencyContactActivity_;
import com.norlafen.tdwt.bd.BoxLink;
import com.norlafen.tdwt.ui.common.vo.BoxContact;
import com.norlafen.tdwt.ui.common.vo.BoxContact_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BeiDou contacts entered are stored, sorted by pinyin, found by index and search; a pick opens the conversation. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /** The phone's contacts provider, holding one contact. */
    public static class PhoneBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection and selection, so every query from any screen gets the same
         * single row. The number holds spaces, and the tests expect 13900000000, so the screens
         * keep only its digits.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[] {"赵六", "139 0000 0000"});
            return cursor;
        }
        /**
         * The remaining operations do nothing, since the tests only read.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Holders exist only after a layout pass. Measuring at exactly 480 by 800 and laying out at
     * that size gives the list room for its first rows, so findViewHolderForAdapterPosition(0)
     * finds a holder.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void enteredContactsAreSortedIndexedSearchedAndPicked() throws Exception {
        Constant.token_value = "13800000000";
        String[][] entered = {{"张三", "150111"}, {"李四", "150222"}, {"王五", "150333"}};
        for (String[] contact : entered) {
            // Each contact gets its own add screen in BeiDou number mode, and saving finishes that
            // screen.
            Intent intent = new Intent().putExtra("isAddBeiDouNum", true);
            AddContactActivity_ add = Robolectric.buildActivity(AddContactActivity_.class, intent).setup().get();
            ((EditText) add.findViewById(R.id.addContactNameEdit)).setText(contact[0]);
            ((EditText) add.findViewById(R.id.addContactBoxCardIdEdit)).setText(contact[1]);
            Screens.click(add.findViewById(R.id.saveBtn));
            assertTrue(add.isFinishing());
        }

        Intent intent = new Intent().putExtra("currentMsgMode", 10).putExtra("isBlankMsg", true);
        AddressBookActivity_ book = Robolectric.buildActivity(AddressBookActivity_.class, intent).setup().get();
        // Sorted by the pinyin of the names. They start with L, W and Z, so the order is 李四, 王五,
        // 张三 whatever order they were entered in.
        assertEquals("李四", book.userList.get(0).getName());
        assertEquals("王五", book.userList.get(1).getName());
        assertEquals("张三", book.userList.get(2).getName());
        // W is the second section, so its first row is at position 1.
        assertEquals(1, book.addressBookAdapter.getPositionForSection('W'));

        ((EditText) book.findViewById(R.id.contact_search_edit)).setText("王");
        // The filter may apply after setText returns, so the count is polled until only the one
        // match is left.
        assertTrue(BoxLink.until(() -> book.addressBookAdapter.getItemCount() == 1));
        RecyclerView list = book.findViewById(R.id.contact_recyclerview);
        layOut(list);
        // Tapping the row closes the book with RESULT_OK and puts the contact's number in
        // receiverNumber.
        Screens.click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout));
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        assertEquals("150333", shadowOf(book).getResultIntent().getStringExtra("receiverNumber"));
    }

    @Test
    public void editedContactKeepsItsRowUnderTheNewNameAndNumber() throws Exception {
        // What the home list's edit action does: the stored contact goes to the add screen in edit mode.
        Constant.token_value = "13800000000";
        // Stored straight into the table, in the same form the home list holds a contact.
        BoxContact.upData("150444", "钱七", "", 0);
        BoxContact stored = SQLite.select().from(BoxContact.class).where(BoxContact_Table.boxId.eq("150444")).querySingle();
        // The stored contact with entryMode 1 opens the form already filled, as the name check
        // below shows.
        Intent intent = new Intent().putExtra("boxContact", stored).putExtra("entryMode", 1);
        AddContactActivity_ edit = Robolectric.buildActivity(AddContactActivity_.class, intent).setup().get();
        assertEquals("钱七", ((EditText) edit.findViewById(R.id.addContactNameEdit)).getText().toString());
        ((EditText) edit.findViewById(R.id.addContactNameEdit)).setText("孙八");
        ((EditText) edit.findViewById(R.id.addContactBoxCardIdEdit)).setText("150555");
        Screens.click(edit.findViewById(R.id.saveBtn));
        assertTrue(edit.isFinishing());
        // Saving under a new number leaves no row under the old number and one row under the new
        // number, carrying the new name.
        assertEquals(null, SQLite.select().from(BoxContact.class).where(BoxContact_Table.boxId.eq("150444")).querySingle());
        assertEquals("孙八", SQLite.select().from(BoxContact.class).where(BoxContact_Table.boxId.eq("150555")).querySingle().getName());
    }

    @Test
    public void phoneContactFillsTheAddForms() throws Exception {
        // Registered under ContactsContract.AUTHORITY, so the screens' contact queries reach
        // PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // A BeiDou contact: the phone's own picker answers with the picked row.
        AddContactActivity_ add = Robolectric.buildActivity(AddContactActivity_.class).setup().get();
        Screens.click(add.findViewById(R.id.contactIV));
        // The contact icon starts the system picker, so its intent is read here and answered by
        // hand.
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Any URI works as the picked one, since PhoneBook answers every query with its row.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(ContactsContract.Data.CONTENT_URI));
        assertEquals("13900000000", ((EditText) add.findViewById(R.id.addContactBoxCardIdEdit)).getText().toString());
        assertEquals("赵六", ((EditText) add.findViewById(R.id.addContactNameEdit)).getText().toString());

        // An emergency contact: the contact list hands the tapped row back to the form.
        SharePreManager.INSTANCE.addAttribute(Constant.USER_INFO, "{\"token\":\"t\",\"emergencyContacts\":[],\"terminals\":[]}");
        AddEmergencyContactActivity_ emergency = Robolectric.buildActivity(AddEmergencyContactActivity_.class).setup().get();
        Screens.click(emergency.findViewById(R.id.contactIV));
        Intent select = shadowOf(emergency).getNextStartedActivity();
        // The select screen is built from the intent the form started, so it gets the same extras.
        SelectContactActivity_ list = Robolectric.buildActivity(SelectContactActivity_.class, select).setup().get();
        RecyclerView rows = list.findViewById(R.id.contactRv);
        layOut(rows);
        Screens.click(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_cl));
        // From the emergency form, a tap starts nothing and only sets a result. That result is
        // handed back to the form below.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        shadowOf(emergency).receiveResult(select, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("13900000000", ((EditText) emergency.findViewById(R.id.numberET)).getText().toString());
    }

    @Test
    public void phoneContactPickOpensTheConversationWithItsNumber() throws Exception {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // In the WX_MSG mode a tap opens a conversation instead of returning a result.
        Intent intent = new Intent().putExtra(SelectContactActivity.MSG_MODE, SelectContactActivity.WX_MSG);
        SelectContactActivity_ select = Robolectric.buildActivity(SelectContactActivity_.class, intent).setup().get();
        RecyclerView list = select.findViewById(R.id.contactRv);
        layOut(list);
        Screens.click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_cl));
        Intent next = shadowOf(select).getNextStartedActivity();
        // The conversation is SendBaseMsgActivity, opened with the digits-only number and the same
        // mode.
        assertEquals(SendBaseMsgActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000000", next.getStringExtra("receiverNumber"));
        assertEquals(SelectContactActivity.WX_MSG, next.getIntExtra("currentMsgMode", 0));
    }
}
