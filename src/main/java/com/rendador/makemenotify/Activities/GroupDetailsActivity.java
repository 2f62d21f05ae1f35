/*
 * Shows one group's post history and lets the user post to it or open the group's settings.
 * onCreate reads the group fields from the launching intent and the stored user_info, and both
 * getMessage and sendMessage send these with their requests. Each request's response replaces
 * messageItemList with the post list it carries, and setAdaptor rebuilds the adapter when that
 * list is non-empty. After a send, the screen therefore shows whatever history the send endpoint
 * returns. The settings icon passes the same group extras on to GroupSettingActivity.
 */
package com.rendador.makemenotify.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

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

public class GroupDetailsActivity extends AppCompatActivity {

    @BindView(R.id.image_back)
    ImageView image_back;
    @BindView(R.id.text_title)
    TextView text_title;
    @BindView(R.id.create_gr)
    ImageView setting_img;
    @BindView(R.id.group_message_recycler)
    RecyclerView group_message_recycler;
    @BindView(R.id.message_txt)
    EditText message_txt;

    @BindView(R.id.send)
    ImageView send_img;

    KProgressHUD kProgressHUD;
    UserInfo userInfo;
    Intent i;
    /**
     * Copied from intent extras in onCreate. grp_id goes with every request, and all five are
     * passed on to the settings screen.
     */
    String grp_id, grp_name, grp_type, grp_logo, user_count;
    String grp_des = "";
    LinearLayoutManager linearLayoutManager;
    MessageAdaptor messageAdaptor;
    List<MessageItem> messageItemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details);
        ButterKnife.bind(this);
        // The create_gr view is reused as the settings button, so it is made visible and given the
        // settings icon.
        setting_img.setVisibility(View.VISIBLE);
        setting_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_setting));


        i = getIntent();
        // With no launching intent, all group fields stay null.
        if (i != null) {
            grp_id = i.getStringExtra("grp_id");
            grp_name = i.getStringExtra("grp_name");
            grp_type = i.getStringExtra("grp_type");
            grp_logo = i.getStringExtra("grp_logo");
            user_count = i.getStringExtra("user_count");
        }

         text_title.setText(grp_name);
        // Must be read before getMessage, whose params use userInfo.user_id.
        userInfo = DroidPrefs.get(GroupDetailsActivity.this, "user_info", UserInfo.class);

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        linearLayoutManager = new LinearLayoutManager(this);
        group_message_recycler.setLayoutManager(linearLayoutManager);

        getMessage();


        send_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-empty text is sent, yet the field is cleared either way. A string of
                // spaces is not empty, so it is sent.
                if (!message_txt.getText().toString().isEmpty()) {
                    sendMessage(message_txt.getText().toString());
                }
                message_txt.setText("");


            }
        });

        setting_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes on the same five extras this screen received.
                Intent intent = new Intent(GroupDetailsActivity.this, GroupSettingActivity.class);
                intent.putExtra("grp_id", grp_id);
                intent.putExtra("grp_name", grp_name);
                intent.putExtra("grp_type", grp_type);
                intent.putExtra("grp_logo", grp_logo);
                intent.putExtra("user_count", user_count);
                startActivity(intent);


            }
        });


    }


    /**
     * Builds a new adapter over the current list on each call and scrolls to its last index. Both
     * callers invoke it only with a non-empty list, so five posts scroll to position 4 and the
     * index is never -1.
     */
    public void setAdaptor() {
        messageAdaptor = new MessageAdaptor(messageItemList, GroupDetailsActivity.this);
        group_message_recycler.setAdapter(messageAdaptor);
        linearLayoutManager.smoothScrollToPosition(group_message_recycler, null, messageItemList.size() - 1);

    }

    /**
     * Shows the HUD, then posts is_value, user_id and group_id to the post-history endpoint.
     */
    private void getMessage() {
        kProgressHUD = Constant.showProgress(GroupDetailsActivity.this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("is_value", "1");
        params.put("user_id", userInfo.user_id);
        params.put("group_id", grp_id);

        String url = ApiConstant.URL + "group_post_history/index.php";

        CustomRequest jsonObjRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            // Dismissed before parsing so that a swallowed parse error cannot
                            // leave the HUD up.
                            kProgressHUD.dismiss();
                            try {
                                // The list is replaced before the status check. A status "0" or an
                                // empty array leaves it empty, setAdaptor is skipped, and the
                                // recycler keeps whatever adapter it already had.
                                messageItemList = new ArrayList<>();

                                if (response.getString("status").equalsIgnoreCase("1")) {

                                    JSONArray jsonArray = response.getJSONArray("group_post_history");
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            MessageItem messageItem = new MessageItem();
                                            // Each entry must carry post and created_on. A missing
                                            // key makes getString throw, which ends the loop
                                            // inside the empty catch with no adapter set.
                                            messageItem.message = jsonObject.getString("post");
                                            messageItem.date = jsonObject.getString("created_on");


                                            messageItemList.add(messageItem);
                                        }
                                    }

                                } else if (response.getString("status").equalsIgnoreCase("0")) {
                                    final String message = response.getString("message");
                                    Toast.makeText(GroupDetailsActivity.this, message,
                                            Toast.LENGTH_SHORT).show();
                                }

                                if (messageItemList.size() > 0) {
                                    setAdaptor();
                                }


                            } catch (Exception e) {
                            }

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError ev) {
                kProgressHUD.dismiss();
                String err = Constant.checkConnectionError(ev);
                Toast.makeText(GroupDetailsActivity.this, err, Toast.LENGTH_SHORT).show();

            }

        }
        );
        //***** It is use to set time out for accessing that many data in given time,other wise time out error will show if net is slow *******
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1.0F));
        // With zero retries, a timeout reaches the error listener after one attempt.
        MySingleton.getInstance(GroupDetailsActivity.this).addToRequestQueue(jsonObjRequest);
    }

    /**
     * Posts the text as post without showing a HUD, so neither listener has a HUD to dismiss. The
     * success response is read as a full group_post_history, which replaces the list and
     * re-creates the adapter, scrolling to the newest post.
     */
    public void sendMessage(String message) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("is_value", "1");
        params.put("user_id", userInfo.user_id);
        params.put("group_id", grp_id);
        params.put("post", message);

        String url = ApiConstant.URL + "send_post/index.php";

        CustomRequest jsonObjRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                // Replaced before the status check, as in getMessage, so a failed
                                // send leaves the recycler on its previous adapter.
                                messageItemList = new ArrayList<>();

                                if (response.getString("status").equalsIgnoreCase("1")) {

                                    JSONArray jsonArray = response.getJSONArray("group_post_history");
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            MessageItem messageItem = new MessageItem();
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            messageItem.message = jsonObject.getString("post");
                                            messageItem.date = jsonObject.getString("created_on");
                                            messageItemList.add(messageItem);
                                        }
                                    }

                                } else if (response.getString("status").equalsIgnoreCase("0")) {
                                    final String message = response.getString("message");
                                    Toast.makeText(GroupDetailsActivity.this, message,
                                            Toast.LENGTH_SHORT).show();
                                }

                                if (messageItemList.size() > 0) {
                                    setAdaptor();
                                }


                            } catch (Exception e) {
                            }

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError ev) {

                String err = Constant.checkConnectionError(ev);
                Toast.makeText(GroupDetailsActivity.this, err, Toast.LENGTH_SHORT).show();
            }

        }
        );
        //***** It is use to set time out for accessing that many data in given time,other wise time out error will show if net is slow *******
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1.0F));
        MySingleton.getInstance(GroupDetailsActivity.this).addToRequestQueue(jsonObjRequest);
    }

}
