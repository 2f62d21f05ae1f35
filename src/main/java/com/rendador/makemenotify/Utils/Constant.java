/*
 * Static helpers shared across screens: a connectivity check, the mapping of a Volley failure to a
 * message for the user, and a modal spinner that is already showing when returned.
 * SNACKBAR_DURATION is a shared, mutable duration value of 2000.
 */
package com.rendador.makemenotify.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class Constant {
    public static int SNACKBAR_DURATION = 2000;

    /**
     * Returns false when there is no active network at all, for example in airplane mode, and true
     * while a network is connected or still connecting.
     */
    public static boolean isInternetConnected(Context ctx) {
        ConnectivityManager connectivityMgr = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Check for network connections
        NetworkInfo netInfo = connectivityMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            // if connected with internet
            return true;
        } else {
            return false;
        }
    }

    /**
     * The first matching error type decides the text. Any other error falls back to the response
     * body, decoded as UTF-8 JSON, and returns its "message" field, so a body of
     * {"message":"Invalid OTP"} yields "Invalid OTP". With no body, a body that is not JSON, or no
     * such key, the result is null, so callers must handle null.
     */
    public static String checkConnectionError(VolleyError error) {
        String errorMsg = null;
        if (error instanceof NetworkError) {
            errorMsg = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof ServerError) {
            errorMsg = "The server could not be found. Please try again after some time!!";
        } else if (error instanceof AuthFailureError) {
            errorMsg = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof ParseError) {
            errorMsg = "Parsing error! Please try again after some time!!";
        } else if (error instanceof NoConnectionError) {
            errorMsg = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof TimeoutError) {
            errorMsg = "Connection TimeOut! Please check your internet connection.";
        } else {
            try {
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    String json = new String(error.networkResponse.data, "utf-8");
                    JSONObject object = new JSONObject(json);
                    errorMsg = object.getString("message");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return errorMsg;
    }

    /**
     * The HUD cannot be cancelled, so back presses do not close it; the caller must keep the
     * returned HUD and dismiss it when the work ends. A dim amount of 0.5 half-darkens the screen
     * behind it.
     */
    public static KProgressHUD showProgress(Context context) {
        KProgressHUD kProgressHUD=KProgressHUD.create(context);
        kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        kProgressHUD.setCancellable(false);
        kProgressHUD.setAnimationSpeed(2);
        kProgressHUD.setDimAmount(0.5f);
        kProgressHUD.show();
        return kProgressHUD;
    }
}
