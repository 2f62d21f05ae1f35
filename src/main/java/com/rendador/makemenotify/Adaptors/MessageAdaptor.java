/*
 * Binds a list of MessageItem entries to rows inflated from message_item, showing each entry's
 * message text and date string. Rows get no click handling. The adapter reads the list passed in,
 * so the row count follows that list's size.
 */
package com.rendador.makemenotify.Adaptors;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendador.makemenotify.Models.MessageItem;
import com.rendador.makemenotify.R;

import java.util.List;

public class MessageAdaptor extends RecyclerView.Adapter<MessageAdaptor.MyViewHolder> {
    List<MessageItem> messageItemList;
    public Context context;

    public MessageAdaptor(List<MessageItem> messageItemList, Context context) {
        this.messageItemList = messageItemList;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.message.setText(messageItemList.get(position).message);
        // The date is shown as the stored string, with no parsing or formatting here.
        holder.date.setText(messageItemList.get(position).date);
    }

    @Override
    public int getItemCount() {
        return messageItemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView message, date;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.message);
            date = itemView.findViewById(R.id.date);
        }
    }
}
