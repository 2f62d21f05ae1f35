/*
 * Robolectric tests of ContactActivity. The screen reads the phone's contacts, stores them in
 * ContactDatabase and suggests a group to checked contacts who use the app. A fake provider,
 * Phones, is registered under the contacts authority so that the screen's query returns fixed
 * rows. One test walks the full path from the subscriptions list to the backend. The other covers
 * the runtime permission request and the refusals for nothing checked or no app user.
 */
package com.rendador.makemenotify.Activities;

import static com.rendador.makemenotify.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.rendador.makemenotify.DatabaseManager.ContactDatabase;
import com.rendador.makemenotify.Models.ContactItem;
import com.rendador.makemenotify.Models.UserInfo;
import com.rendador.makemenotify.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    /** The phone's contacts: display name and number a row. */
    public static class Phones extends ContentProvider {
        /**
         * Starts empty; phones() replaces it with the rows for the current test.
         */
        String[][] rows = {};

        public boolean onCreate() { return true; }

        /**
         * Ignores the uri, projection, selection and order and returns every row with two columns,
         * so any filtering or sorting the test sees is done by the app.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            for (String[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        public String getType(Uri uri) { return null; }

        public Uri insert(Uri uri, ContentValues values) { return null; }

        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static void phones(String[]... rows) {
        // setupContentProvider creates and registers a fresh provider under
        // ContactsContract.AUTHORITY and returns it, so each call sets the rows that later queries
        // see.
        Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY).rows = rows;
    }

    @Test
    public void theInviteLinkSuggestsTheGroupToACheckedContactWhoUsesTheApp() throws Exception {
        UserInfo owner = newUser("Meera");
        String group = group(owner, "Cricket club");
        UserInfo friend = newUser("Asha");
        UserInfo me = signedIn("Kiran");
        post("subscribe_group", "user_id", me.user_id, "group_id", group);
        // Four contacts test number cleanup: a dashed number, the friend's number with a +91
        // prefix and again with a leading 0, and a five-digit number. The assertions below expect
        // two stored rows, the friend's number once and 8123456789, with the short number dropped.
        phones(new String[]{"Zed", "81234-56789"}, new String[]{"Asha", "+91 " + friend.mobile_no},
                new String[]{"Short", "12345"}, new String[]{"Asha work", "0" + friend.mobile_no});
        // Permission is granted before the screen starts, so no request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        SubscriptionActivity subscriptions = start(SubscriptionActivity.class);
        // The invite link on the first subscription row starts ContactActivity for that group.
        row(loaded(subscriptions, R.id.recycler_subscription), 0).findViewById(R.id.l1_invite).performClick();
        ContactActivity screen = start(ContactActivity.class, shadowOf(subscriptions).getNextStartedActivity());

        // getAllContact orders by name, so index 0 is Asha and index 1 is Zed.
        List<ContactItem> stored = new ContactDatabase(screen).getAllContact();
        assertEquals(2, stored.size());
        assertEquals(friend.mobile_no, stored.get(0).number);
        assertEquals("8123456789", stored.get(1).number);
        // Row 0 is checked to be Asha before it is ticked.
        CheckBox asha = row(screen.findViewById(R.id.recycler_contact), 0).findViewById(R.id.check);
        assertEquals("Asha", asha.getText().toString());
        asha.performClick();
        screen.findViewById(R.id.send).performClick();
        // The toast reports how many users the suggestion reached.
        waitForToast("Group suggested to 1 user");
        assertTrue(screen.isFinishing());

        // The friend then sees the group in their suggestion list, plus a message naming the
        // sender and the group.
        assertEquals(group, post("group_suggestion_list", "user_id", friend.user_id)
                .getJSONArray("suggestion_list").getJSONObject(0).getString("group_id"));
        assertEquals("Kiran suggested you the group Cricket club.", post("user_message_list", "user_id", friend.user_id)
                .getJSONArray("message_list").getJSONObject(0).getString("message"));
    }

    @Test
    public void invitingAsksForThePermissionAndRefusesNothingCheckedOrNoUser() throws Exception {
        UserInfo me = signedIn("Kiran");
        phones(new String[]{"Zed", "8123456789"});
        ContactActivity screen = start(ContactActivity.class, new Intent().putExtra("grp_id", group(me, "Chess")));
        // Without READ_CONTACTS the screen asks for it on start; the request code is fed back into
        // onRequestPermissionsResult to act out the user's answer.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, asked.requestedPermissions);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial shows no_result, and granting afterwards loads the one fake contact.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_result).getVisibility());
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView contacts = screen.findViewById(R.id.recycler_contact);
        assertEquals(1, contacts.getAdapter().getItemCount());

        screen.findViewById(R.id.send).performClick();
        // Sending with nothing checked is refused on the device. With one contact checked, the
        // toast expects that no app user has that number, and the screen stays open.
        assertSnackbar(screen, R.string.select_contacts);
        row(contacts, 0).findViewById(R.id.check).performClick();
        screen.findViewById(R.id.send).performClick();
        waitForToast("None of these numbers uses the app");
        assertFalse(screen.isFinishing());
    }
}
