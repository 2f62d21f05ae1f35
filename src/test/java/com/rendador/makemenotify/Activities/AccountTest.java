/*
 * Robolectric tests of the account screens against the backend from TestSupport: password reset by
 * SMS, changing the profile name, changing the password and logging out. Most tests first log in
 * through the real login screen, so that a server session and the stored user_info preference
 * exist. They drive screens by typing into fields and clicking views. They check results by
 * waiting for toasts, snackbars or finishing activities, or by posting straight to the backend.
 */
package com.rendador.makemenotify.Activities;

import static com.rendador.makemenotify.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.rendador.makemenotify.MainActivity;
import com.rendador.makemenotify.Models.UserInfo;
import com.rendador.makemenotify.R;
import com.rendador.makemenotify.Utils.DroidPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Sets a field's text directly, without a keyboard, so the screen's click handler reads it as
     * typed input.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // getNextStartedActivity takes the intent off the list, so each call checks the next start
        // the activity made.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Logs in on the login screen, which starts the session, and opens the main screen. */
    private static ActivityController<MainActivity> loggedIn(String name) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.mobile_number, newUser(name).mobile_no);
        type(login, R.id.password, "password1");
        login.findViewById(R.id.login).performClick();
        // Waits for the login screen to finish before reading the intent it started.
        waitFor(login::isFinishing);
        // MainActivity is built from the intent that login actually started, and setup() runs it
        // through create, start and resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next(login, MainActivity.class)).setup();
        // A new user owns no groups, so this toast marks the point where the main screen has
        // loaded its group list.
        waitForToast("You have not created any group yet");
        return main;
    }

    private static CreatePasswordActivity changePassword(Intent intent, String password, String again) {
        // Also called with an empty intent where only form validation is checked.
        CreatePasswordActivity screen = start(CreatePasswordActivity.class, intent);
        type(screen, R.id.new_pass, password);
        type(screen, R.id.new_confirm_pass, again);
        screen.findViewById(R.id.submit).performClick();
        return screen;
    }

    @Test
    public void forgotPasswordSendsANewPasswordBySmsAndCloses() throws Exception {
        String mobile = newUser("Meena").mobile_no;
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.forgot_password).performClick();
        ForgetPasswordActivity forgot = start(ForgetPasswordActivity.class, next(login, ForgetPasswordActivity.class));
        type(forgot, R.id.mobile_no, mobile);
        forgot.findViewById(R.id.submit).performClick();
        waitFor(forgot::isFinishing);
        // The backend records the text sent to each number. Only the fixed prefix is checked,
        // because the password in the message is generated.
        String sms = BACKEND.lastSms(mobile);
        assertTrue(sms, sms.startsWith("Hi Meena, your new password is "));
    }

    @Test
    public void forgotPasswordRefusesBlankShortAndUnknownNumbers() {
        ForgetPasswordActivity forgot = start(ForgetPasswordActivity.class);
        forgot.findViewById(R.id.submit).performClick();
        // The checks run in order: a blank field first, then a five-digit number against the
        // ten-digit rule, then a well-formed but unregistered number that only the server can
        // reject.
        assertSnackbar(forgot, R.string.mobile_number_field_blank);
        type(forgot, R.id.mobile_no, "98765");
        forgot.findViewById(R.id.submit).performClick();
        assertSnackbar(forgot, R.string.mobile_ten_di);
        type(forgot, R.id.mobile_no, newMobile());
        forgot.findViewById(R.id.submit).performClick();
        waitForToast("This mobile number is not registered");
        // After an unknown number the screen stays open, so the user can correct the entry.
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void editedNameIsSavedAndShownInTheDrawer() throws Exception {
        ActivityController<MainActivity> main = loggedIn("Kiran");
        TextView header = main.get().findViewById(R.id.txt_title_profile);
        // Row 4 of the drawer list opens the profile screen.
        row(main.get().findViewById(R.id.recyclerViewDrawer), 4).performClick();
        ProfileActivity profile = start(ProfileActivity.class, next(main.get(), ProfileActivity.class));
        type(profile, R.id.full_name, "Kiran Rao");
        profile.findViewById(R.id.save).performClick();
        waitFor(profile::isFinishing);
        // Pausing and resuming makes MainActivity refresh its header, which the assertion expects
        // to show the saved name.
        main.pause().resume();
        assertEquals("Kiran Rao", header.getText().toString());
    }

    @Test
    public void newPasswordIsAcceptedInTheSessionAndLetsTheUserLogIn() throws Exception {
        loggedIn("Arun");
        ProfileActivity profile = start(ProfileActivity.class);
        profile.findViewById(R.id.change_password).performClick();
        CreatePasswordActivity screen = changePassword(next(profile, CreatePasswordActivity.class), "new-secret", "new-secret");
        waitFor(screen::isFinishing);
        // The new password is proven with a direct user_login call using the mobile number the app
        // stored in user_info; status "1" means the login succeeded.
        assertEquals("1", post("user_login", "mobile_number", DroidPrefs.get(screen, "user_info", UserInfo.class).mobile_no,
                "password", "new-secret", "device_token", "t", "device_type", "Android").getString("status"));
    }

    @Test
    public void changePasswordRefusesShortAndMismatchedPasswords() {
        // "short" breaks the eight-character minimum. The mismatch case expects the
        // please_enter_mail_id string, which is what the screen shows for unequal passwords.
        assertSnackbar(changePassword(new Intent(), "short", "short"), R.string.password_must_be_greater_then_eight);
        assertSnackbar(changePassword(new Intent(), "password1", "password2"), R.string.please_enter_mail_id);
    }

    @Test
    public void logoutEndsTheSessionClearsPreferencesAndOpensLogin() throws Exception {
        MainActivity main = loggedIn("Devi").get();
        // Row 8 of the drawer is logout.
        row(main.findViewById(R.id.recyclerViewDrawer), 8).performClick();
        waitFor(main::isFinishing);
        next(main, LoginActivity.class);
        assertFalse(DroidPrefs.contains(main, "user_info"));
        // After logout a password change is tried again, and the session-expired toast shows the
        // old session no longer works on the server.
        changePassword(new Intent(), "new-secret", "new-secret");
        waitForToast("Your session has expired, please log in again");
    }
}
