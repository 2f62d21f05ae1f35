/*
 * Lists GroupItem rows in a RecyclerView: the name, the labelled type and the subscriber count as
 * text, and the group logo loaded through Glide into a circular image. One RequestOptions is built
 * in the constructor and reused for every row, so a missing or failed logo shows the ic_team
 * drawable. Taps on a row go to the Clicked callback with the bound position.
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
import com.rendador.makemenotify.Models.GroupItem;
import com.rendador.makemenotify.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GroupListAdaptor extends RecyclerView.Adapter<GroupListAdaptor.MyViewHolder> {
    public Context context;
    List<GroupItem> groupItemList;
    Clicked clicked;
    RequestOptions requestOptions;

    public GroupListAdaptor(Context context, List<GroupItem> groupItemList, Clicked clicked) {
        this.context = context;
        this.groupItemList = groupItemList;
        this.clicked = clicked;

        // placeholder is shown while a load runs and error replaces a failed one; both use the
        // team icon, so a row shows it until, or unless, its logo loads.
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_team);
        requestOptions.error(R.drawable.ic_team);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.group_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        GroupItem item = groupItemList.get(position);
        holder.group_name.setText(item.group_name);
        // The labels are built here in code; for example, a user_count of 7 shows as "Subscribers
        // : 7".
        holder.group_type.setText("Group Type : " + item.group_type);
        holder.user_count.setText("Subscribers : " + item.user_count);
        // Glide ties the load to the context, and because recycled rows reuse the same ImageView,
        // a new into() call replaces the earlier request for that view.
        Glide.with(context)
                .load(item.group_logo)
                .apply(requestOptions)
                .into(holder.group_logo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null Clicked makes taps a no-op instead of throwing.
                if (clicked != null) {
                    clicked.click(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return groupItemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView group_name, group_type, user_count;
        CircleImageView group_logo;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            group_name = itemView.findViewById(R.id.group_name);
            group_type = itemView.findViewById(R.id.group_type);
            user_count = itemView.findViewById(R.id.user_count);
            group_logo = itemView.findViewById(R.id.group_logo);
        }
    }

    public interface Clicked {
        void click(View v, int position);
    }
}
