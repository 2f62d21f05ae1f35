/*
 * Checks a typed mobile number and posts it to the forgot-password endpoint through the Volley
 * queue from MySingleton. A status of "1" shows the server's message and closes the screen, and
 * "0" only shows the message. The submit click listener is the only caller of sendOtp, which shows
 * the progress HUD that its listeners later dismiss. ShowOTPDialog and the broadcast receiver
 * share otp_edit: the dialog assigns it and the receiver writes a four-character code into it.
 */
package com.rendador.makemenotify.Activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rendador.makemenotify.R;
import com.rendador.makemenotify.Utils.ApiConstant;
import com.rendador.makemenotify.Utils.Constant;
import com.rendador.makemenotify.Volley.CustomRequest;
import com.rendador.makemenotify.Volley.MySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPasswordActivity extends AppCompatActivity {


    @BindView(R.id.mobile_no)
    EditText mobile_no;
    @BindView(R.id.submit)
    TextView submit;
    /**
     * Reassigned on every sendOtp call; the listeners dismiss whichever HUD the field holds when
     * they run.
     */
    private KProgressHUD kProgressHUD;
    /**
     * Null until ShowOTPDialog has run.
     */
    EditText otp_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ButterKnife.bind(this);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The blank check runs first so an empty field gets its own message. Any other
                // length, such as the five characters of "98765", gets the ten-digit message. Only
                // the length is checked, so exactly ten characters of any kind reach sendOtp.
                if (mobile_no.getText().toString().equals("")) {
                    Snackbar.make(submit, getString(R.string.mobile_number_field_blank), Constant.SNACKBAR_DURATION).show();
                    return;
                } else if (mobile_no.getText().toString().length() != 10) {
                    Snackbar.make(submit, getString(R.string.mobile_ten_di), Constant.SNACKBAR_DURATION).show();
                    return;
                } else {
                    sendOtp();
                }

            }
        });


    }

    /**
     * Posts is_value "1" and the typed mobile_number, then keeps the HUD up until one of the two
     * listeners runs.
     */
    private void sendOtp() {
        kProgressHUD = Constant.showProgress(ForgetPasswordActivity.this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("is_value", "1");
        params.put("mobile_number", mobile_no.getText().toString());
        String url = ApiConstant.URL + "user_forgot_password/index.php";

        CustomRequest jsonObjRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The HUD is dismissed before parsing so that a malformed body, whose
                        // exception the empty catch swallows, does not leave it showing. A status
                        // other than "1" or "0" does nothing more.
                        if (response != null) {
                            kProgressHUD.dismiss();
                            try {


                                if (response.getString("status").equalsIgnoreCase("1")) {
                                    Toast.makeText(ForgetPasswordActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                    finish();
                                } else if (response.getString("status").equalsIgnoreCase("0")) {
                                    final String message = response.getString("message");
                                    Toast.makeText(ForgetPasswordActivity.this, message,
                                            Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                            }

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError ev) {
                kProgressHUD.dismiss();
                String err  = Constant.checkConnectionError(ev);
                Toast.makeText(ForgetPasswordActivity.this, err, Toast.LENGTH_SHORT).show();
            }
        });


        //***** It is use to set time out for accessing that many data in given time,other wise time out error will show if net is slow *******
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1.0F));
        // With zero retries, a timeout or failure reaches the error listener after a single
        // attempt, and the 1.0 multiplier has no effect.
        MySingleton.getInstance(ForgetPasswordActivity.this).addToRequestQueue(jsonObjRequest);
    }

    /**
     * Builds a centred dialog from otp_dialog on a transparent window and stores its otp_edit in
     * the field so the receiver can fill it. The submit and resend views here are locals, separate
     * from the activity's submit field.
     */
    public void ShowOTPDialog() {

        final Dialog dialog = new Dialog(this);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(wlp);
        // Back presses and outside taps will not close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.otp_dialog);
        otp_edit = dialog.findViewById(R.id.otp_edit);


        TextView submit = dialog.findViewById(R.id.submit);
        TextView resend = dialog.findViewById(R.id.resend);


        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        dialog.show();

    }


    /**
     * Acts only on the action "otp", compared ignoring case. It reads the "message" extra and
     * parses it as an int, then copies the text into otp_edit only when it is exactly four
     * characters long, as with "4821".
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("otp")) {
                final String message = intent.getStringExtra("message");
                int otp = Integer.parseInt(message);
                if (message.length() == 4) {
                    otp_edit.setText(message);
                }
            }
        }
    };
}
