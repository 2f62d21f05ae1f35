/*
 * Shows the layout's terms and privacy text under a title made of both string resources joined by
 * " & ", with a back arrow that finishes the screen.
 */
package com.rendador.makemenotify.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.rendador.makemenotify.R;

/**
 * The terms of use and the privacy policy, opened from the links of the sign-up screen.
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        ((TextView) findViewById(R.id.text_title)).setText(getString(R.string.term_condition) + " & " + getString(R.string.privacy_policy));
        // Finishing returns to the screen that opened this one.
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
