/*
 * Opens a mail draft addressed to the support_email string when send_mail is pressed, using
 * ACTION_SENDTO with a mailto: URI, and closes on the back arrow.
 */
package com.rendador.makemenotify.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rendador.makemenotify.R;

/**
 * The support address, and a button that writes to it in the mail app.
 */
public class ContactUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        ((TextView) findViewById(R.id.text_title)).setText(getString(R.string.contact));
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.send_mail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SENDTO with a mailto: URI limits the choice to apps that handle email.
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email)));
                try {
                    startActivity(mail);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ContactUs.this, getString(R.string.no_mail_app), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
