/*
 * Static helpers for the Robolectric tests. The static block starts one BackendServer on a free
 * port and points the app at it through the makemenotify.api.url property. It also listens on
 * MySingleton's private Volley queue for requests queued without a 30000 ms timeout. Tests seed
 * data by posting forms straight to that server through post, newUser and group, then start
 * screens and call waitFor. waitFor idles the main looper until Volley's answer is delivered, and
 * fails if any request queued since the previous wait lacked its timeout.
 */
package com.rendador.makemenotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.android.volley.RequestQueue;
import com.rendador.makemenotify.Activities.GroupDetailsActivity;
import com.rendador.makemenotify.Models.UserInfo;
import com.rendador.makemenotify.Utils.DroidPrefs;
import com.rendador.makemenotify.Volley.MySingleton;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The tests' one helper: the backend stand-in, screens, users, and waiting for answers. */
public final class TestSupport {
    /**
     * Port 0 lets the system pick a free port; baseUrl reports the one actually bound.
     */
    public static final BackendServer BACKEND = BackendServer.start(0);
    /**
     * The first number handed out is 9000000001 and each call gives the next. Every registration
     * therefore uses a fresh 10-digit number, which BackendServer would refuse if it were already
     * verified.
     */
    private static final AtomicLong NUMBERS = new AtomicLong(9000000000L);

    /** The requests that the app queued without their 30 s timeout already set. */
    private static final List<String> UNTIMED = new ArrayList<>();

    static {
        System.setProperty("makemenotify.api.url", BACKEND.baseUrl());
        try {
            // This reaches the private field by name. Renaming mRequestQueue in MySingleton makes
            // class initialisation fail with the AssertionError below.
            Field queue = MySingleton.class.getDeclaredField("mRequestQueue");
            queue.setAccessible(true);
            ((RequestQueue) queue.get(MySingleton.getInstance(RuntimeEnvironment.getApplication())))
                    .addRequestEventListener((request, event) -> {
                        // Volley reports the timeout of the request's retry policy, so a request
                        // left on the default policy (2500 ms) is recorded here.
                        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getTimeoutMs() != 30000) {
                            UNTIMED.add(request.getUrl());
                        }
                    });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private TestSupport() {
    }

    public static String newMobile() {
        return String.valueOf(NUMBERS.incrementAndGet());
    }

    /**
     * Idles the main looper until the condition holds (answers come from Volley's threads); every
     * request queued so far must have had its timeout.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The list is copied and cleared before asserting, so a failure names those URLs once and
        // the next wait does not report them again.
        List<String> untimed = new ArrayList<>(UNTIMED);
        UNTIMED.clear();
        assertEquals("queued without a timeout", new ArrayList<String>(), untimed);
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs the main-looper tasks through which Volley delivers responses. The
            // condition is checked before the deadline assertion, so one that turns true on the
            // last pass still passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void waitForToast(String text) {
        // The latest toast text is null before any toast appears; equals then gives false and
        // waiting goes on.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The newest Snackbar shown in the activity says this. */
    public static void assertSnackbar(Activity activity, int text) {
        // Runs pending main-looper work first so that a Snackbar just requested is already in the
        // view tree.
        shadowOf(Looper.getMainLooper()).idle();
        String last = null;
        // Walks the views in pre-order and keeps the last snackbar text found as the newest. With
        // none found, last stays null and the assertion fails.
        for (View view : allViews(activity.getWindow().getDecorView())) {
            if (view.getId() == android.support.design.R.id.snackbar_text) {
                last = ((TextView) view).getText().toString();
            }
        }
        assertEquals(activity.getString(text), last);
    }

    private static List<View> allViews(View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(allViews(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass replaces any component already in the intent, so callers may pass an intent
        // holding only extras.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /** Posts straight to the stand-in, as another device would; for setting up data. */
    public static JSONObject post(String endpoint, String... keyValues) throws Exception {
        // Every request starts with is_value=1. Values are URL-encoded but keys are sent as given.
        StringBuilder body = new StringBuilder("is_value=1");
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        // baseUrl ends with "/backend/", giving /backend/<endpoint>/index.php, which BackendServer
        // routes by the segment before index.php.
        HttpURLConnection connection = (HttpURLConnection) new URL(BACKEND.baseUrl() + endpoint + "/index.php").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next() return the whole body. A refused request still comes back
        // as HTTP 200 with status "0", so callers must check it. For example, group with an empty
        // name would then fail on getString("group_id").
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    public static String otp(String mobile) {
        String sms = BACKEND.lastSms(mobile);
        // The SMS ends with the four OTP digits and a period: "Hi Tara, your OTP is 1234." gives
        // "1234". Without an SMS for that number this throws NullPointerException.
        return sms.substring(sms.length() - 5, sms.length() - 1);
    }

    /** Each test has its own storage: FileProvider must forget the folder of an earlier test's camera. */
    public static void forgetCameraFolder() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A real 4x4 PNG of one colour, written to the app's cache folder. */
    public static File png(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 16; i++) {
            // i % 4 is the column and i / 4 the row, so the 16 steps cover every pixel.
            image.setRGB(i % 4, i / 4, rgb);
        }
        // The file is named by colour, so two calls with the same colour write the same file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo" + rgb + ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    public static String base64Png(int rgb) throws Exception {
        // Standard Base64 may contain '+', which post URL-encodes so it reaches the server intact.
        return Base64.getEncoder().encodeToString(Files.readAllBytes(png(rgb).toPath()));
    }

    /** The logo URL serves the image bytes. */
    public static void assertServesImage(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // A 404 from the server throws IOException from openStream rather than giving an empty
            // body.
            assertTrue(url, in.readAllBytes().length > 0);
        }
    }

    /** Opens my groups, checks the first row's texts and returns the intent its tap starts. */
    public static Intent openFirstGroup(String name, String type, String count) {
        MainActivity main = start(MainActivity.class);
        View row = row(loaded(main, R.id.recycle_grp_list), 0);
        assertEquals(name, text(row, R.id.group_name));
        // A group made by group has its creator as its only subscriber, so its count is "1".
        assertEquals("Group Type : " + type, text(row, R.id.group_type));
        assertEquals("Subscribers : " + count, text(row, R.id.user_count));
        row.performClick();
        // This returns the intent the click started. Null would mean the tap started nothing, and
        // the next line then throws NullPointerException.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupDetailsActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    public static String group(UserInfo owner, String name) throws Exception {
        return post("create_group", "user_id", owner.user_id, "group_name", name, "group_description", "",
                "group_type", "Friends", "is_image", "0", "image", "").getString("group_id");
    }

    public static RecyclerView loaded(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        // The list counts as loaded once its adapter is set. The id must exist in the screen, or
        // the condition throws NullPointerException.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** Lays the list out and answers the row's view. */
    public static View row(RecyclerView list, int position) {
        // RecyclerView builds view holders only when laid out, so it is laid out at a fixed 1000 x
        // 2000 pixels. A position outside that area has no holder, and the next line then throws
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A registered, verified user of the stand-in. */
    public static UserInfo newUser(String name) throws Exception {
        String mobile = newMobile();
        // Registers with password "password1". The user id from the answer and the OTP from the
        // SMS to the fresh number then verify the account.
        String id = post("user_registration", "mobile_number", mobile, "name", name, "email", "",
                "password", "password1", "device_token", "t", "device_type", "Android", "is_image", "0", "image", "")
                .getJSONObject("user_details").getString("user_id");
        post("verify_user", "user_id", id, "otp", otp(mobile));
        // The UserInfo is built from what was sent, not from the server's answer. Fields not set
        // here keep UserInfo's defaults.
        UserInfo info = new UserInfo();
        info.user_id = id;
        info.mobile_no = mobile;
        info.full_name = name;
        info.verification_status = "1";
        return info;
    }

    /** A new verified user, stored as the app's signed-in user. */
    public static UserInfo signedIn(String name) throws Exception {
        UserInfo info = newUser(name);
        DroidPrefs.commit(RuntimeEnvironment.getApplication(), "user_info", info);
        return info;
    }
}
