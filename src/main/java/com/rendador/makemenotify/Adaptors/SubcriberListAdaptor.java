/*
 * Binds a list of subscriber entries to rows that each show a name, a partly hidden mobile number
 * and a profile image loaded by Glide. The adapter reads only the list passed to its constructor,
 * so the caller must call RecyclerView's notify methods after changing that list. The Clicked
 * callback is stored but is not invoked anywhere in this adapter.
 */
package com.rendador.makemenotify.Adaptors;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rendador.makemenotify.Models.SubscriptionItem;
import com.rendador.makemenotify.Models.UserInfo;
import com.rendador.makemenotify.R;
import com.rendador.makemenotify.Utils.DroidPrefs;
import com.rendador.makemenotify.helper.Subscriber;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SubcriberListAdaptor  extends RecyclerView.Adapter<SubcriberListAdaptor.MyViewHolder> {
    public Context context;
    List<SubscriptionItem> subscriptionItemList;
    Clicked clicked;
    KProgressHUD kProgressHUD;
    Subscriber subscriber;
    UserInfo userInfo;
    RequestOptions requestOptions;

    public SubcriberListAdaptor(Context context, List<SubscriptionItem> subscriptionItemList, Clicked clicked) {
        this.context = context;
        this.clicked = clicked;
        this.subscriptionItemList = subscriptionItemList;
        // The saved user record is read from preferences once, when the adapter is built, not on
        // each bind.
        userInfo = DroidPrefs.get(context,"user_info",UserInfo.class);

        // One RequestOptions is shared by every bind, so every row shows the ic_team drawable
        // while its image loads and when the load fails.
        requestOptions  = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_team);
        requestOptions.error(R.drawable.ic_team);
    }

    @NonNull
    @Override
    public SubcriberListAdaptor.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent is passed so the row keeps its layout params, and attachToRoot is false
        // because RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.subscriber_list_item,viewGroup,false);
        return new SubcriberListAdaptor.MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final SubcriberListAdaptor.MyViewHolder holder, final int position) {
        holder.name.setText(subscriptionItemList.get(position).name);
        // The first six characters are replaced by six asterisks and the rest is shown, so
        // "9876543210" becomes "Mobile :  ******3210". The number must have at least six
        // characters, or substring throws.
        holder.mobile_no.setText("Mobile :  ******"+subscriptionItemList.get(position).mobile_no.substring(6,subscriptionItemList.get(position).mobile_no.length()));
        Glide.with(context)
                .load(subscriptionItemList.get(position).user_image)
                .apply(requestOptions)
                .into(holder.user_img);

    }

    @Override
    public int getItemCount() {
        return subscriptionItemList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name,mobile_no;
        CircleImageView user_img;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            mobile_no = itemView.findViewById(R.id.contact_no);
            user_img = itemView.findViewById(R.id.user_img);
        }
    }
    /**
     * The callback receives the clicked view and its adapter position.
     */
    public interface Clicked
    {
        void click(View v,int position);
    }

}
