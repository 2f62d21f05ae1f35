/*
 * Shows the groups returned by the server for the stored user and fetches them again whenever the
 * adaptor reports a change. onCreate binds the views, reads the stored user and calls
 * getSubscriptionList. Its response rebuilds subscriptionItemList and, when there are rows,
 * attaches a new adaptor through setAdaptor. A row tap passes that group's id and name to
 * SubscriptionDetailActivity. subscriptionItemList is replaced rather than cleared on each
 * response, and both the adaptor and the click handler work on whatever list the field holds.
 */
package com.rendador.makemenotify.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rendador.makemenotify.Adaptors.SubscriptionAdaptor;
import com.rendador.makemenotify.Models.SubscriptionItem;
import com.rendador.makemenotify.Models.UserInfo;
import com.rendador.makemenotify.R;
import com.rendador.makemenotify.Utils.ApiConstant;
import com.rendador.makemenotify.Utils.Constant;
import com.rendador.makemenotify.Utils.DroidPrefs;
import com.rendador.makemenotify.Volley.CustomRequest;
import com.rendador.makemenotify.Volley.MySingleton;
import com.rendador.makemenotify.helper.Subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the groups the user is subscribed to (or was, with the switch off). A tap on a row opens
 * the group's posts; the row's switch and invite link are handled by SubscriptionAdaptor, which
 * calls subscribeGroup() here after a change so that the list is loaded again.
 */
public class SubscriptionActivity extends AppCompatActivity implements Subscriber {

    ImageView image_back;
    TextView text_title;
    /**
     * Visible only when the last response had rows; otherwise no_result is shown in its place.
     */
    RecyclerView recycler_subscription;
    TextView no_result;

    UserInfo userInfo;
    SubscriptionAdaptor subscriptionAdaptor;
    /**
     * Reassigned to a new list by each response; setAdaptor and the row-click handler both read
     * this field, so they see the list of the latest response.
     */
    List<SubscriptionItem> subscriptionItemList = new ArrayList<>();
    LinearLayoutManager linearLayoutManager;
    /**
     * Replaced on every fetch; the listener dismisses the one current when the answer arrives.
     */
    KProgressHUD kProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        image_back = findViewById(R.id.image_back);
        text_title = findViewById(R.id.text_title);
        recycler_subscription = findViewById(R.id.recycler_subscription);
        no_result = findViewById(R.id.no_result);

        // getSubscriptionList reads userInfo.user_id, so user_info must be saved before this
        // screen opens.
        userInfo = DroidPrefs.get(SubscriptionActivity.this, "user_info", UserInfo.class);

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        text_title.setText("Subscriptions");

        // One layout manager serves the whole screen; each new adaptor reuses it.
        linearLayoutManager = new LinearLayoutManager(this);
        recycler_subscription.setLayoutManager(linearLayoutManager);

        // The first load; any later ones come through subscribeGroup.
        getSubscriptionList();
    }

    /**
     * Called by SubscriptionAdaptor once a subscription was switched on or off: loads the list
     * again.
     */
    @Override
    public void subscribeGroup() {
        getSubscriptionList();
    }

    /**
     * Builds a new adapter over the current subscriptionItemList each time it is called.
     */
    public void setAdaptor() {
        subscriptionAdaptor = new SubscriptionAdaptor(SubscriptionActivity.this, subscriptionItemList, new SubscriptionAdaptor.Clicked() {
            @Override
            public void click(View v, int position) {
                Intent intent = new Intent(SubscriptionActivity.this, SubscriptionDetailActivity.class);
                // position comes from the adaptor and indexes the list as it is when tapped; for
                // example, position 2 opens the third group of the latest response.
                intent.putExtra("grp_id", subscriptionItemList.get(position).group_id);
                intent.putExtra("grp_name", subscriptionItemList.get(position).group_name);
                startActivity(intent);
            }
        });
        recycler_subscription.setAdapter(subscriptionAdaptor);
    }

    /**
     * Each response builds a fresh list. Status "0" adds nothing, so the empty branch hides the
     * list and shows no_result.
     */
    private void getSubscriptionList() {
        // The HUD shown here stays until one of the two listeners dismisses it.
        kProgressHUD = Constant.showProgress(SubscriptionActivity.this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("is_value", "1");
        // The stored user's user_id selects whose subscriptions come back.
        params.put("user_id", userInfo.user_id);

        String url = ApiConstant.URL + "my_subscription_list/index.php";

        // Posted as form parameters, with the reply handed to the listener as a JSONObject.
        CustomRequest jsonObjRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            // The HUD is dismissed before parsing, so a parse failure below cannot
                            // leave it on screen.
                            kProgressHUD.dismiss();
                            try {
                                // A fresh list, so rows from an earlier load never remain, even
                                // when this response brings none.
                                subscriptionItemList = new ArrayList<>();

                                // A missing status throws here, and the catch then leaves the
                                // views as they were.
                                if (response.getString("status").equalsIgnoreCase("1")) {

                                    // Read only on status "1", where subscription_list must be
                                    // present or the parse ends in the catch.
                                    JSONArray jsonArray = response.getJSONArray("subscription_list");
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            SubscriptionItem subscriptionItem = new SubscriptionItem();
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            // group_id and group_name use getString and are
                                            // required: if either is missing, the parse stops in
                                            // the catch. The other fields use optString and become
                                            // "" when absent.
                                            subscriptionItem.group_id = jsonObject.getString("group_id");
                                            subscriptionItem.group_name = jsonObject.getString("group_name");
                                            subscriptionItem.group_description = jsonObject.optString("group_description");
                                            subscriptionItem.group_logo = jsonObject.optString("group_logo");
                                            subscriptionItem.group_type = jsonObject.optString("group_type");
                                            subscriptionItem.status = jsonObject.optString("status");
                                            subscriptionItem.name = jsonObject.optString("name");
                                            subscriptionItem.mobile_no = jsonObject.optString("mobile_no");
                                            subscriptionItem.email = jsonObject.optString("email");

                                            subscriptionItemList.add(subscriptionItem);
                                        }
                                    }

                                } else if (response.getString("status").equalsIgnoreCase("0")) {

                                }

                                // Example: three rows give a new adaptor and a visible list; zero
                                // rows, from status "0" or an empty array, show no_result instead.
                                if (subscriptionItemList.size() > 0) {
                                    setAdaptor();
                                    recycler_subscription.setVisibility(View.VISIBLE);
                                    no_result.setVisibility(View.GONE);
                                } else {
                                    recycler_subscription.setVisibility(View.GONE);
                                    no_result.setVisibility(View.VISIBLE);
                                }


                            } catch (Exception e) {
                            }

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError ev) {
                // Dismissed first so the HUD never outlives a failed request;
                // Constant.checkConnectionError supplies the toast text.
                kProgressHUD.dismiss();
                String err = Constant.checkConnectionError(ev);
                Toast.makeText(SubscriptionActivity.this, err, Toast.LENGTH_SHORT).show();

            }

        }
        );
        //***** It is use to set time out for accessing that many data in given time,other wise time out error will show if net is slow *******
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1.0F));
        // Nothing is sent until the request is queued here; the answer arrives later, so onCreate
        // returns while the HUD is still showing.
        MySingleton.getInstance(SubscriptionActivity.this).addToRequestQueue(jsonObjRequest);
    }
}
