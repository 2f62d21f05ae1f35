/*
 * Tests the main screen's own-group list and group creation. With no group, the main screen shows
 * a toast and the empty panel. Once groups exist on the backend, openFirstGroup opens the first
 * listed group and returns the details intent, which must carry its id, name, type, member count
 * and logo URL. CreateGroup offers five types, takes a gallery or camera logo, and after submit
 * the backend lists the group with an uploaded logo.
 */
package com.rendador.makemenotify;

import static com.rendador.makemenotify.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.rendador.makemenotify.Activities.CreateGroup;
import com.rendador.makemenotify.Models.UserInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityGroupsTest {

    @Test
    public void myGroupsShowsThePanelWithoutAGroupAndEachGroupWithItsDetails() throws Exception {
        UserInfo user = signedIn("Meera");
        MainActivity empty = start(MainActivity.class);
        waitForToast("You have not created any group yet");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.l1).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.create_gr).getVisibility());

        String id = post("create_group", "user_id", user.user_id, "group_name", "Chess club", "group_description", "",
                "group_type", "Friends", "is_image", "1", "image", base64Png(0x00ff00)).getString("group_id");
        // A second user subscribing brings the expected member count to "2".
        post("subscribe_group", "user_id", newUser("Kiran").user_id, "group_id", id);
        // The logo URL is read from the backend's own list, so the intent must carry that exact
        // string.
        String logo = post("get_my_group_list", "user_id", user.user_id).getJSONArray("group_list")
                .getJSONObject(0).getString("group_logo");
        Intent details = openFirstGroup("Chess club", "Friends", "2");
        assertEquals(id, details.getStringExtra("grp_id"));
        assertEquals("Chess club", details.getStringExtra("grp_name"));
        assertEquals("Friends", details.getStringExtra("grp_type"));
        assertEquals("2", details.getStringExtra("user_count"));
        assertEquals(logo, details.getStringExtra("grp_logo"));
        assertServesImage(logo);
    }

    @Test
    public void createGroupSendsTheChosenTypeAndTheGalleryLogo() throws Exception {
        signedIn("Dev");
        CreateGroup create = start(CreateGroup.class);
        MaterialSpinner spinner = create.findViewById(R.id.spinner);
        waitFor(() -> spinner.getItems() != null);
        // The text reads "School" although item 0 is "Business", because the dropdown omits the
        // selected item and its position 0 is the second type.
        assertEquals(Arrays.asList("Business", "School", "Society", "Friends", "Other"), spinner.getItems());
        spinner.getListView().performItemClick(null, 0, 0);
        assertEquals("School", spinner.getText().toString());

        create.findViewById(R.id.group_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        // The red PNG file comes back as the gallery result, as a picker would return it.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(0xff0000))));
        ((TextView) create.findViewById(R.id.group_name)).setText("Staff room");
        create.findViewById(R.id.submit).performClick();
        // Finishing after submit shows the create request succeeded.
        waitFor(create::isFinishing);

        String logo = openFirstGroup("Staff room", "School", "1").getStringExtra("grp_logo");
        // The logo must be a file under the backend's uploads path; the URL is the failure
        // message.
        assertTrue(logo, logo.startsWith(BACKEND.baseUrl() + "uploads/"));
        assertServesImage(logo);
    }

    @Test
    public void aCameraLogoIsShownAfterTheScreenWasRecreated() throws Exception {
        signedIn("Dev");
        forgetCameraFolder();
        ActivityController<CreateGroup> screen = Robolectric.buildActivity(CreateGroup.class).setup();
        screen.get().findViewById(R.id.group_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        // Recreating while the camera is away replaces the screen, and the new instance must still
        // find the photo.
        CreateGroup create = screen.recreate().get();
        shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
        ImageView logo = create.findViewById(R.id.group_icon);
        // A drawable not built from the default resource means the camera picture was set.
        assertNotEquals(R.drawable.ic_user_default, shadowOf(logo.getDrawable()).getCreatedFromResId());
        // Waiting for the type list lets that screen's pending request finish inside the test.
        waitFor(() -> ((MaterialSpinner) create.findViewById(R.id.spinner)).getItems() != null);
    }
}
