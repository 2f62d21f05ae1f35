/*
 * getInstance builds the instance on its first call and returns that same instance on every later
 * call. Because the method is synchronized, two threads calling it at the same time can't build
 * two queues.
 */
package com.rendador.makemenotify.Volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * The app's one request queue, on the application context. It keeps cookies, so the login
 * session travels with later requests.
 */
public class MySingleton {
    private static MySingleton mInstance;
    private final RequestQueue mRequestQueue;

    private MySingleton(Context context) {
        // A process-wide cookie handler is installed only if none exists yet, so one already set
        // is kept; ACCEPT_ALL stores cookies from any host.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        }
        // Using the application context keeps the queue from holding on to the activity that first
        // asked for it.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized MySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        mRequestQueue.add(req);
    }
}
