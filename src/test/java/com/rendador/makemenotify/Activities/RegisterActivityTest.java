/*
 * Drives the registration screen from form to OTP. Helpers fill the form with values that pass
 * every check, press sign up and wait for the OTP dialog, whose code comes from the test backend,
 * either typed or delivered by an SMS broadcast. Profile photos go from camera or gallery through
 * the cropping screen, and the cropped bitmap is what gets uploaded. The shared register field
 * holds whichever screen the test started or recreated, so the After method can pause it.
 */
package com.rendador.makemenotify.Activities;

import static com.rendador.makemenotify.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.rendador.makemenotify.MainActivity;
import com.rendador.makemenotify.Models.UserInfo;
import com.rendador.makemenotify.R;
import com.rendador.makemenotify.Utils.DroidPrefs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Assigned through fill or a recreate in each test, because the After method pauses whatever
     * it holds.
     */
    private RegisterActivity register;

    /** Pause the screen, as Android would, or it stays registered for the "otp" broadcast. */
    @After
    public void pause() {
        // JUnit runs After methods even when the test fails, so the screen is paused in every
        // case.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(register);
    }

    /**
     * Types the code and presses submit; the answer arrives later, so callers wait for a toast or
     * for the screen to finish.
     */
    private static void submit(Dialog otp, String code) {
        ((TextView) otp.findViewById(R.id.otp_edit)).setText(code);
        otp.findViewById(R.id.submit).performClick();
    }

    private void fill(String mobile, Intent intent) {
        // The intent lets a test start the screen exactly as the login screen launched it; an
        // empty Intent starts it on its own.
        register = start(RegisterActivity.class, intent);
        // These values pass every sign-up check: a name, matching passwords of nine characters and
        // the privacy box ticked. Only the mobile number differs between tests.
        register.full_name.setText("Mohan");
        register.password.setText("password1");
        register.confirm_pass.setText("password1");
        register.mobile_number.setText(mobile);
        register.check_privacy.setChecked(true);
    }

    private Dialog signUp() {
        // Remembering the earlier dialog keeps the wait from ending on one that was already open.
        // Requiring the otp_edit field means a dialog without that field, opened in between, does
        // not end it either.
        Dialog before = ShadowDialog.getLatestDialog();
        register.sign_up.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.otp_edit) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void signUpFromLoginVerifiesTheOtpAndOpensMain() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.sign_up).performClick();
        String mobile = newMobile();
        fill(mobile, shadowOf(login).getNextStartedActivity());
        Dialog otp = signUp();
        // Picks a code that cannot be right: "1111" if the real OTP is "0000", otherwise "0000".
        // The first submit therefore always fails.
        submit(otp, otp(mobile).equals("0000") ? "1111" : "0000");
        waitForToast("Invalid OTP");
        // A wrong code keeps the dialog open for another attempt.
        assertTrue(otp.isShowing());
        otp.findViewById(R.id.resend).performClick();
        waitForToast("OTP sent again");
        // The correct code then verifies the number and completes the sign-up.
        submit(otp, otp(mobile));
        waitFor(register::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        UserInfo stored = DroidPrefs.get(register, "user_info", UserInfo.class);
        assertEquals(mobile, stored.mobile_no);
        assertEquals("1", stored.verification_status);
    }

    @Test
    public void signUpShowsTheFirstFailingCheck() {
        // "12345" makes the mobile invalid from the start, and each click fixes only the last
        // failure. The checks show in order: empty name, then mobile length, then mismatch
        // ("password1" against "short"), then length once both passwords read "short".
        fill("12345", new Intent());
        register.full_name.setText("");
        register.sign_up.performClick();
        assertSnackbar(register, R.string.enter_your_full_name);
        register.full_name.setText("Mohan");
        register.confirm_pass.setText("short");
        register.sign_up.performClick();
        assertSnackbar(register, R.string.mobile_ten_di);
        register.mobile_number.setText("9876543210");
        register.sign_up.performClick();
        assertSnackbar(register, R.string.password_not_match);
        register.password.setText("short");
        register.sign_up.performClick();
        assertSnackbar(register, R.string.password_must_be_greater_then_eight);
    }

    @Test
    public void signUpTakesOnlyAValidEmailAndSendsItTrimmed() {
        fill(newMobile(), new Intent());
        register.email.setText("mohan@mail");
        register.sign_up.performClick();
        assertEquals("Please enter valid Email-Id", ShadowToast.getTextOfLatestToast());
        // A rejected address shows a toast and opens no dialog, so no registration request began.
        assertNull(ShadowDialog.getLatestDialog());
        // The surrounding spaces must be stripped: the stored user holds the address without them.
        register.email.setText(" mohan.k@mail.co.in ");
        signUp();
        assertEquals("mohan.k@mail.co.in", DroidPrefs.get(register, "user_info", UserInfo.class).email);
    }

    private static void receiveSms(String text) {
        // The text is sent as UTF-16BE, and the header's last byte carries the body length in
        // bytes. The 28-character OTP text gives 56.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        byte[] head = {0, 4, 4, (byte) 0x81, 0x21, 0x43, 0, 8, 0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0, (byte) body.length};
        byte[] pdu = Arrays.copyOf(head, head.length + body.length);
        System.arraycopy(body, 0, pdu, head.length, body.length);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu});
        Application app = RuntimeEnvironment.getApplication();
        // Exactly one receiver must be registered for the SMS action, so a broadcast that reaches
        // nobody cannot pass silently.
        assertEquals(1, shadowOf(app).getReceiversForIntent(sms).size());
        app.sendBroadcast(sms);
        // Called for its side effect: it lets the broadcast be handled before the caller asserts.
        waitFor(() -> true);
    }

    @Test
    public void otpSmsFillsTheOpenDialogAndAFiveDigitCodeOrAnotherTextIsIgnored() {
        String mobile = newMobile();
        fill(mobile, new Intent());
        register.full_name.setText("Manish");
        // An SMS that arrives while no OTP dialog is open must be ignored without error.
        receiveSms("Hi Tom, this is Anna.");
        TextView code = signUp().findViewById(R.id.otp_edit);
        // A five-digit code and a text without a code must both leave the field empty. Only the
        // backend's own OTP message, sent last, fills it.
        receiveSms("Hi Mohan, your OTP is 12345.");
        receiveSms("Hi Mohan, see you soon");
        assertEquals("", code.getText().toString());
        receiveSms(BACKEND.lastSms(mobile));
        assertEquals(otp(mobile), code.getText().toString());
    }

    private void pickAndCrop(int source, Intent data) {
        register.rel_user_img.performClick();
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        // The camera case passes null data, so the screen must fall back on the output file it
        // chose itself.
        shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        Intent cropping = shadowOf(register).getNextStartedActivityForResult().intent;
        CroppingActivity cropper = start(CroppingActivity.class, cropping);
        // Rotating before cropping swaps width and height. The 40x20 shot comes back 20 wide and
        // the 30x10 pick 10 wide, as asserted below.
        cropper.findViewById(R.id.img_rotate).performClick();
        cropper.findViewById(R.id.crop).performClick();
        shadowOf(register).receiveResult(cropping, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
    }

    @Test
    public void photoFromCameraOrGalleryIsCroppedShownAndUploaded() throws Exception {
        // The camera picture is written beforehand at the path the screen reads it from, so no
        // real camera is needed.
        File shot = new File(Environment.getExternalStorageDirectory(), "MyNotify/profile.png");
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
        forgetCameraFolder();
        shot.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", shot);
        ImageIO.write(new BufferedImage(30, 10, BufferedImage.TYPE_INT_RGB), "png", picked);
        fill(newMobile(), new Intent());
        pickAndCrop(R.id.camera, null);
        assertEquals(20, register.default_bitmap.getWidth());
        pickAndCrop(R.id.gallery, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(10, register.default_bitmap.getWidth());
        // The preview shows the very bitmap object that is later uploaded.
        assertSame(register.default_bitmap, ((BitmapDrawable) register.user_img.getDrawable()).getBitmap());
        signUp();
        // user_img is the URL the backend returned. Its bytes must equal the decoded Base64 of
        // getimage, so the upload arrived unchanged.
        try (InputStream in = new URL(DroidPrefs.get(register, "user_info", UserInfo.class).user_img).openStream()) {
            assertArrayEquals(Base64.decode(register.getimage(register.default_bitmap), 0), in.readAllBytes());
        }
    }

    @Test
    public void aCameraPhotoGoesToTheCropperAfterTheScreenWasRecreated() throws Exception {
        forgetCameraFolder();
        // setup takes the screen through create, start and resume before the photo dialog is
        // opened.
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class).setup();
        screen.get().rel_user_img.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        // Recreating while the camera is away replaces the activity instance, and the new one must
        // still know the camera's output file.
        register = screen.recreate().get();
        shadowOf(register).receiveResult(camera, Activity.RESULT_OK, null);
        Intent cropping = shadowOf(register).getNextStartedActivityForResult().intent;
        // The cropper's "uri" extra must match the EXTRA_OUTPUT the camera was given, which proves
        // the path survived recreation.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString(), cropping.getStringExtra("uri"));
    }

    @Test
    public void termsAndPrivacyLinksOpenThePrivacyScreenAndMustBeAccepted() {
        fill(newMobile(), new Intent());
        // Unticking the privacy box on its own blocks sign-up, so no OTP dialog opens.
        register.check_privacy.setChecked(false);
        register.sign_up.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        TextView policies = register.txtPolices;
        ClickableSpan[] links = ((Spanned) policies.getText()).getSpans(0, policies.length(), ClickableSpan.class);
        // There are exactly two links. Each must start PrivacyActivity, and that screen, once
        // started, must show its title.
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(policies);
            Intent privacy = shadowOf(register).getNextStartedActivity();
            assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
            assertTrue(start(PrivacyActivity.class, privacy).findViewById(R.id.text_title).isShown());
        }
    }
}
