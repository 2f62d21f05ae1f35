/*
 * Lists the members of one group and shows the member count handed over by the launching screen.
 * onCreate reads the group extras and the stored user_info. showSubscriberList then posts the
 * group id and either fills the recycler or shows no_result. Tapping the edit row opens
 * EditGroupActivity for a result under request code 3000, and an OK result closes this screen too.
 */
package com.rendador.makemenotify.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rendador.makemenotify.Adaptors.SubcriberListAdaptor;
import com.rendador.makemenotify.Models.SubscriptionItem;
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

public class GroupSettingActivity extends AppCompatActivity {


    /**
     * Filled from intent extras. Only grp_id and user_count are read afterwards, for the request,
     * the edit screen and the count label.
     */
    String grp_id, grp_name, grp_type, grp_logo, user_count;
    String grp_des = "";
    @BindView(R.id.image_back)
    ImageView image_back;
    @BindView(R.id.text_title)
    TextView text_title;
    @BindView(R.id.recycler_subcribe_list)
    RecyclerView recycler_subcribe_list;

    @BindView(R.id.total_count)
    TextView total_count;

    @BindView(R.id.linear_edit_grp)
    LinearLayout linear_edit_grp;
    @BindView(R.id.no_result)
    TextView no_result;

    UserInfo userInfo;
    SubcriberListAdaptor subcriberListAdaptor;
    List<SubscriptionItem> subscriptionItemList;
    LinearLayoutManager linearLayoutManager;
    KProgressHUD kProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_setting);
        ButterKnife.bind(this);


        Intent i = getIntent();
        if (i != null) {
            grp_id = i.getStringExtra("grp_id");
            grp_name = i.getStringExtra("grp_name");
            grp_type = i.getStringExtra("grp_type");
            grp_logo = i.getStringExtra("grp_logo");
            user_count = i.getStringExtra("user_count");
        }

        userInfo = DroidPrefs.get(GroupSettingActivity.this, "user_info", UserInfo.class);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycler_subcribe_list.setLayoutManager(manager);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        linear_edit_grp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupSettingActivity.this, EditGroupActivity.class);
                intent.putExtra("grp_id", grp_id);
                // 3000 must match the request code checked in onActivityResult.
                startActivityForResult(intent, 3000);
            }
        });

        text_title.setText("Group Setting");
        // Shows the user_count extra as it was passed in, not the size of the fetched list.
        total_count.setText(user_count);

        showSubscriberList();
    }

    /**
     * Builds a new adapter over the current subscriptionItemList each time it is called.
     */
    public void setAdaptor() {
        subcriberListAdaptor = new SubcriberListAdaptor(GroupSettingActivity.this, subscriptionItemList, new SubcriberListAdaptor.Clicked() {
            @Override
            public void click(View view, int position) {
            }
        });
        recycler_subcribe_list.setAdapter(subcriberListAdaptor);
    }


    /**
     * Shows the HUD, then posts is_value, user_id and group_id to the group-users endpoint.
     */
    private void showSubscriberList() {
        kProgressHUD = Constant.showProgress(GroupSettingActivity.this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("is_value", "1");
        params.put("user_id", userInfo.user_id);
        params.put("group_id", grp_id);

        String url = ApiConstant.URL + "group_users_list/index.php";

        CustomRequest jsonObjRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            kProgressHUD.dismiss();
                            try {
                                // Replaced before the status check, so a status "0" or any other
                                // value falls through to the empty branch below.
                                subscriptionItemList = new ArrayList<>();

                                if (response.getString("status").equalsIgnoreCase("1")) {

                                    JSONArray jsonArray = response.getJSONArray("group_users_list");
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            SubscriptionItem subscriptionItem = new SubscriptionItem();
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            // The entry's id is stored in the item's group_id
                                            // field. id, name and mobile_no are required, while a
                                            // missing image becomes an empty string through
                                            // optString.
                                            subscriptionItem.group_id = jsonObject.getString("id");
                                            subscriptionItem.name = jsonObject.getString("name");
                                            subscriptionItem.mobile_no = jsonObject.getString("mobile_no");

                                            subscriptionItem.user_image = jsonObject.optString("image");


                                            subscriptionItemList.add(subscriptionItem);
                                        }
                                    }

                                } else if (response.getString("status").equalsIgnoreCase("0")) {

                                }

                                // Three entries, for example, show the recycler and hide
                                // no_result, and zero entries do the reverse. A parse error jumps
                                // to the empty catch before either branch and leaves both views
                                // unchanged.
                                if (subscriptionItemList.size() > 0) {
                                    setAdaptor();
                                    recycler_subcribe_list.setVisibility(View.VISIBLE);
                                    no_result.setVisibility(View.GONE);
                                } else {
                                    recycler_subcribe_list.setVisibility(View.GONE);
                                    no_result.setVisibility(View.VISIBLE);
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
                Toast.makeText(GroupSettingActivity.this, err, Toast.LENGTH_SHORT).show();

            }

        }
        );
        //***** It is use to set time out for accessing that many data in given time,other wise time out error will show if net is slow *******
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1.0F));
        // With zero retries, a timeout reaches the error listener after one attempt.
        MySingleton.getInstance(GroupSettingActivity.this).addToRequestQueue(jsonObjRequest);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the edit screen closes this one as well. A cancel leaves the member
        // list open.
        if (requestCode == 3000) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }
}
