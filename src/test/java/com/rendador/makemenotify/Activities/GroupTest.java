/*
 * Robolectric tests of the group screens against the backend from TestSupport. They cover the post
 * list and sending in GroupDetailsActivity, the subscriber list in GroupSettingActivity, loading,
 * saving and deleting in EditGroupActivity, and the blank-name checks in CreateGroup and
 * EditGroupActivity. Groups are created by posting straight to the backend as one signed-in owner,
 * kept in a field for the test. Screens are started with the grp_id, grp_name and user_count
 * extras they read.
 */
package com.rendador.makemenotify.Activities;

import static com.rendador.makemenotify.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.rendador.makemenotify.MainActivity;
import com.rendador.makemenotify.Models.UserInfo;
import com.rendador.makemenotify.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    /**
     * Signed in by the first newGroup call; JUnit makes a new instance for each test, so each test
     * gets its own owner.
     */
    private UserInfo owner;

    private String newGroup(String name, String logo) throws Exception {
        owner = owner != null ? owner : signedIn("Owner");
        // An empty logo string sends is_image "0"; any other string is sent as the image with
        // is_image "1".
        return post("create_group", "user_id", owner.user_id, "group_name", name, "group_description", "About " + name,
                "group_type", "School", "is_image", logo.isEmpty() ? "0" : "1", "image", logo).getString("group_id");
    }

    private static Intent group(String id) {
        // The name and count are fixed extras rather than the group's real values, so a screen
        // showing "Class 5" or "7" proves it reads the intent.
        return new Intent().putExtra("grp_id", id).putExtra("grp_name", "Class 5").putExtra("user_count", "7");
    }

    @Test
    public void groupPostsLoadInOrderAndASentPostShowsTheNewList() throws Exception {
        String id = newGroup("Class 5", "");
        post("send_post", "user_id", owner.user_id, "group_id", id, "post", "Exam on Monday");
        post("send_post", "user_id", owner.user_id, "group_id", id, "post", "Bring a pen");
        GroupDetailsActivity details = start(GroupDetailsActivity.class, group(id));
        assertEquals("Class 5", ((TextView) details.findViewById(R.id.text_title)).getText().toString());
        RecyclerView list = details.findViewById(R.id.group_message_recycler);
        // The adapter is set once the post list arrives, so its presence marks the load as done.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Exam on Monday", text(row(list, 0), R.id.message));
        assertEquals("Bring a pen", text(row(list, 1), R.id.message));

        TextView message = details.findViewById(R.id.message_txt);
        // The first click comes with an empty box; the zero-toast check at the end expects it to
        // be ignored without a toast.
        details.findViewById(R.id.send).performClick();
        message.setText("Holiday on Friday");
        // Idling the main looper runs pending UI work before the real send.
        shadowOf(details.getMainLooper()).idle();
        details.findViewById(R.id.send).performClick();
        // The box is cleared at send time, and the list then reloads to three posts with the new
        // one last.
        assertEquals("", message.getText().toString());
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Holiday on Friday", text(row(list, 2), R.id.message));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void groupSettingsListsEachSubscriberWithOwnPhotoOrNoResult() throws Exception {
        String id = newGroup("Class 5", "");
        String mobile = newMobile();
        // Registers a second user with a PNG photo and verifies them with the OTP the backend
        // issued, so they can subscribe.
        String userId = post("user_registration", "mobile_number", mobile, "name", "Nila", "email", "", "password",
                "password1", "device_token", "t", "device_type", "Android", "is_image", "1", "image", base64Png(0x0000ff))
                .getJSONObject("user_details").getString("user_id");
        post("verify_user", "user_id", userId, "otp", otp(mobile));
        post("subscribe_group", "user_id", userId, "group_id", id);

        GroupSettingActivity settings = start(GroupSettingActivity.class, group(id));
        assertEquals("7", text(settings.getWindow().getDecorView(), R.id.total_count));
        RecyclerView list = settings.findViewById(R.id.recycler_subcribe_list);
        waitFor(() -> list.getAdapter() != null);
        // Two rows are expected, with Nila at index 1; the owner's later unsubscribe shows the
        // owner is the other subscriber.
        assertEquals(2, list.getAdapter().getItemCount());
        View nila = row(list, 1);
        assertEquals("Nila", text(nila, R.id.name));
        // The digits after the sixth are shown behind six asterisks; for a ten-digit number that
        // is the last four.
        assertEquals("Mobile :  ******" + mobile.substring(6), text(nila, R.id.contact_no));
        ImageView photo = nila.findViewById(R.id.user_img);
        // The photo counts as loaded once the drawable is no longer the ic_team placeholder.
        waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.ic_team);

        // With both subscribers gone, the screen is expected to hide the list and show no_result.
        post("unsubscribe_group", "user_id", owner.user_id, "group_id", id);
        post("unsubscribe_group", "user_id", userId, "group_id", id);
        GroupSettingActivity none = start(GroupSettingActivity.class, group(id));
        waitFor(() -> none.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.recycler_subcribe_list).getVisibility());
    }

    @Test
    public void editGroupLoadsTheGroupAndSavesTheChanges() throws Exception {
        String id = newGroup("Class 5", base64Png(0xffff00));
        // The logo URL is read from the backend first, to compare with what the editor keeps in
        // grp_logo.
        String logo = post("group_details", "user_id", owner.user_id, "group_id", id)
                .getJSONObject("group_details").getString("group_logo");
        EditGroupActivity edit = start(EditGroupActivity.class, group(id));
        TextView name = edit.findViewById(R.id.group_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Class 5", name.getText().toString());
        assertEquals("About Class 5", text(edit.getWindow().getDecorView(), R.id.description));
        // The spinner shows the current group type as its hint rather than as a selected item.
        assertEquals("School", ((MaterialSpinner) edit.findViewById(R.id.spinner)).getHint().toString());
        assertEquals(logo, edit.grp_logo);
        assertServesImage(logo);

        name.setText("Class 6");
        ((TextView) edit.findViewById(R.id.description)).setText("New term");
        edit.findViewById(R.id.update).performClick();
        waitForToast("Group updated successfully");
        openFirstGroup("Class 6", "School", "1");
        // The saved description is read back from the backend's own group list.
        assertEquals("New term", post("get_my_group_list", "user_id", owner.user_id)
                .getJSONArray("group_list").getJSONObject(0).getString("group_description"));
    }

    @Test
    public void deleteGroupClosesEditAndSettingsAndLeavesNoGroup() throws Exception {
        String id = newGroup("Class 5", "");
        GroupSettingActivity settings = start(GroupSettingActivity.class, group(id));
        settings.findViewById(R.id.linear_edit_grp).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(settings).getNextStartedActivityForResult();
        // Settings opens the editor for a result with request code 3000. After a delete the editor
        // returns RESULT_OK, and settings is expected to finish when that result is fed back.
        assertEquals(3000, edit.requestCode);
        EditGroupActivity editor = Robolectric.buildActivity(EditGroupActivity.class, edit.intent).setup().get();
        editor.findViewById(R.id.delete_grp).performClick();
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(settings).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertTrue(settings.isFinishing());
        // A fresh main screen then shows that the owner has no groups left.
        start(MainActivity.class);
        waitForToast("You have not created any group yet");
    }

    @Test
    public void blankGroupNamesAreRefused() throws Exception {
        String id = newGroup("Class 5", "");
        CreateGroup create = start(CreateGroup.class);
        // Submitting with an empty name shows the snackbar and keeps the screen open; the editor
        // applies the same rule once its loaded name is cleared.
        create.findViewById(R.id.submit).performClick();
        assertSnackbar(create, R.string.please_enter_grp_name);
        assertFalse(create.isFinishing());

        EditGroupActivity edit = start(EditGroupActivity.class, group(id));
        TextView name = edit.findViewById(R.id.group_name);
        waitFor(() -> name.getText().length() > 0);
        name.setText("");
        edit.findViewById(R.id.update).performClick();
        assertSnackbar(edit, R.string.please_enter_grp_name);
    }
}
