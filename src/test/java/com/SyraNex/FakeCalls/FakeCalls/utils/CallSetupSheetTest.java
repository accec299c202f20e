/*
 * Opens the caller setup sheet from the main screen and checks how it fills, validates and saves
 * the caller from typed values, empty fields, a picked character, a gallery picture and a device
 * contact. setUp stores a name and number, builds the main screen and taps callerInfo, then finds
 * the sheet by its tag. Results from the screens the sheet starts are handed back to the main
 * activity, which routes them into the sheet. A small provider registered under the contacts
 * authority answers every query with one phone row.
 */
package com.SyraNex.FakeCalls.FakeCalls.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.SyraNex.FakeCalls.FakeCalls.R;
import com.SyraNex.FakeCalls.FakeCalls.ui.syranex_ActivityCharacters;
import com.SyraNex.FakeCalls.FakeCalls.ui.syranex_firstActivtyMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The caller setup sheet and the characters it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CallSetupSheetTest {
    private Application app;
    private CallSettings settings;
    private syranex_firstActivtyMain main;
    private CallSetupSheet sheet;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = new CallSettings(app);
        // Stored before the main screen is built so the sheet opens with them prefilled.
        settings.setCallerName("Mom");
        settings.setCallerNumber("555 0199");
        main = Robolectric.buildActivity(syranex_firstActivtyMain.class).setup().get();
        main.findViewById(R.id.callerInfo).performClick();
        // Drains the looper so the transaction that shows the sheet has committed before the tag
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        sheet = (CallSetupSheet) main.getSupportFragmentManager().findFragmentByTag("syranex_BottomSheetMain");
    }

    private EditText field(int id) {
        // requireView throws if the sheet has no view, for instance after it has been dismissed.
        return sheet.requireView().findViewById(id);
    }

    private void save() {
        sheet.requireView().findViewById(R.id.save_settings).performClick();
        // Idling lets a dismissal commit, so its removal can be checked right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void prefilledFieldsAreSaved() {
        assertEquals("Mom", field(R.id.edit_enter_name).getText().toString());
        assertEquals("555 0199", field(R.id.edit_number).getText().toString());
        field(R.id.edit_enter_name).setText("Lawyer");
        field(R.id.edit_number).setText("555 0123");
        save();
        assertEquals("Lawyer", settings.getCallerName());
        assertEquals("555 0123", settings.getCallerNumber());
        // A valid save dismisses the sheet, so the tag no longer finds it.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("syranex_BottomSheetMain"));
    }

    @Test
    public void anEmptyNameOrNumberShowsItsErrorAndSavesNothing() {
        // Each empty field is caught in turn: first the name, then the number with a valid name;
        // neither save changes the stored caller and the sheet stays added.
        field(R.id.edit_enter_name).setText("");
        save();
        assertEquals("Please enter a name", field(R.id.edit_enter_name).getError().toString());
        field(R.id.edit_enter_name).setText("Boss");
        field(R.id.edit_number).setText("");
        save();
        assertEquals("Please enter a number", field(R.id.edit_number).getError().toString());
        assertEquals("Mom", settings.getCallerName());
        assertTrue(sheet.isAdded());
    }

    @Test
    public void aCharacterFillsTheSheet() {
        // The character screen is started for a result, so its intent is taken from that queue and
        // used to build the character screen.
        sheet.requireView().findViewById(R.id.character_item).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(syranex_ActivityCharacters.class.getName(), request.intent.getComponent().getClassName());

        syranex_ActivityCharacters characters = Robolectric.buildActivity(syranex_ActivityCharacters.class, request.intent).setup().get();
        RecyclerView grid = characters.findViewById(R.id.recycler_view);
        // The grid holds 12 characters; tapping the second finishes that screen with RESULT_OK and
        // the name in the name extra.
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals("Dad", ((TextView) grid.getChildAt(0).findViewById(R.id.character_name)).getText().toString());
        grid.getChildAt(1).performClick();
        assertTrue(characters.isFinishing());
        Intent picked = shadowOf(characters).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(characters).getResultCode());
        assertEquals("Mom", picked.getStringExtra("name"));

        // Handing the result back to the main screen fills both sheet fields and stores that
        // character's drawable as a resource URI for the caller image.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, picked);
        assertEquals("Mom", field(R.id.edit_enter_name).getText().toString());
        assertEquals("912 55244 1674", field(R.id.edit_number).getText().toString());
        assertEquals(CallSettings.getResourceUri(app, R.drawable.clog_mothr), settings.getCallerImage());
    }

    @Test
    public void aGalleryPictureIsStored() {
        // The picture card asks for an ACTION_PICK result; the returned content URI is stored as a
        // string without pressing save.
        sheet.requireView().findViewById(R.id.fab_circular_card).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/12");
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(picture.toString(), settings.getCallerImage());
    }

    /** The contacts of the device: one phone row. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"Aunt May", "555 0177"});
            return cursor;
        }

        /**
         * Type lookups and writes are not used by the sheet, so these return null or zero.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aContactFillsTheSheet() {
        // Registering under the contacts authority routes the sheet's resolver query for the
        // picked phone row to Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        sheet.requireView().findViewById(R.id.contact_item).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.getData());
        // The appended id 3 does not matter because the provider ignores it; the sheet copies the
        // row's name and number into its fields.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "3")));
        assertEquals("Aunt May", field(R.id.edit_enter_name).getText().toString());
        assertEquals("555 0177", field(R.id.edit_number).getText().toString());
    }
}
