/*
 * Covers the subscription, suggestion, post and message lists against the test backend. Each test
 * creates an owner and a group, signs in a second user, and sets subscriptions or suggestions with
 * direct backend calls before starting a screen. Toggling a row's switch sends a request, shows a
 * toast and reloads the list with a new adapter. Binding a row straight from the adapter only sets
 * the switch and must send nothing.
 */
package com.rendador.makemenotify.Activities;

import static com.rendador.makemenotify.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.rendador.makemenotify.Models.UserInfo;
import com.rendador.makemenotify.R;
import com.rendador.makemenotify.Utils.DroidPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Test
    public void theSwitchOfASubscriptionUnsubscribesAndSubscribesAgain() throws Exception {
        UserInfo owner = newUser("Meera");
        // Creates a group owned by this user and returns its id for the backend calls that follow.
        String group = group(owner, "Cricket club");
        // The signed-in user is the one the screens load for; the owner only provides the group.
        UserInfo me = signedIn("Kiran");
        post("subscribe_group", "user_id", me.user_id, "group_id", group);
        SubscriptionActivity screen = start(SubscriptionActivity.class);
        RecyclerView list = loaded(screen, R.id.recycler_subscription);
        View row = row(list, 0);
        assertEquals("Cricket club", text(row, R.id.group_name));
        assertEquals("Group Type : Friends", text(row, R.id.group_type));
        assertEquals("Group Id : " + group, text(row, R.id.grp_id));
        assertEquals("Created By : Meera", text(row, R.id.create_name));
        // The owner's number is masked: six asterisks, then the digits from index 6. For example
        // 9876543210 shows as ****** followed by 3210, after two spaces.
        assertEquals("Mobile :  ******" + owner.mobile_no.substring(6), text(row, R.id.mobile_no));
        assertTrue(((SwitchCompat) row.findViewById(R.id.switch_subscribe)).isChecked());

        // The adapter is kept so the wait can see the reload, since a toggle installs a new
        // adapter instead of updating the old one.
        RecyclerView.Adapter<?> before = list.getAdapter();
        row.findViewById(R.id.switch_subscribe).performClick();
        waitForToast("Unsubscribed from Cricket club");
        waitFor(() -> list.getAdapter() != before);
        // The row is looked up again because the reload binds fresh views.
        SwitchCompat off = row(list, 0).findViewById(R.id.switch_subscribe);
        assertFalse(off.isChecked());

        RecyclerView.Adapter<?> after = list.getAdapter();
        off.performClick();
        waitForToast("Subscribed to Cricket club");
        waitFor(() -> list.getAdapter() != after);
        assertTrue(((SwitchCompat) row(list, 0).findViewById(R.id.switch_subscribe)).isChecked());
    }

    @Test
    public void bindingARecycledRowSetsItsSwitchWithoutARequest() throws Exception {
        UserInfo owner = newUser("Meera");
        String on = group(owner, "Cricket club");
        String off = group(owner, "Book club");
        UserInfo me = signedIn("Kiran");
        post("subscribe_group", "user_id", me.user_id, "group_id", on);
        post("unsubscribe_group", "user_id", me.user_id, "group_id", off);
        SubscriptionActivity screen = start(SubscriptionActivity.class);
        RecyclerView list = loaded(screen, R.id.recycler_subscription);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row(list, 0));
        // A request would show a progress dialog and become the latest dialog, so an unchanged
        // latest dialog proves binding sent nothing.
        Object progress = ShadowDialog.getLatestDialog();
        ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(holder, 1);
        assertEquals("Book club", text(holder.itemView, R.id.group_name));
        assertFalse(((SwitchCompat) holder.itemView.findViewById(R.id.switch_subscribe)).isChecked());
        assertSame(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aTapOnASubscriptionShowsTheGroupsPostsInOrder() throws Exception {
        UserInfo owner = newUser("Meera");
        String group = group(owner, "Cricket club");
        post("send_post", "user_id", owner.user_id, "group_id", group, "post", "Match at six");
        post("send_post", "user_id", owner.user_id, "group_id", group, "post", "Bring the bats");
        UserInfo me = signedIn("Kiran");
        post("subscribe_group", "user_id", me.user_id, "group_id", group);
        SubscriptionActivity subscriptions = start(SubscriptionActivity.class);
        // A tap on the first subscription starts the detail screen. Its intent is captured and
        // started by hand.
        row(loaded(subscriptions, R.id.recycler_subscription), 0).performClick();

        Intent intent = shadowOf(subscriptions).getNextStartedActivity();
        SubscriptionDetailActivity posts = start(SubscriptionDetailActivity.class, intent);
        assertEquals("Cricket club", text(posts.getWindow().getDecorView(), R.id.text_title));
        RecyclerView list = loaded(posts, R.id.recycler_post);
        // Posts are listed in the order they were sent, oldest first.
        assertEquals("Match at six", text(row(list, 0), R.id.message));
        assertEquals("Bring the bats", text(row(list, 1), R.id.message));
    }

    @Test
    public void aSuggestionSwitchedOnBecomesASubscription() throws Exception {
        UserInfo owner = newUser("Meera");
        String group = group(owner, "Cricket club");
        UserInfo me = signedIn("Kiran");
        post("suggest_group", "user_id", owner.user_id, "group_id", group, "mobile_numbers", me.mobile_no);
        SuggestionActivity screen = start(SuggestionActivity.class);
        View row = row(loaded(screen, R.id.recycler_suggestion), 0);
        assertEquals("Cricket club", text(row, R.id.group_name));
        assertEquals("Suggested By : Meera", text(row, R.id.create_name));

        row.findViewById(R.id.switch_subscribe).performClick();
        waitForToast("Subscribed to Cricket club");
        // Once subscribed, the group leaves the suggestions, and the empty list shows the
        // no-result view.
        waitFor(() -> screen.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
        SubscriptionActivity subscriptions = start(SubscriptionActivity.class);
        assertEquals("Cricket club", text(row(loaded(subscriptions, R.id.recycler_subscription), 0), R.id.group_name));
    }

    @Test
    public void aRecycledSuggestionRowShowsItsSwitchOff() throws Exception {
        UserInfo owner = newUser("Meera");
        String first = group(owner, "Cricket club");
        String second = group(owner, "Book club");
        UserInfo me = signedIn("Kiran");
        post("suggest_group", "user_id", owner.user_id, "group_id", first, "mobile_numbers", me.mobile_no);
        post("suggest_group", "user_id", owner.user_id, "group_id", second, "mobile_numbers", me.mobile_no);
        RecyclerView list = loaded(start(SuggestionActivity.class), R.id.recycler_suggestion);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row(list, 0));
        SwitchCompat toggle = holder.itemView.findViewById(R.id.switch_subscribe);
        // The switch is forced on before rebinding, so the check proves bind resets it rather than
        // keeping the recycled state.
        toggle.setChecked(true);
        ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(holder, 1);
        assertFalse(toggle.isChecked());
        // Switching it on fired a subscribe request, and the test waits for its toast so the
        // request ends within the test.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Subscribed to"));
    }

    @Test
    public void messagesShowTheSuggestionAndTheOtpNewestFirst() throws Exception {
        UserInfo owner = newUser("Meera");
        String group = group(owner, "Cricket club");
        UserInfo me = signedIn("Kiran");
        post("suggest_group", "user_id", owner.user_id, "group_id", group, "mobile_numbers", me.mobile_no);
        MessageActivity screen = start(MessageActivity.class);
        RecyclerView list = loaded(screen, R.id.recycler_message);
        // Only two messages exist: the suggestion and the user's registration OTP SMS. Newest
        // first puts the suggestion at row 0.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Meera suggested you the group Cricket club.", text(row(list, 0), R.id.message));
        assertEquals(BACKEND.lastSms(me.mobile_no), text(row(list, 1), R.id.message));
    }

    @Test
    public void listsWithNothingInThemShowNoResult() throws Exception {
        UserInfo me = signedIn("Kiran");
        noResult(start(SubscriptionActivity.class), R.id.recycler_subscription);
        // A new group of the user's own has no posts; the extras mirror those the detail screen is
        // started with.
        Intent quiet = new Intent().putExtra("grp_id", group(me, "Quiet")).putExtra("grp_name", "Quiet");
        noResult(start(SubscriptionDetailActivity.class, quiet), R.id.recycler_post);
        me.user_id = "0"; // every real user has an OTP message: only a user unknown to the server has none
        // Overwrites the stored user so the message screen asks for an id that has no messages.
        DroidPrefs.commit(RuntimeEnvironment.getApplication(), "user_info", me);
        noResult(start(MessageActivity.class), R.id.recycler_message);
    }

    private static void noResult(Activity screen, int list) {
        // The empty case must show the no-result view and hide the list itself.
        waitFor(() -> screen.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(list).getVisibility());
    }

}
