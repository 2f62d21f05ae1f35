/*
 * Checks the main screen's navigation drawer, its rate-us fallback and its ad banner. The first
 * test registers a user with a photo directly through the backend, stores that user and waits for
 * the header picture to load. It then opens the drawer through the back image, clicks each item in
 * turn, and checks both the intent started and that the drawer closed. The settle helper advances
 * the main looper in 20 ms steps so the drawer's slide can finish.
 */
package com.rendador.makemenotify;

import static com.rendador.makemenotify.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.rendador.makemenotify.Activities.ContactUs;
import com.rendador.makemenotify.Activities.CreateGroup;
import com.rendador.makemenotify.Activities.MessageActivity;
import com.rendador.makemenotify.Activities.ProfileActivity;
import com.rendador.makemenotify.Activities.SubscriptionActivity;
import com.rendador.makemenotify.Activities.SuggestionActivity;
import com.rendador.makemenotify.Models.UserInfo;
import com.rendador.makemenotify.Utils.DroidPrefs;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityDrawerTest {

    /** Plays the drawer's slide out frame by frame (Robolectric draws no frames itself). */
    private void settle(DrawerLayout drawer, boolean open) {
        // Stops after 100 frames of 20 ms, two seconds of simulated time, so a drawer that never
        // moves fails the assert instead of looping forever.
        for (int frame = 0; frame < 100 && drawer.isDrawerOpen(GravityCompat.START) != open; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Advancing the looper moves the drawer's scroller on, and computeScroll applies the
            // new offset to the drawer.
            drawer.computeScroll();
        }
        assertEquals(open, drawer.isDrawerOpen(GravityCompat.START));
    }

    private MainActivity openDrawer(MainActivity main) {
        main.findViewById(R.id.image_back).performClick();
        settle(main.findViewById(R.id.drawer_layout), true);
        return main;
    }

    private void clickItem(MainActivity main, int position) {
        row(main.findViewById(R.id.recyclerViewDrawer), position).performClick();
    }

    @Test
    public void drawerShowsTheUserAndEachItemOpensItsScreenAndClosesTheDrawer() throws Exception {
        // Registering with is_image "1" and a green PNG gives the user a server image URL for the
        // drawer header.
        JSONObject details = post("user_registration", "mobile_number", newMobile(), "name", "Meera", "email", "",
                "password", "password1", "device_token", "t", "device_type", "Android", "is_image", "1",
                "image", base64Png(0x00ff00)).getJSONObject("user_details");
        UserInfo user = new UserInfo();
        user.user_id = details.getString("user_id");
        user.full_name = details.getString("name");
        user.mobile_no = details.getString("mobile_number");
        user.user_img = details.getString("image");
        DroidPrefs.commit(RuntimeEnvironment.getApplication(), "user_info", user);
        MainActivity main = start(MainActivity.class);
        ImageView photo = main.findViewById(R.id.profile_image);
        // The photo starts as the default resource, so a different source proves the remote image
        // loaded.
        waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.ic_user_default);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        openDrawer(main);
        assertEquals("Meera", ((TextView) main.findViewById(R.id.txt_title_profile)).getText().toString());
        assertEquals(user.mobile_no, ((TextView) main.findViewById(R.id.mobile_no)).getText().toString());

        // Indexed by drawer position. The null entries open no screen of the app: position 5 opens
        // the market page and position 6 a share chooser.
        Class<?>[] screens = {CreateGroup.class, SubscriptionActivity.class, MessageActivity.class,
                SuggestionActivity.class, ProfileActivity.class, null, null, ContactUs.class};
        for (int position = 0; position < screens.length; position++) {
            openDrawer(main);
            clickItem(main, position);
            // Every item must close the drawer as well as start its target.
            settle(drawer, false);
            Intent next = shadowOf(main).getNextStartedActivity();
            if (screens[position] != null) {
                assertEquals(screens[position].getName(), next.getComponent().getClassName());
            } else if (position == 5) {
                assertEquals("market://details?id=com.rendador.makemenotify", next.getDataString());
            } else {
                Intent shared = next.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_CHOOSER, next.getAction());
                assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.rendador.makemenotify"));
            }
        }

        openDrawer(main);
        // The first back closes the open drawer and keeps the activity; the second, with the
        // drawer closed, finishes it.
        main.onBackPressed();
        settle(drawer, false);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateUsWithoutAMarketAppShowsAToast() throws Exception {
        signedIn("Kiran");
        MainActivity main = openDrawer(start(MainActivity.class));
        // With this on, startActivity throws when nothing resolves the intent, just as on a device
        // without a market app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickItem(main, 5);
        // The expected text starts with a space and must match exactly.
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBannerIsLoadedWithTheAppsAdsKey() throws Exception {
        signedIn("Dev");
        MainActivity main = start(MainActivity.class);
        // Reads by reflection the app id MobileAds was set up with, and compares it with the
        // google_ads_key resource.
        Field appId = MobileAds.class.getDeclaredField("appId");
        appId.setAccessible(true);
        assertEquals(main.getString(R.string.google_ads_key), appId.get(null));
        assertTrue(main.findViewById(R.id.adView) instanceof AdView);
        assertTrue(main.findViewById(R.id.adView).isShown());
    }
}
