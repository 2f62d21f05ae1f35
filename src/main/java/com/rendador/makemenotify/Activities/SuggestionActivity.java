/*
 * Fetches the groups suggested to the user and lets the user subscribe to one with a switch.
 * onCreate reads the stored user and calls getSuggestionList. Its response rebuilds
 * suggetionItemList and attaches a new adaptor through setAdaptor. A switch turned on calls
 * subscribeGroup with that row's group_id, and a "1" reply runs getSuggestionList again. Both
 * requests share the single kProgressHUD field, and the subscribe reply dismisses its HUD before
 * the reload creates the next one.
 */
package com.rendador.makemenotify.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rendador.makemenotify.Adaptors.SuggesstionAdaptor;
import com.rendador.makemenotify.Models.SuggetionItem;
import com.rendador.makemenotify.Models.UserInfo;
import com.rendador.makemenotify.R;
import com.rendador.makemenotify.Utils.ApiConstant;
import com.rendador.makemenotify.Utils.Constant;
import com.rendador.makemenotify.Utils.DroidPrefs;
import com.rendador.makemenotify.Volley.CustomRequest;
import com.rendador.makemenotify.Volley.MySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The groups other users suggested to this one. Turning a row's switch on subscribes the user to
 * that group; the list is then loaded again, and the server leaves that group out of it.
 */
public class SuggestionActivity extends AppCompatActivity {

    ImageView image_back;
    TextView text_title;
    RecyclerView recycler_suggestion;
    TextView no_result;

    /**
     * Read once in onCreate; its user_id goes with both requests.
     */
    UserInfo userInfo;
    SuggesstionAdaptor suggesstionAdaptor;
    /**
     * Reassigned by each list response; setAdaptor and the click handler read the field, so a
     * tapped position maps into the list the current adaptor shows.
     */
    List<SuggetionItem> suggetionItemList = new ArrayList<>();
    LinearLayoutManager linearLayoutManager;
    /**
     * Shared by both requests; each call replaces it with a new HUD.
     */
    KProgressHUD kProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);

        image_back = findViewById(R.id.image_back);
        text_title = findViewById(R.id.text_title);
        recycler_suggestion = findViewById(R.id.recycler_suggestion);
        no_result = findViewById(R.id.no_result);

        // getSuggestionList and subscribeGroup read userInfo.user_id, so user_info must be saved
        // before this screen opens.
        userInfo = DroidPrefs.get(SuggestionActivity.this, "user_info", UserInfo.class);

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        text_title.setText("Suggestions");

        // Kept for the whole screen; each new adaptor reuses it.
        linearLayoutManager = new LinearLayoutManager(this);
        recycler_suggestion.setLayoutManager(linearLayoutManager);

        getSuggestionList();
    }

    /**
     * Builds a new adapter over the current suggetionItemList each time it is called. The
     * adaptor calls click with the switch itself; only switching on does something.
     */
    public void setAdaptor() {
        suggesstionAdaptor = new SuggesstionAdaptor(SuggestionActivity.this, suggetionItemList, new SuggesstionAdaptor.Clicked() {
            @Override
            public void click(View v, int position) {
                // The cast requires the adaptor to pass a CompoundButton; any other view would
                // throw ClassCastException.
                if (((CompoundButton) v).isChecked()) {
                    // Position 0 subscribes to the first group of the last loaded list, identified
                    // by its group_id.
                    subscribeGroup(suggetionItemList.get(position).group_id);
                }
            }
        });
        recycler_suggestion.setAdapter(suggesstionAdaptor);
    }

    /**
     * Each response builds a fresh list. Status "0" adds nothing, so the empty branch hides the
     * list and shows no_result.
     */
    private void getSuggestionList() {
        kProgressHUD = Constant.showProgress(SuggestionActivity.this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("is_value", "1");
        params.put("user_id", userInfo.user_id);

        // The request carries only is_value and user_id, with no paging, so one reply holds the
        // whole list.
        String url = ApiConstant.URL + "group_suggestion_list/index.php";

        CustomRequest jsonObjRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            // Dismissed before parsing, so a failed parse cannot leave the HUD on
                            // screen.
                            kProgressHUD.dismiss();
                            try {
                                // A new list for each reply, so a group the server leaves out
                                // disappears from the screen.
                                suggetionItemList = new ArrayList<>();

                                if (response.getString("status").equalsIgnoreCase("1")) {

                                    // suggestion_list must exist when status is "1"; without it
                                    // the parse ends in the catch and the views keep their state.
                                    JSONArray jsonArray = response.getJSONArray("suggestion_list");
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            SuggetionItem suggetionItem = new SuggetionItem();
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            // group_id and group_name use getString and are
                                            // required; the other fields use optString and default
                                            // to "" when absent.
                                            suggetionItem.id = jsonObject.optString("id");
                                            // This group_id is what a switch sends to
                                            // subscribeGroup.
                                            suggetionItem.group_id = jsonObject.getString("group_id");
                                            suggetionItem.group_admin_name = jsonObject.optString("group_admin_name");
                                            suggetionItem.group_admin_id = jsonObject.optString("group_admin_id");
                                            suggetionItem.message = jsonObject.optString("message");
                                            suggetionItem.group_name = jsonObject.getString("group_name");
                                            suggetionItem.group_description = jsonObject.optString("group_description");
                                            suggetionItem.group_logo = jsonObject.optString("group_logo");
                                            suggetionItem.group_type = jsonObject.optString("group_type");
                                            suggetionItem.user_mobile_no = jsonObject.optString("user_mobile_no");
                                            suggetionItem.created_on = jsonObject.optString("created_on");

                                            suggetionItemList.add(suggetionItem);
                                        }
                                    }

                                } else if (response.getString("status").equalsIgnoreCase("0")) {

                                }

                                // Example: after subscribing to the only suggestion, the reload
                                // brings zero rows, so the list is hidden and no_result is shown.
                                if (suggetionItemList.size() > 0) {
                                    setAdaptor();
                                    recycler_suggestion.setVisibility(View.VISIBLE);
                                    no_result.setVisibility(View.GONE);
                                } else {
                                    recycler_suggestion.setVisibility(View.GONE);
                                    no_result.setVisibility(View.VISIBLE);
                                }


                            } catch (Exception e) {
                            }

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError ev) {
                // Dismissed first so a failed request does not leave the HUD up;
                // Constant.checkConnectionError supplies the text.
                kProgressHUD.dismiss();
                String err = Constant.checkConnectionError(ev);
                Toast.makeText(SuggestionActivity.this, err, Toast.LENGTH_SHORT).show();

            }

        }
        );
        //***** It is use to set time out for accessing that many data in given time,other wise time out error will show if net is slow *******
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1.0F));
        // Queued on MySingleton's queue; the HUD stays up until one of the listeners dismisses it.
        MySingleton.getInstance(SuggestionActivity.this).addToRequestQueue(jsonObjRequest);
    }

    /**
     * Subscribes the user to group_id. On "1" the message is shown and the list is loaded again;
     * on "0" only the message is shown.
     */
    private void subscribeGroup(String group_id) {
        kProgressHUD = Constant.showProgress(SuggestionActivity.this);

        // group_id comes from the row whose switch was turned on.
        Map<String, String> params = new HashMap<>();
        params.put("is_value", "1");
        params.put("user_id", userInfo.user_id);
        params.put("group_id", group_id);
        // A separate endpoint from the list fetch, answered with status and message.
        CustomRequest request = new CustomRequest(Request.Method.POST, ApiConstant.URL + "subscribe_group/index.php", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {

                    // Must come before getSuggestionList below: that call puts a new HUD into
                    // kProgressHUD, and after that this one could no longer be dismissed.
                    kProgressHUD.dismiss();

                    try {
                        // A missing status or message throws, and the parse ends in the catch with
                        // nothing shown.
                        if (response.getString("status").equalsIgnoreCase("1")) {
                            Toast.makeText(SuggestionActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();

                            // Runs only on success, so a failed subscribe keeps the current list
                            // and adaptor.
                            getSuggestionList();
                        } else if (response.getString("status").equalsIgnoreCase("0")) {
                            Toast.makeText(SuggestionActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();

                        }

                    } catch (Exception e) {
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed before the toast; a failure triggers no reload.
                kProgressHUD.dismiss();

                String errorMessage = Constant.checkConnectionError(error);
                Toast.makeText(SuggestionActivity.this, errorMessage, Toast.LENGTH_SHORT).show();

            }
        });
        // A 30-second timeout with no retry; the multiplier 1 has no effect without retries.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        MySingleton.getInstance(SuggestionActivity.this).addToRequestQueue(request);
    }
}
