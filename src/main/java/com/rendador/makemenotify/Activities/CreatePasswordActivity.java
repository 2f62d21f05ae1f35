/*
 * Screen where the user enters a new password twice. The submit handler checks that both fields
 * are non-empty, at least 8 characters long and identical, and that a connection is available. It
 * then posts the password as JSON to the change-password endpoint. The response status is read as
 * "success", "session_expire" or "failed"; only success closes the screen, and each case shows the
 * server's message.
 */
package com.rendador.makemenotify.Activities;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rendador.makemenotify.Models.UserInfo;
import com.rendador.makemenotify.R;
import com.rendador.makemenotify.Utils.ApiConstant;
import com.rendador.makemenotify.Utils.Constant;
import com.rendador.makemenotify.Volley.MySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatePasswordActivity extends AppCompatActivity {
    @BindView(R.id.new_pass)
    EditText new_pass;
    @BindView(R.id.new_confirm_pass)
    EditText new_confirm_pass;
    @BindView(R.id.submit)
    TextView submit;

    /**
     * Captured on every tap; createPassword reads newPass when it builds the request body.
     */
    String newPass,newConfirmPass;
    UserInfo userInfo;

    private KProgressHUD kProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_password);
        ButterKnife.bind(this);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newPass = new_pass.getText().toString();
                newConfirmPass = new_confirm_pass.getText().toString();

                // Each failed check shows a snackbar and stops; no request is sent.
                if (newPass != null && !newPass.equals("")) {
                    if (newConfirmPass != null && !newConfirmPass.equals("")) {
                        // Length counts characters, so "abcd1234" (8) passes and "abc123" (6) is
                        // rejected.
                        if(newPass.length() < 8 || newConfirmPass.length() < 8){
                            Snackbar.make(submit, getString(R.string.password_must_be_greater_then_eight), Constant.SNACKBAR_DURATION).show();
                        }else {
                            if (!newPass.equals(newConfirmPass)) {
                                Snackbar.make(submit, getString(R.string.please_enter_mail_id), Constant.SNACKBAR_DURATION).show();
                            } else {
                                // Checks connectivity before sending, so an offline tap shows a
                                // toast and sends nothing.
                                if (Constant.isInternetConnected(CreatePasswordActivity.this)) {
                                    createPassword();
                                } else {
                                    Toast.makeText(CreatePasswordActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        Snackbar.make(submit, getString(R.string.please_enter_mail_id), Constant.SNACKBAR_DURATION).show();
                    }
                } else {
                    Snackbar.make(submit, getString(R.string.please_enter_mail_id), Constant.SNACKBAR_DURATION).show();
                }
            }
        });
    }

    /**
     * The JSON body holds only new_password. A JSONException while building it is only logged, and
     * the request is still sent.
     */
    public void createPassword() {
        kProgressHUD = Constant.showProgress(CreatePasswordActivity.this);
        String URL = ApiConstant.URL + "school-change-password";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("new_password", newPass);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {

                            // Dismissed before parsing; the catch dismisses again in case parsing
                            // fails.
                            kProgressHUD.dismiss();
                            try {
                                // These status strings differ from the "1"/"0" codes that the
                                // group endpoints use.
                                if (response.getString("status").equalsIgnoreCase("success")) {

                                    Toast.makeText(CreatePasswordActivity.this, ""+response.getString("message"), Toast.LENGTH_SHORT).show();
                                    finish();

                                } else if (response.getString("status").equalsIgnoreCase("session_expire")) {
                                     Toast.makeText(CreatePasswordActivity.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                } else if (response.getString("status").equalsIgnoreCase("failed")) {
                                    Toast.makeText(CreatePasswordActivity.this, ""+response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                kProgressHUD.dismiss();

                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                kProgressHUD.dismiss();
                String errorMessage = Constant.checkConnectionError(error);
                Toast.makeText(CreatePasswordActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });

        // 30-second timeout with zero retries, so a timed-out change is not resent and the error
        // listener reports it.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);

    }
}
