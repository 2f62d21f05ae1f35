/*
 * Loads and shows every post of one group for the stored user. onCreate takes the group's id and
 * name from the intent, shows the name as the title, reads the stored user and calls
 * getPostHistory. Its response builds messageItemList from each post's text and creation date.
 * When that list is not empty, setAdaptor attaches a new MessageAdaptor scrolled to the end. The
 * posts are fetched once, in onCreate, and not reloaded while the screen is open.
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
import com.rendador.makemenotify.Adaptors.MessageAdaptor;
import com.rendador.makemenotify.Models.MessageItem;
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
 * The post history of a group the user is subscribed to, read only. Opened from a subscription
 * row and from a group_post notification, both with the extras grp_id and grp_name.
 */
public class SubscriptionDetailActivity extends AppCompatActivity {

    ImageView image_back;
    TextView text_title;
    RecyclerView recycler_post;
    TextView no_result;

    KProgressHUD kProgressHUD;
    UserInfo userInfo;
    /**
     * From the intent extras; grp_id is sent as group_id and grp_name becomes the title.
     */
    String grp_id, grp_name;
    LinearLayoutManager linearLayoutManager;
    MessageAdaptor messageAdaptor;
    /**
     * Replaced, not cleared, by each response; setAdaptor hands whichever list it holds to the
     * adaptor.
     */
    List<MessageItem> messageItemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_detail);

        image_back = findViewById(R.id.image_back);
        text_title = findViewById(R.id.text_title);
        recycler_post = findViewById(R.id.recycler_post);
        no_result = findViewById(R.id.no_result);

        Intent i = getIntent();
        if (i != null) {
            // An absent extra leaves the field null.
            grp_id = i.getStringExtra("grp_id");
            grp_name = i.getStringExtra("grp_name");
        }

        // A null grp_name leaves the title empty.
        text_title.setText(grp_name);
        // getPostHistory reads userInfo.user_id, so user_info must be saved before this screen
        // opens.
        userInfo = DroidPrefs.get(SubscriptionDetailActivity.this, "user_info", UserInfo.class);

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Kept in a field because setAdaptor scrolls through it.
        linearLayoutManager = new LinearLayoutManager(this);
        recycler_post.setLayoutManager(linearLayoutManager);

        getPostHistory();
    }

    /**
     * Replaces the adapter on every call and shows the newest post, which the server sends last.
     * Callers only call it with a non-empty list.
     */
    public void setAdaptor() {
        // A new adaptor on each call, over the list the field holds at that moment.
        messageAdaptor = new MessageAdaptor(messageItemList, SubscriptionDetailActivity.this);
        recycler_post.setAdapter(messageAdaptor);
        // With five posts this scrolls to position 4, the last one.
        linearLayoutManager.scrollToPosition(messageItemList.size() - 1);
    }

    /**
     * Fetches all posts of grp_id, in the order the server sends them (oldest first). Status "0"
     * (no post yet) adds nothing, so the empty branch hides the list and shows no_result.
     */
    private void getPostHistory() {
        kProgressHUD = Constant.showProgress(SubscriptionDetailActivity.this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("is_value", "1");
        // The history is requested for the user and the group together.
        params.put("user_id", userInfo.user_id);
        params.put("group_id", grp_id);

        String url = ApiConstant.URL + "group_post_history/index.php";

        CustomRequest jsonObjRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            // Dismissed before parsing, so a failed parse cannot leave the HUD on
                            // screen.
                            kProgressHUD.dismiss();
                            try {
                                // Starting from an empty list means a reload never shows old
                                // posts.
                                messageItemList = new ArrayList<>();

                                if (response.getString("status").equalsIgnoreCase("1")) {

                                    // Read only on status "1", where group_post_history must be
                                    // present or the parse ends in the catch.
                                    JSONArray jsonArray = response.getJSONArray("group_post_history");
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            MessageItem messageItem = new MessageItem();
                                            // post and created_on are read with getString, so a
                                            // post missing either one throws, and the rest of the
                                            // array is skipped.
                                            messageItem.message = jsonObject.getString("post");
                                            // created_on is kept as the server's string; it is not
                                            // parsed or reformatted here.
                                            messageItem.date = jsonObject.getString("created_on");

                                            messageItemList.add(messageItem);
                                        }
                                    }

                                } else if (response.getString("status").equalsIgnoreCase("0")) {

                                }

                                // Example: an array of three shows three posts; no posts, or
                                // status "0", shows no_result.
                                if (messageItemList.size() > 0) {
                                    setAdaptor();
                                    recycler_post.setVisibility(View.VISIBLE);
                                    no_result.setVisibility(View.GONE);
                                } else {
                                    recycler_post.setVisibility(View.GONE);
                                    no_result.setVisibility(View.VISIBLE);
                                }


                            } catch (Exception e) {
                            }

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError ev) {
                // Dismissed before the toast so a failed request does not leave the HUD up.
                kProgressHUD.dismiss();
                String err = Constant.checkConnectionError(ev);
                Toast.makeText(SubscriptionDetailActivity.this, err, Toast.LENGTH_SHORT).show();

            }

        }
        );
        //***** It is use to set time out for accessing that many data in given time,other wise time out error will show if net is slow *******
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1.0F));
        // Queued on MySingleton's queue; the 30-second timeout with no retry sends a slow reply to
        // the error listener after one attempt.
        MySingleton.getInstance(SubscriptionDetailActivity.this).addToRequestQueue(jsonObjRequest);
    }
}
