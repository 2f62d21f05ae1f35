/*
 * Lets the stored user change name and e-mail on the server. onCreate loads the saved UserInfo
 * under "user_info", fills the form from it and wires the buttons. A save with a non-empty name
 * calls editProfile, which posts the form and, on success, writes the returned user details back
 * under the same key before closing. The stored UserInfo is both the source of the form and where
 * the result lands, so later reads of "user_info" get the edited values.
 */
package com.rendador.makemenotify.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rendador.makemenotify.Models.UserInfo;
import com.rendador.makemenotify.R;
import com.rendador.makemenotify.Utils.ApiConstant;
import com.rendador.makemenotify.Utils.Constant;
import com.rendador.makemenotify.Utils.DroidPrefs;
import com.rendador.makemenotify.Volley.CustomRequest;
import com.rendador.makemenotify.Volley.MySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Edits the stored user's name and e-mail, and leads to the change of password.
 */
public class ProfileActivity extends AppCompatActivity {

    /**
     * Bound in onCreate; their text at the moment of saving is what editProfile sends.
     */
    EditText full_name, email;
    TextView save;
    /**
     * Read once in onCreate and never refreshed here, so editProfile sends the user_id stored when
     * the screen opened.
     */
    UserInfo userInfo;
    /**
     * Replaced by each editProfile call and dismissed by whichever listener answers.
     */
    KProgressHUD kProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // A user must already be stored under "user_info": the form and editProfile read its
        // fields without a check.
        userInfo = DroidPrefs.get(this, "user_info", UserInfo.class);

        ((TextView) findViewById(R.id.text_title)).setText("Edit Profile");
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        full_name = findViewById(R.id.full_name);
        email = findViewById(R.id.email);
        save = findViewById(R.id.save);
        // Pre-filled so that a field left unchanged is sent back as it was.
        full_name.setText(userInfo.full_name);
        email.setText(userInfo.email);
        ((TextView) findViewById(R.id.mobile_no)).setText(userInfo.mobile_no);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty name blocks the request here; the e-mail field is sent whatever it
                // holds.
                if (full_name.getText().toString().equals("")) {
                    Snackbar.make(save, getString(R.string.enter_your_full_name), Constant.SNACKBAR_DURATION).show();
                } else {
                    editProfile();
                }
            }
        });
        findViewById(R.id.change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password change is a separate screen, and this one stays beneath it on the
                // back stack.
                startActivity(new Intent(ProfileActivity.this, CreatePasswordActivity.class));
            }
        });
    }

    private void editProfile() {
        kProgressHUD = Constant.showProgress(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("is_value", "1");
        params.put("user_id", userInfo.user_id);
        params.put("name", full_name.getText().toString());
        params.put("email", email.getText().toString().trim());

        CustomRequest jor = new CustomRequest(Request.Method.POST, ApiConstant.URL + "edit_profile/index.php", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    kProgressHUD.dismiss();
                    try {
                        String status = response.getString("status");
                        // Status "1": the server's user_details, converted by
                        // LoginActivity.userInfo, replace the stored user before finish() returns
                        // to the previous screen.
                        if (status.equalsIgnoreCase("1")) {
                            Toast.makeText(ProfileActivity.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                            DroidPrefs.apply(ProfileActivity.this, "user_info", LoginActivity.userInfo(response.getJSONObject("user_details")));
                            finish();
                        } else if (status.equalsIgnoreCase("0")) {
                            Toast.makeText(ProfileActivity.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                kProgressHUD.dismiss();
                Toast.makeText(ProfileActivity.this, Constant.checkConnectionError(error), Toast.LENGTH_SHORT).show();
            }
        });
        // A 30-second timeout and no retry, so a slow server reaches the error listener after one
        // attempt; the backoff multiplier 1 has no effect with zero retries.
        jor.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1));
        MySingleton.getInstance(this).addToRequestQueue(jor);
    }
}
