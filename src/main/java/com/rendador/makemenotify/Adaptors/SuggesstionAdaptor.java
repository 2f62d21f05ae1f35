/*
 * Lists suggested groups with the same row fields as the subscription list, plus the name of the
 * admin who suggested each group. Every switch starts off. Any toggle, on or off, is forwarded
 * with the row position to the Clicked callback, and this adapter sends no request itself.
 */
package com.rendador.makemenotify.Adaptors;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rendador.makemenotify.Models.SuggetionItem;
import com.rendador.makemenotify.Models.UserInfo;
import com.rendador.makemenotify.R;
import com.rendador.makemenotify.Utils.DroidPrefs;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SuggesstionAdaptor extends RecyclerView.Adapter<SuggesstionAdaptor.MyViewHolder> {

        public Context context;
        List<SuggetionItem> suggetionItemList;
        Clicked clicked;
        KProgressHUD kProgressHUD;
        UserInfo userInfo;
        RequestOptions requestOptions;

/**
 * The context is not cast to any activity here, so any Context works, with the click handling
 * supplied through the Clicked argument.
 */
public SuggesstionAdaptor(Context context, List<SuggetionItem> suggetionItemList, Clicked clicked) {
        this.context = context;
        this.clicked = clicked;
        this.suggetionItemList = suggetionItemList;
        userInfo = DroidPrefs.get(context,"user_info",UserInfo.class);
        requestOptions  = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_team);
        requestOptions.error(R.drawable.ic_team);

        }

@Override
public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.suggesstion_item,viewGroup,false);
        return new MyViewHolder(view);
        }

@Override
public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.group_name.setText(suggetionItemList.get(position).group_name);
        holder.grp_type.setText("Group Type : "+suggetionItemList.get(position).group_type);
        holder.grp_created_name.setText("Suggested By : "+suggetionItemList.get(position).group_admin_name);
        // The mobile number comes from user_mobile_no, and its first six characters are hidden, so
        // "9876543210" becomes "******3210". A number shorter than six characters makes substring
        // throw.
        holder.mobile_no.setText("Mobile :  ******"+suggetionItemList.get(position).user_mobile_no.substring(6,suggetionItemList.get(position).user_mobile_no.length()));
        holder.grp_id.setText("Group Id : "+suggetionItemList.get(position).group_id);

        Glide.with(context)
        .load(suggetionItemList.get(position).group_logo)
        .apply(requestOptions)
        .into(holder.grp_logo);

        // every suggested group is unsubscribed; detach the recycled listener before resetting it
        holder.switchCompat.setOnCheckedChangeListener(null);
        holder.switchCompat.setChecked(false);
        // The bound position is stored on the switch so the listener reads it from the view it
        // receives.
        holder.switchCompat.setTag(position);
        // Both directions reach the callback, and isChecked is not passed on, so the receiver must
        // read the switch state from the view it gets. A callback that leaves the switch on keeps
        // it on only until the row is next bound.
        holder.switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
@Override
public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag was set as an Integer above, so this cast unboxes it.
        int pos = (int)buttonView.getTag();
        if(clicked !=null)
        {

            clicked.click(buttonView,pos);
        }
        }
        });
        }

@Override
public int getItemCount() {
        return suggetionItemList.size();
        }

public class MyViewHolder extends RecyclerView.ViewHolder {
    TextView group_name, grp_type, grp_id, mobile_no,grp_created_name;
    CircleImageView grp_logo;
    SwitchCompat switchCompat;
    RelativeLayout linearLayout;

    public MyViewHolder(@NonNull View itemView) {
        super(itemView);
        group_name = itemView.findViewById(R.id.group_name);
        grp_type = itemView.findViewById(R.id.group_type);
        grp_id = itemView.findViewById(R.id.grp_id);
        mobile_no = itemView.findViewById(R.id.mobile_no);
        grp_created_name = itemView.findViewById(R.id.create_name);
        grp_logo = itemView.findViewById(R.id.group_icon);
        switchCompat = itemView.findViewById(R.id.switch_subscribe);
        linearLayout = itemView.findViewById(R.id.l1);

    }
    }

    /**
     * The callback gets the switch itself as the view, not the row.
     */
    public interface Clicked {
        void click(View v, int position);
    }

}
