/*
 * Lists groups in rows where a switch subscribes or unsubscribes the current user, a tap on the
 * row reports its position to the Clicked callback, and an invite area opens ContactActivity for
 * that group. Toggling the switch sends a Volley POST with the user id from preferences and the
 * group id. A success status hands control to the hosting SubscriptionActivity through its
 * Subscriber callback. A "0" status or a network error calls notifyItemChanged, which rebinds the
 * row so the switch shows the stored status again. Both request methods share one progress HUD
 * field, which is replaced on each call and dismissed in the callbacks.
 */
package com.rendador.makemenotify.Adaptors;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rendador.makemenotify.Activities.ContactActivity;
import com.rendador.makemenotify.Activities.SubscriptionActivity;
import com.rendador.makemenotify.Models.SubscriptionItem;
import com.rendador.makemenotify.Models.UserInfo;
import com.rendador.makemenotify.R;
import com.rendador.makemenotify.Utils.ApiConstant;
import com.rendador.makemenotify.Utils.Constant;
import com.rendador.makemenotify.Utils.DroidPrefs;
import com.rendador.makemenotify.Volley.CustomRequest;
import com.rendador.makemenotify.Volley.MySingleton;
import com.rendador.makemenotify.helper.Subscriber;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SubscriptionAdaptor extends RecyclerView.Adapter<SubscriptionAdaptor.MyViewHolder> {
    public Context context;
    List<SubscriptionItem> subscriptionItemList;
    Clicked clicked;
    KProgressHUD kProgressHUD;
    Subscriber subscriber;
    UserInfo userInfo;
    RequestOptions requestOptions;

    public SubscriptionAdaptor(Context context, List<SubscriptionItem> subscriptionItemList, Clicked clicked) {
        this.context = context;
        this.clicked = clicked;
        this.subscriptionItemList = subscriptionItemList;
        // The context is cast to SubscriptionActivity, so this adapter can only be built from that
        // activity, and any other context throws ClassCastException here.
        subscriber = (SubscriptionActivity) context;
        userInfo = DroidPrefs.get(context,"user_info",UserInfo.class);

        requestOptions  = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_team);
        requestOptions.error(R.drawable.ic_team);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.subscription_item,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        holder.group_name.setText(subscriptionItemList.get(position).group_name);
        holder.grp_type.setText("Group Type : "+subscriptionItemList.get(position).group_type);
        holder.grp_created_name.setText("Created By : "+subscriptionItemList.get(position).name.trim());
        // The first six characters are hidden and the rest is shown, so "9876543210" becomes
        // "******3210". Numbers shorter than six characters make substring throw.
        holder.mobile_no.setText("Mobile :  ******"+subscriptionItemList.get(position).mobile_no.substring(6,subscriptionItemList.get(position).mobile_no.length()));
        holder.grp_id.setText("Group Id : "+subscriptionItemList.get(position).group_id);

        Glide.with(context)
                .load(subscriptionItemList.get(position).group_logo)
                .apply(requestOptions)
                .into(holder.grp_logo);
        // detach the recycled listener so setting the state does not fire a request
        holder.switchCompat.setOnCheckedChangeListener(null);
        // Only the exact string "1" means subscribed, and any other value turns the switch off. A
        // null status throws here.
        if(subscriptionItemList.get(position).status.equals("1"))
        {
            holder.switchCompat.setChecked(true);
        }else
        {
            holder.switchCompat.setChecked(false);
        }

        // The position is kept as a tag so the shared click logic reads it from the view, not from
        // a captured variable.
        holder.linearLayout.setTag(position);
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int)v.getTag();
                if(clicked !=null)
                {
                    clicked.click(v,pos);
                }
            }
        });


        // This listener is attached only after setChecked, so restoring the state above never
        // sends a request. Only a change made by the user reaches the server.
        holder.switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked)
                {
                    subscibeGroup(position,holder);
                }else
                {
                    unsubscibeGroup(position,holder);
                }
            }
        });
        holder.l1_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group id is passed under the key "grp_id" for ContactActivity to read.
                Intent intent = new Intent(context, ContactActivity.class);
                intent.putExtra("grp_id",subscriptionItemList.get(position).group_id);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return subscriptionItemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView group_name,grp_type,grp_id,mobile_no,invite,grp_created_name;
        CircleImageView grp_logo;
        SwitchCompat switchCompat;
        RelativeLayout linearLayout;
        LinearLayout l1_invite;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            group_name = itemView.findViewById(R.id.group_name);
            grp_type = itemView.findViewById(R.id.group_type);
            grp_id = itemView.findViewById(R.id.grp_id);
            mobile_no = itemView.findViewById(R.id.mobile_no);
            invite = itemView.findViewById(R.id.invite);
            grp_created_name = itemView.findViewById(R.id.create_name);
            grp_logo = itemView.findViewById(R.id.group_icon);
            switchCompat = itemView.findViewById(R.id.switch_subscribe);
            linearLayout = itemView.findViewById(R.id.l1);
            l1_invite = itemView.findViewById(R.id.l1_invite);
        }
    }

    public interface Clicked
    {
        void click(View v,int position);
    }

    /**
     * Shows a blocking progress HUD and posts the subscribe request for the group at this
     * position. The HUD is dismissed only in the callbacks, so one of them must run to hide it.
     */
    private void subscibeGroup(final int position, final MyViewHolder holder) {
        kProgressHUD = Constant.showProgress(context);

        Map<String, String> params = new HashMap<>();
        params.put("is_value", "1");
        params.put("user_id", userInfo.user_id);
        params.put("group_id", subscriptionItemList.get(position).group_id);
        // CustomRequest sends the params map as the POST body and delivers the reply as a
        // JSONObject. ApiConstant.URL supplies the base address and "subscribe_group/index.php" is
        // appended.
        CustomRequest request = new CustomRequest(Request.Method.POST, ApiConstant.URL + "subscribe_group/index.php", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {

                    kProgressHUD.dismiss();

                    try {
                        // Status "1" means the server accepted the change, so the message is shown
                        // and the host activity is told through subscribeGroup. The switch keeps
                        // the state the user set.
                        if (response.getString("status").equalsIgnoreCase("1")) {
                            Toast.makeText(context,response.getString("message"),Toast.LENGTH_SHORT).show();

                         subscriber.subscribeGroup();
                        }else if(response.getString("status").equalsIgnoreCase("0")){
                            Toast.makeText(context,response.getString("message"),Toast.LENGTH_SHORT).show();
                            // Rebinding the row puts the switch back to the status held in the
                            // list item, which is unchanged, so the toggle the server rejected is
                            // undone.
                            notifyItemChanged(position);

                        }

                    } catch (Exception e) {
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a timeout or connection failure the HUD is closed,
                // Constant.checkConnectionError turns the error into a message, and the row is
                // rebound to its stored state.
                kProgressHUD.dismiss();

                String errorMessage = Constant.checkConnectionError(error);
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                notifyItemChanged(position);

            }
        });
        // Uses a 30 second timeout with zero retries and a backoff multiplier of 1, so a slow
        // server gets one attempt and then the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        MySingleton.getInstance(context).addToRequestQueue(request);
    }


    /**
     * Mirrors subscibeGroup with the same parameters and callbacks, posting to
     * "unsubscribe_group/index.php" instead. On status "1" it also calls subscribeGroup on the
     * host activity.
     */
    private void unsubscibeGroup(final int position, final MyViewHolder holder) {
        kProgressHUD = Constant.showProgress(context);

        Map<String, String> params = new HashMap<>();
        params.put("is_value", "1");
        params.put("user_id", userInfo.user_id);
        params.put("group_id", subscriptionItemList.get(position).group_id);
        CustomRequest request = new CustomRequest(Request.Method.POST, ApiConstant.URL + "unsubscribe_group/index.php", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {

                    kProgressHUD.dismiss();

                    try {
                        if (response.getString("status").equalsIgnoreCase("1")) {
                            Toast.makeText(context,response.getString("message"),Toast.LENGTH_SHORT).show();

                         subscriber.subscribeGroup();
                        }else if(response.getString("status").equalsIgnoreCase("0")){
                            Toast.makeText(context,response.getString("message"),Toast.LENGTH_SHORT).show();
                            notifyItemChanged(position);

                        }

                    } catch (Exception e) {
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                kProgressHUD.dismiss();

                String errorMessage = Constant.checkConnectionError(error);
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                notifyItemChanged(position);

            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        MySingleton.getInstance(context).addToRequestQueue(request);
    }

}
