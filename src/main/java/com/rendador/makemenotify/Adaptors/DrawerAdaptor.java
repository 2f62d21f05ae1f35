/*
 * Shows a list of DrawerItem rows, each an icon and a title inflated from drawer_item, and reports
 * taps to the owner. The caller hands in the list and a Clicked callback. onBindViewHolder fills a
 * recycled MyViewHolder from the item at the bound position and sets a click listener that passes
 * the tapped view and that position to the callback. The list reference is kept as given, so
 * changes made to it by the caller show once the adapter is notified.
 */
package com.rendador.makemenotify.Adaptors;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendador.makemenotify.Models.DrawerItem;
import com.rendador.makemenotify.R;

import java.util.List;

public class DrawerAdaptor extends RecyclerView.Adapter<DrawerAdaptor.MyViewHolder> {
    public Context context;
    List<DrawerItem> drawerItemList;
    Clicked clicked;

    public DrawerAdaptor(Context context, List<DrawerItem> drawerItemList, Clicked clicked) {
        this.context = context;
        this.drawerItemList = drawerItemList;
        this.clicked = clicked;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with attachToRoot false lets the RecyclerView add the row itself, while layout
        // params still come from the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.drawer_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.title.setText(drawerItemList.get(position).title);
        holder.icon.setImageResource(drawerItemList.get(position).drawable);
        // The listener captures the position given at bind time; with a null Clicked a tap does
        // nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clicked != null) {
                    clicked.click(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return drawerItemList.size();
    }

    /**
     * Looks up the icon and title views once per inflated row, so binding doesn't search the view
     * tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.drawer_icon);
            title = itemView.findViewById(R.id.drawer_title);
        }
    }

    public interface Clicked {
        void click(View v, int position);
    }
}
