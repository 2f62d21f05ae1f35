/*
 * Checks that ContactUs shows the support_email string and that its send button starts an
 * ACTION_SENDTO intent with a mailto: URI for that address. Once checkActivities(true) makes
 * Robolectric check started intents, nothing handles mailto, and the test expects the no_mail_app
 * toast instead.
 */
package com.rendador.makemenotify.Activities;

import static com.rendador.makemenotify.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.rendador.makemenotify.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    @Test
    public void showsTheSupportAddressAndWritesToItInTheMailApp() {
        ContactUs contact = start(ContactUs.class);
        String address = contact.getString(R.string.support_email);
        assertEquals(address, ((TextView) contact.findViewById(R.id.support_email)).getText().toString());

        contact.findViewById(R.id.send_mail).performClick();
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + address, mail.getDataString());

        // With checking on, starting an intent that nothing handles throws
        // ActivityNotFoundException, so the screen has to catch it for the toast to appear.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        contact.findViewById(R.id.send_mail).performClick();
        assertEquals(contact.getString(R.string.no_mail_app), ShadowToast.getTextOfLatestToast());
    }
}
