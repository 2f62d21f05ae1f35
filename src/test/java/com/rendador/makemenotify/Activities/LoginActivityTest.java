/*
 * Runs the login screen under Robolectric in two cases. With no stored user it shows the form;
 * with a signed-in user it forwards to the main screen and finishes. The login button checks its
 * fields in a fixed order and reports failures as snackbars before any request. A wrong password
 * gives a toast and no navigation; the right one stores the returned user under "user_info",
 * verified, and opens the main screen.
 */
package com.rendador.makemenotify.Activities;

import static com.rendador.makemenotify.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.rendador.makemenotify.MainActivity;
import com.rendador.makemenotify.Models.UserInfo;
import com.rendador.makemenotify.R;
import com.rendador.makemenotify.Utils.DroidPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherShowsTheLoginFormOrOpensMainForAVerifiedUser() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        assertTrue(login.findViewById(R.id.login).isShown());
        // Nothing was started, so a launch with no stored user stays on the form.
        assertNull(shadowOf(login).getNextStartedActivity());

        // With a user now stored, a fresh launch must skip the form.
        UserInfo user = signedIn("Asha");
        LoginActivity again = start(LoginActivity.class);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The login screen finishes itself, so back from the main screen does not return to it.
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginLetsAVerifiedUserInAndRefusesAWrongPassword() throws Exception {
        UserInfo user = newUser("Ravi");
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.mobile_number)).setText(user.mobile_no);
        ((EditText) login.findViewById(R.id.password)).setText("wrong-password");
        login.findViewById(R.id.login).performClick();
        // The login request completes after the click returns, so the test waits for the toast
        // before reading it.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong mobile number or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.password)).setText("password1");
        login.findViewById(R.id.login).performClick();
        // Finishing is the sign that the login request completed and navigation happened.
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The stored user must be the registered one, marked verified with "1".
        UserInfo stored = DroidPrefs.get(login, "user_info", UserInfo.class);
        assertEquals(user.user_id, stored.user_id);
        assertEquals("1", stored.verification_status);
    }

    @Test
    public void loginChecksTheFormInOrder() {
        LoginActivity login = start(LoginActivity.class);
        TextView button = login.findViewById(R.id.login);
        EditText mobile = login.findViewById(R.id.mobile_number);
        // Each click fixes only the field that just failed, so the snackbars prove the order:
        // blank mobile first, then "12345" failing the ten-digit check, then blank password once
        // "1234567890" passes.
        button.performClick();
        assertSnackbar(login, R.string.mobile_number_field_blank);
        mobile.setText("12345");
        button.performClick();
        assertSnackbar(login, R.string.mobile_ten_di);
        mobile.setText("1234567890");
        button.performClick();
        assertSnackbar(login, R.string.password_field_blank);
    }
}
