package com.rendador.makemenotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.rendador.makemenotify.Models.UserInfo;
import com.rendador.makemenotify.Utils.DroidPrefs;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The tests' one helper: the backend stand-in, screens, users, and waiting for answers. */
public final class TestSupport {
    public static final BackendServer BACKEND = BackendServer.start(0);
    private static final AtomicLong NUMBERS = new AtomicLong(9000000000L);

    static {
        System.setProperty("makemenotify.api.url", BACKEND.baseUrl());
    }

    private TestSupport() {
    }

    public static String newMobile() {
        return String.valueOf(NUMBERS.incrementAndGet());
    }

    /** Idles the main looper until the condition holds (answers come from Volley's threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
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
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The newest Snackbar shown in the activity says this. */
    public static void assertSnackbar(Activity activity, int text) {
        shadowOf(Looper.getMainLooper()).idle();
        String last = null;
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
        StringBuilder body = new StringBuilder("is_value=1");
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(BACKEND.baseUrl() + endpoint + "/index.php").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    public static String otp(String mobile) {
        String sms = BACKEND.lastSms(mobile);
        return sms.substring(sms.length() - 5, sms.length() - 1);
    }

    /** A registered, verified user of the stand-in. */
    public static UserInfo newUser(String name) throws Exception {
        String mobile = newMobile();
        String id = post("user_registration", "mobile_number", mobile, "name", name, "email", "",
                "password", "password1", "device_token", "t", "device_type", "Android", "is_image", "0", "image", "")
                .getJSONObject("user_details").getString("user_id");
        post("verify_user", "user_id", id, "otp", otp(mobile));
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
