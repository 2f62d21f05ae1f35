/*
 * Sends a user whose stored user_info has verification_status "1" straight to MainActivity;
 * otherwise shows the login form. The form checks, in order, that the mobile field is filled, has
 * exactly ten characters, that a password is entered and that the device is online. Only then does
 * login post the credentials with the Firebase token. On status "1" the default preferences are
 * cleared, the returned user_details are saved as user_info, and MainActivity opens in a fresh
 * task. Status "0" only shows the server's message.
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
import com.google.firebase.iid.FirebaseInstanceId;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rendador.makemenotify.MainActivity;
import com.rendador.makemenotify.Models.UserInfo;
import com.rendador.makemenotify.R;
import com.rendador.makemenotify.Utils.ApiConstant;
import com.rendador.makemenotify.Utils.Constant;
import com.rendador.makemenotify.Utils.DroidPrefs;
import com.rendador.makemenotify.Volley.CustomRequest;
import com.rendador.makemenotify.Volley.MySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher: a verified stored user goes straight to MainActivity, anyone else logs in here.
 */
public class LoginActivity extends AppCompatActivity {

    EditText mobile_number, password;
    TextView login;
    KProgressHUD kProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfo userInfo = DroidPrefs.get(this, "user_info", UserInfo.class);
        // "1".equals is false for a null status, so a record with no status shows the form.
        if ("1".equals(userInfo.verification_status)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // Returning here skips setContentView and the listeners for an activity that is
            // already finishing.
            return;
        }
        setContentView(R.layout.activity_login);
        mobile_number = findViewById(R.id.mobile_number);
        password = findViewById(R.id.password);
        login = findViewById(R.id.login);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mobile_number.getText().toString().equals("")) {
                    Snackbar.make(login, getString(R.string.mobile_number_field_blank), Constant.SNACKBAR_DURATION).show();
                } else if (mobile_number.getText().toString().length() != 10) {
                    Snackbar.make(login, getString(R.string.mobile_ten_di), Constant.SNACKBAR_DURATION).show();
                } else if (password.getText().toString().equals("")) {
                    Snackbar.make(login, getString(R.string.password_field_blank), Constant.SNACKBAR_DURATION).show();
                } else if (Constant.isInternetConnected(LoginActivity.this)) {
                    login();
                } else {
                    Toast.makeText(LoginActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
            }
        });
        findViewById(R.id.sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
    }

    /**
     * The user_details of an answer, as RegisterActivity stores them under "user_info".
     */
    static UserInfo userInfo(JSONObject jsonObject) throws JSONException {
        UserInfo info = new UserInfo();
        // getString throws JSONException when a key is missing; only email and image use optString
        // and become "" when absent.
        info.user_id = jsonObject.getString("user_id");
        info.mobile_no = jsonObject.getString("mobile_number");
        info.full_name = jsonObject.getString("name");
        info.email = jsonObject.optString("email");
        info.device_token = jsonObject.getString("device_token");
        info.device_type = jsonObject.getString("device_type");
        info.user_img = jsonObject.optString("image");
        info.verification_status = jsonObject.getString("verification_status");
        return info;
    }

    private void login() {
        kProgressHUD = Constant.showProgress(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("is_value", "1");
        params.put("mobile_number", mobile_number.getText().toString());
        params.put("password", password.getText().toString());
        params.put("device_token", FirebaseInstanceId.getInstance().getToken());
        params.put("device_type", "Android");

        CustomRequest jor = new CustomRequest(Request.Method.POST, ApiConstant.URL + "user_login/index.php", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    kProgressHUD.dismiss();
                    try {
                        String status = response.getString("status");
                        if (status.equalsIgnoreCase("1")) {
                            // Clears the default preferences before writing the new user_info, so
                            // nothing left by an earlier account remains there.
                            DroidPrefs.getDefaultInstance(LoginActivity.this).clear();
                            Toast.makeText(LoginActivity.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                            DroidPrefs.apply(LoginActivity.this, "user_info", userInfo(response.getJSONObject("user_details")));
                            // NEW_TASK with CLEAR_TASK removes this screen and everything under
                            // it, so Back from MainActivity leaves the app instead of returning to
                            // login.
                            startActivity(new Intent(LoginActivity.this, MainActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            finish();
                        } else if (status.equalsIgnoreCase("0")) {
                            Toast.makeText(LoginActivity.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                kProgressHUD.dismiss();
                Toast.makeText(LoginActivity.this, Constant.checkConnectionError(error), Toast.LENGTH_SHORT).show();
            }
        });
        // 30-second timeout and zero retries, so the login is posted once.
        jor.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1));
        MySingleton.getInstance(this).addToRequestQueue(jor);
    }
}
