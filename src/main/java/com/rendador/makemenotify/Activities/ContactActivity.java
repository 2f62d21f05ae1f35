/*
 * Rebuilds a local contacts table from the phone book and lets the user tick contacts to suggest
 * for the group named by extra grp_id. Once READ_CONTACTS is granted, loadContacts fills the table
 * and showContacts hands its rows to ContactListAdaptor. Each tick is written straight back to the
 * table. The Send button then reads the table, not the adapter's list, so the numbers it posts are
 * exactly the rows holding status "1". The contact field is the single handle to that table,
 * shared by the activity and the adapter, and it is closed in onDestroy.
 */
package com.rendador.makemenotify.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rendador.makemenotify.DatabaseManager.Contact;
import com.rendador.makemenotify.DatabaseManager.ContactDatabase;
import com.rendador.makemenotify.Models.ContactItem;
import com.rendador.makemenotify.Models.UserInfo;
import com.rendador.makemenotify.R;
import com.rendador.makemenotify.Utils.ApiConstant;
import com.rendador.makemenotify.Utils.Constant;
import com.rendador.makemenotify.Utils.DroidPrefs;
import com.rendador.makemenotify.Volley.CustomRequest;
import com.rendador.makemenotify.Volley.MySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Suggests the group of extra grp_id to phone contacts. The phone's contacts are copied into the
 * contacts table (status "0" each), listed with a check box each, and Send posts the numbers of
 * the checked rows. Reading the contacts needs READ_CONTACTS, asked for here where it is not
 * granted yet.
 */
public class ContactActivity extends AppCompatActivity {

    /**
     * Request code that links the request in onCreate to the check in onRequestPermissionsResult;
     * both places must use the same value.
     */
    private static final int PERMISSION_CONTACTS = 101;

    ImageView image_back;
    TextView text_title;
    RecyclerView recycler_contact;
    TextView no_result;
    TextView send;

    KProgressHUD kProgressHUD;
    UserInfo userInfo;
    /**
     * Stays null when the intent carries no grp_id, and is passed to suggestGroup's parameters as
     * it is.
     */
    String grp_id;
    /**
     * Handle to the contacts table, opened in onCreate, given to the adapter so ticks are stored,
     * and closed in onDestroy.
     */
    Contact contact;
    /**
     * Replaced by showContacts with the table's rows; the adapter holds this same list, so a tick
     * changes the item here as well as in the table.
     */
    List<ContactItem> contactItemList = new ArrayList<>();
    ContactListAdaptor contactListAdaptor;
    LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        image_back = findViewById(R.id.image_back);
        text_title = findViewById(R.id.text_title);
        recycler_contact = findViewById(R.id.recycler_contact);
        no_result = findViewById(R.id.no_result);
        send = findViewById(R.id.send);

        Intent i = getIntent();
        if (i != null) {
            grp_id = i.getStringExtra("grp_id");
        }

        // suggestGroup reads userInfo.user_id, so user_info must be saved before this screen
        // opens.
        userInfo = DroidPrefs.get(ContactActivity.this, "user_info", UserInfo.class);
        contact = new ContactDatabase(this);

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        text_title.setText("Invite contacts");

        linearLayoutManager = new LinearLayoutManager(this);
        recycler_contact.setLayoutManager(linearLayoutManager);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects from the table rather than from contactItemList, so it sees every
                // status the check boxes wrote, including rows scrolled out of view.
                List<String> numbers = new ArrayList<>();
                for (ContactItem item : contact.getAllContact()) {
                    if ("1".equals(item.status)) {
                        numbers.add(item.number);
                    }
                }
                if (numbers.isEmpty()) {
                    Snackbar.make(send, getString(R.string.select_contacts), Constant.SNACKBAR_DURATION).show();
                } else {
                    // A comma goes in only before the second and later numbers, so "1111111111"
                    // and "2222222222" give "1111111111,2222222222", with no trailing comma.
                    StringBuilder mobile_numbers = new StringBuilder();
                    for (String number : numbers) {
                        if (mobile_numbers.length() > 0) {
                            mobile_numbers.append(",");
                        }
                        mobile_numbers.append(number);
                    }
                    suggestGroup(mobile_numbers.toString());
                }
            }
        });

        // With the permission already held, contacts load at once; otherwise loading waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_CONTACTS}, PERMISSION_CONTACTS);
        } else {
            loadContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CONTACTS) {
            // An empty grantResults, as when the request is cancelled, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                // Without the permission there is nothing to list.
                recycler_contact.setVisibility(View.GONE);
                no_result.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is declared as Contact, so close is reached only through the ContactDatabase
        // cast.
        if (contact instanceof ContactDatabase) {
            ((ContactDatabase) contact).close();
        }
    }

    /**
     * Empties the contacts table and fills it again from the phone's contacts: the number keeps
     * its digits only and of those the last 10; a number with fewer than 10 digits is left out,
     * and so is a number already taken. Every row starts unchecked ("0"). Then shows the table.
     */
    private void loadContacts() {
        // Clearing first drops earlier ticks, so every load starts with nothing selected.
        contact.deleteAllContact();
        // Numbers already inserted during this load, used to skip repeats.
        Set<String> taken = new HashSet<>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor != null) {
            try {
                int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                while (cursor.moveToNext()) {
                    String name = nameIndex >= 0 ? cursor.getString(nameIndex) : null;
                    String raw = numberIndex >= 0 ? cursor.getString(numberIndex) : null;
                    if (raw == null) {
                        continue;
                    }
                    // Example: "+91 98765-43210" becomes "919876543210" (12 digits), and its last
                    // 10 give "9876543210". A short code such as "12345" falls below 10 digits and
                    // is skipped.
                    String digits = raw.replaceAll("[^0-9]", "");
                    if (digits.length() < 10) {
                        continue;
                    }
                    String number = digits.substring(digits.length() - 10);
                    // add returns false for a repeat, so a number stored under two contacts keeps
                    // the name of the first row the cursor returns.
                    if (!taken.add(number)) {
                        continue;
                    }
                    ContactItem contactItem = new ContactItem();
                    // A contact with no display name is labelled by its number.
                    contactItem.name = name != null ? name : number;
                    contactItem.number = number;
                    contactItem.status = "0";
                    contact.insertContact(contactItem);
                }
            } finally {
                // Runs even if an insert throws, so the cursor is closed on every path.
                cursor.close();
            }
        }
        // The list is read back from the table rather than built from the inserted items, so it
        // shows exactly what was stored.
        showContacts();
    }

    /**
     * Lists the contacts table, or shows no_result when it is empty.
     */
    private void showContacts() {
        contactItemList = contact.getAllContact();
        if (contactItemList.size() > 0) {
            // The adapter gets the table handle so that ticks are persisted as they happen.
            contactListAdaptor = new ContactListAdaptor(ContactActivity.this, contactItemList, contact);
            recycler_contact.setAdapter(contactListAdaptor);
            recycler_contact.setVisibility(View.VISIBLE);
            no_result.setVisibility(View.GONE);
        } else {
            recycler_contact.setVisibility(View.GONE);
            no_result.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the group suggestion to the comma-separated mobile_numbers. On "1" the message is shown
     * and the screen closes; on "0" only the message is shown.
     */
    private void suggestGroup(String mobile_numbers) {
        // The progress stays up until one of the two listeners dismisses it.
        kProgressHUD = Constant.showProgress(ContactActivity.this);

        Map<String, String> params = new HashMap<>();
        params.put("is_value", "1");
        // Throws NullPointerException if no user_info was stored, since userInfo is then null.
        params.put("user_id", userInfo.user_id);
        params.put("group_id", grp_id);
        params.put("mobile_numbers", mobile_numbers);
        CustomRequest request = new CustomRequest(Request.Method.POST, ApiConstant.URL + "suggest_group/index.php", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {

                    kProgressHUD.dismiss();

                    try {
                        // A status other than "1" or "0" shows nothing and leaves the screen open.
                        if (response.getString("status").equalsIgnoreCase("1")) {
                            Toast.makeText(ContactActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            // Closing on success returns to the screen that opened this one; the
                            // ticks remain in the table until the next load clears them.
                            finish();
                        } else if (response.getString("status").equalsIgnoreCase("0")) {
                            Toast.makeText(ContactActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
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
                Toast.makeText(ContactActivity.this, errorMessage, Toast.LENGTH_SHORT).show();

            }
        });
        // 30-second timeout and zero retries, so a slow post fails once and is not sent a second
        // time.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        MySingleton.getInstance(ContactActivity.this).addToRequestQueue(request);
    }

    /**
     * One row a contact: a check box with the name and the number under it. Checking or
     * unchecking a row stores its status ("1" / "0") in the contacts table at once.
     */
    static class ContactListAdaptor extends RecyclerView.Adapter<ContactListAdaptor.MyViewHolder> {
        /**
         * Used only to get the inflater for rows.
         */
        Context context;
        List<ContactItem> contactItemList;
        /**
         * The same table handle as the activity's, written on every tick.
         */
        Contact contact;

        ContactListAdaptor(Context context, List<ContactItem> contactItemList, Contact contact) {
            this.context = context;
            this.contactItemList = contactItemList;
            this.contact = contact;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.contact_item, viewGroup, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // item is the very object held in the activity's list, so setting its status here
            // updates that list too.
            final ContactItem item = contactItemList.get(position);
            holder.check.setText(item.name);
            holder.number.setText(item.number);
            // detach the recycled listener so setting the state does not write to the table
            holder.check.setOnCheckedChangeListener(null);
            holder.check.setChecked("1".equals(item.status));
            // Rebuilt on each bind because it captures the item for this position.
            holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.status = isChecked ? "1" : "0";
                    // Passes the row's number, which loadContacts kept unique within the table.
                    contact.updateContact(item, item.number);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Fixed at the size of the list handed in; nothing adds or removes rows after
            // showContacts.
            return contactItemList.size();
        }

        static class MyViewHolder extends RecyclerView.ViewHolder {
            CheckBox check;
            TextView number;

            /**
             * Finds the check box (which shows the name) and the number view once per holder, so
             * they are not looked up on every bind.
             */
            MyViewHolder(@NonNull View itemView) {
                super(itemView);
                check = itemView.findViewById(R.id.check);
                number = itemView.findViewById(R.id.number);
            }
        }
    }
}
