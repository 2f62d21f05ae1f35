/*
 * Loads the user's messages once when the screen opens and lists them. getMessageList posts
 * user_id and turns each entry of message_list into a MessageItem holding message and created_on.
 * It then either attaches a fresh MessageAdaptor through setAdaptor or shows no_result. The list
 * field is replaced on every answer, and setAdaptor wraps whatever list is current at that moment.
 */
package com.rendador.makemenotify.Activities;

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
 * The messages the server sent to the user (OTPs and the like), newest first as the server sends
 * them. Opened from the drawer and from an otp_request notification.
 */
public class MessageActivity extends AppCompatActivity {

    ImageView image_back;
    TextView text_title;
    RecyclerView recycler_message;
    TextView no_result;

    KProgressHUD kProgressHUD;
    UserInfo userInfo;
    LinearLayoutManager linearLayoutManager;
    MessageAdaptor messageAdaptor;
    /**
     * Starts empty and is replaced, not cleared, by each answer.
     */
    List<MessageItem> messageItemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        image_back = findViewById(R.id.image_back);
        text_title = findViewById(R.id.text_title);
        recycler_message = findViewById(R.id.recycler_message);
        no_result = findViewById(R.id.no_result);

        // getMessageList reads userInfo.user_id, so user_info must be saved before this screen
        // opens.
        userInfo = DroidPrefs.get(MessageActivity.this, "user_info", UserInfo.class);

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        text_title.setText("Messages");

        linearLayoutManager = new LinearLayoutManager(this);
        recycler_message.setLayoutManager(linearLayoutManager);

        getMessageList();
    }

    /**
     * Builds a new adapter over the current messageItemList each time it is called.
     */
    public void setAdaptor() {
        // A new adapter per call, rather than notifying the old one, is what lets getMessageList
        // swap in a new list object.
        messageAdaptor = new MessageAdaptor(messageItemList, MessageActivity.this);
        recycler_message.setAdapter(messageAdaptor);
    }

    /**
     * Each response builds a fresh list, kept in the order the server sends it. Status "0" adds
     * nothing, so the empty branch hides the list and shows no_result.
     */
    private void getMessageList() {
        kProgressHUD = Constant.showProgress(MessageActivity.this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("is_value", "1");
        params.put("user_id", userInfo.user_id);

        String url = ApiConstant.URL + "user_message_list/index.php";

        CustomRequest jsonObjRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            kProgressHUD.dismiss();
                            try {
                                // Created before the status is read, so status "0" or any status
                                // other than "1" leaves it empty and leads to no_result.
                                messageItemList = new ArrayList<>();

                                if (response.getString("status").equalsIgnoreCase("1")) {

                                    JSONArray jsonArray = response.getJSONArray("message_list");
                                    // An empty message_list also ends in no_result.
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            MessageItem messageItem = new MessageItem();
                                            messageItem.message = jsonObject.getString("message");
                                            // created_on is kept as the server's string, with no
                                            // parsing or reformatting.
                                            messageItem.date = jsonObject.getString("created_on");

                                            messageItemList.add(messageItem);
                                        }
                                    }

                                } else if (response.getString("status").equalsIgnoreCase("0")) {

                                }

                                // Chooses between the list and no_result, so exactly one of the
                                // two is visible after an answer.
                                if (messageItemList.size() > 0) {
                                    setAdaptor();
                                    recycler_message.setVisibility(View.VISIBLE);
                                    no_result.setVisibility(View.GONE);
                                } else {
                                    recycler_message.setVisibility(View.GONE);
                                    no_result.setVisibility(View.VISIBLE);
                                }


                            } catch (Exception e) {
                            }

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError ev) {
                // On error the views stay as the layout set them; only the progress is dismissed
                // and the error text shown.
                kProgressHUD.dismiss();
                String err = Constant.checkConnectionError(ev);
                Toast.makeText(MessageActivity.this, err, Toast.LENGTH_SHORT).show();

            }

        }
        );
        //***** It is use to set time out for accessing that many data in given time,other wise time out error will show if net is slow *******
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1.0F));
        // Volley delivers both listeners on the main thread, which is why they can touch views
        // directly.
        MySingleton.getInstance(MessageActivity.this).addToRequestQueue(jsonObjRequest);
    }
}
