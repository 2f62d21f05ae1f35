/*
 * Hosts the home screen: a navigation drawer with nine fixed entries, a banner ad, and a list of
 * the signed-in user's groups fetched from the server. onCreate binds the views, loads the stored
 * user record, builds the drawer list before its adapter, and wires buttons that open the
 * group-creation and subscription screens. Each onResume re-reads the stored user, posts a
 * group-list request through the shared Volley queue, and fills the drawer header from that user.
 * The group-list response switches between the list and an empty-state layout. The drawer's last
 * entry posts a logout request that clears preferences and returns to login when it succeeds.
 */
package com.rendador.makemenotify;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rendador.makemenotify.Activities.ContactUs;
import com.rendador.makemenotify.Activities.CreateGroup;
import com.rendador.makemenotify.Activities.GroupDetailsActivity;
import com.rendador.makemenotify.Activities.LoginActivity;
import com.rendador.makemenotify.Activities.MessageActivity;
import com.rendador.makemenotify.Activities.ProfileActivity;
import com.rendador.makemenotify.Activities.SubscriptionActivity;
import com.rendador.makemenotify.Activities.SuggestionActivity;
import com.rendador.makemenotify.Adaptors.DrawerAdaptor;
import com.rendador.makemenotify.Adaptors.GroupListAdaptor;
import com.rendador.makemenotify.Models.DrawerItem;
import com.rendador.makemenotify.Models.GroupItem;
import com.rendador.makemenotify.Models.UserInfo;
import com.rendador.makemenotify.Utils.ApiConstant;
import com.rendador.makemenotify.Utils.Constant;
import com.rendador.makemenotify.Utils.DroidPrefs;
import com.rendador.makemenotify.Volley.CustomRequest;
import com.rendador.makemenotify.Volley.MySingleton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.profile_image)
    CircleImageView profile_img;
    ActionBarDrawerToggle mDrawerToggle;
    @BindView(R.id.mobile_no)
    TextView mobile_no;

    DrawerAdaptor drawerAdaptor;
    @BindView(R.id.txt_title_profile)
    TextView txt_title_profile;
    @BindView(R.id.recycle_grp_list)
    RecyclerView recycle_grp_list;
    @BindView(R.id.create_grp)
    ImageView create_grp;
    @BindView(R.id.image_back)
    ImageView image_back;
    @BindView(R.id.create_gr)
    ImageView create_gr;

    @BindView(R.id.text_title)
    TextView text_title;

    @BindView(R.id.l1)
    LinearLayout create_grp_l1;

    @BindView(R.id.grp_l1)
    LinearLayout grp_l1;

    @BindView(R.id.subs_l1)
    LinearLayout subs_l1;
    @BindView(R.id.nav)
    NavigationView navigationView;
    @BindView(R.id.recyclerViewDrawer)
    RecyclerView recyclerViewDrawer;

    /**
     * The order of entries fixes the positions that the click handler in setupRecyclerView
     * switches on, so adding or reordering items must be mirrored there.
     */
    private List<DrawerItem> drawerItemList;

    /**
     * Reassigned by both setupRecyclerView and showGroupList; each RecyclerView keeps the instance
     * it was given, so after onCreate the field holds the group list's manager, which was created
     * last.
     */
    LinearLayoutManager linearLayoutManager;
    /**
     * Replaced with a fresh list on every group-list response; the row click handler in setAdaptor
     * reads this field at click time, so positions index into the latest list.
     */
    private List<GroupItem> groupItemList;
    private GroupListAdaptor groupListAdaptor;
    private AdView mAdView;
    /**
     * Read from preferences under the key user_info in onCreate and again on every group-list
     * fetch; its user_id is sent with both server requests.
     */
    private UserInfo userInfo;
    /**
     * Shared by the group-list and logout requests; each request overwrites it, and the response
     * or error callback dismisses whichever HUD the field holds at that moment.
     */
    KProgressHUD kProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // The drawer header is not filled here; setDrawerData does that in onResume, after this
        // record has been read again.
        userInfo= DroidPrefs.get(MainActivity.this,"user_info",UserInfo.class);
        image_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu));
        text_title.setText("Tell Me");
        // The ad SDK is initialised with the app key from resources before addvertise issues the
        // first banner request.
        MobileAds.initialize(this, getString(R.string.google_ads_key));
        addvertise();

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(GravityCompat.START);
            }
        });
        // addDrawerList must run before setupRecyclerView, which hands drawerItemList to the
        // adapter; in the reverse order the adapter would receive a null list.
        addDrawerList();
        setDrawerLayout();
        setupRecyclerView();

        grp_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(MainActivity.this,CreateGroup.class);
                startActivity(i);
            }
        });
        subs_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(MainActivity.this,SubscriptionActivity.class);
                startActivity(i);
            }
        });

        // This button is visible only while the group list is non-empty; getGroupItemList toggles
        // it against the empty-state layout.
        create_gr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(MainActivity.this,CreateGroup.class);
                startActivity(i);
            }
        });
        // Only attaches a layout manager; rows appear once getGroupItemList, called from onResume
        // right after onCreate, builds the adapter.
        showGroupList();
    }

    private void showGroupList() {
        linearLayoutManager=new LinearLayoutManager(this);
        recycle_grp_list.setLayoutManager(linearLayoutManager);

    }

    /**
     * Builds a new adapter over the current groupItemList each time groups load, replacing any
     * previous one. A row click passes the group's id, name, type, logo and member count to
     * GroupDetailsActivity under the keys grp_id, grp_name, grp_type, grp_logo and user_count; the
     * description and creation date are not passed.
     */
    private void setAdaptor() {
        groupListAdaptor=new GroupListAdaptor(this, groupItemList, new GroupListAdaptor.Clicked() {
            @Override
            public void click(View view, final int position) {
                Intent i=new Intent(MainActivity.this,GroupDetailsActivity.class);
                i.putExtra("grp_id",groupItemList.get(position).grp_Id);
                i.putExtra("grp_name",groupItemList.get(position).group_name);
                i.putExtra("grp_type",groupItemList.get(position).group_type);
                i.putExtra("grp_logo",groupItemList.get(position).group_logo);
                i.putExtra("user_count",groupItemList.get(position).user_count);
                startActivity(i);
            }
        });
        recycle_grp_list.setAdapter(groupListAdaptor);
    }

    /**
     * Positions map one-to-one to the order in addDrawerList: position 5 is the rate-us entry and
     * opens the store page, position 8 starts logout.
     */
    public void setupRecyclerView() {
        linearLayoutManager=new LinearLayoutManager(this);
        recyclerViewDrawer.setLayoutManager(linearLayoutManager);

        drawerAdaptor=new DrawerAdaptor(this, drawerItemList, new DrawerAdaptor.Clicked() {
            @Override
            public void click(View view, int position) {
                if (position==0){
                    Intent i=new Intent(MainActivity.this,CreateGroup.class);
                    startActivity(i);
                }
                else if (position==1){
                    Intent i=new Intent(MainActivity.this,SubscriptionActivity.class);
                    startActivity(i);
                }
                else if (position==2){
                    Intent i=new Intent(MainActivity.this,MessageActivity.class);
                    startActivity(i);
                }

                else if (position==3){
                    Intent i=new Intent(MainActivity.this,SuggestionActivity.class);
                    startActivity(i);
                }
                else if (position==4){
                    Intent i=new Intent(MainActivity.this,ProfileActivity.class);
                    startActivity(i);
                }
                else if (position==5){

                    launchMarket();

                }
                else if (position==6){
                    shareApp();
                }
                else if (position==7){
                    Intent i=new Intent(MainActivity.this,ContactUs.class);
                    startActivity(i);
                }
                else if (position==8){
                    logout();
                }

                // Runs for every position, so the drawer closes even when the entry hands off to
                // another app or starts the logout request.
                drawer.closeDrawers();
            }
        });
        recyclerViewDrawer.setAdapter(drawerAdaptor);

    }
    /**
     * Registers a drawer listener whose callbacks do nothing; the drawer is opened by image_back
     * and by the home menu item.
     */
    public void setDrawerLayout(){


        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {


            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

    }

    /**
     * Nine entries, indexes 0 to 8, in the order setupRecyclerView dispatches on; titles come from
     * string resources.
     */
    public void addDrawerList(){
        drawerItemList=new ArrayList<>();
        drawerItemList.add(new DrawerItem(getString(R.string.create_group),R.drawable.ic_add_grp));
        drawerItemList.add(new DrawerItem(getString(R.string.subscription),R.drawable.ic_subscription));
        drawerItemList.add(new DrawerItem(getString(R.string.message),R.drawable.ic_message));
        drawerItemList.add(new DrawerItem(getString(R.string.suggest),R.drawable.ic_recommendation));
        drawerItemList.add(new DrawerItem(getString(R.string.edit_profile),R.drawable.ic_edit));
        drawerItemList.add(new DrawerItem(getString(R.string.rate_us),R.drawable.ic_rate));
        drawerItemList.add(new DrawerItem(getString(R.string.share_app),R.drawable.ic_share));
        drawerItemList.add(new DrawerItem(getString(R.string.contact),R.drawable.ic_contact));
        drawerItemList.add(new DrawerItem(getString(R.string.logout),R.drawable.ic_logout));

    }
    /**
     * Loads the profile image with the default user icon as both placeholder and error image, then
     * fills in the name and mobile number. It is called from onResume right after getGroupItemList
     * has re-read userInfo, so the header shows the stored record as it is at that moment.
     */
    public void setDrawerData(){
        RequestOptions requestOptions=new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_user_default);
        requestOptions.error(R.drawable.ic_user_default);
        Glide.with(MainActivity.this).load(userInfo.user_img).apply(requestOptions).into(profile_img);
        if (userInfo!=null){
            txt_title_profile.setText(userInfo.full_name);
            mobile_no.setText(userInfo.mobile_no);
        }


    }
    /**
     * The action-bar home button opens the drawer, just as image_back does; any other item falls
     * through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                drawer.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Opens this app's store page through the market: scheme, built from the runtime package name.
     * If no installed app handles that scheme, startActivity throws ActivityNotFoundException and
     * a long toast is shown instead.
     */
    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Sends a plain-text share through the system chooser. The subject is empty, and the body is a
     * recommendation line followed by a web store link built from getPackageName().
     */
    public void shareApp() {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "";
            String shareSub = "\nLet me recommend you this application\n\n";
            shareSub = shareSub + "https://play.google.com/store/apps/details?id=" + getPackageName();
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody);
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareSub);
            startActivity(Intent.createChooser(sharingIntent, "choose one"));
        } catch (Exception e) {
        }
    }
    private void showGroupCreate(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        LayoutInflater inflater=getLayoutInflater();
        View view=inflater.inflate(R.layout.custom_dialog,null);
        builder.setView(view);
        final EditText edit1=view.findViewById(R.id.edit1);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.create().show();
    }

    /**
     * Back closes an open drawer first and leaves the screen only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.LEFT)) {
            drawer.closeDrawers();
            return;
        }
        super.onBackPressed();

    }
    /**
     * Runs on every return to this screen, such as coming back from CreateGroup or
     * ProfileActivity. The order matters: getGroupItemList re-reads userInfo, and setDrawerData
     * then displays it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getGroupItemList();
        setDrawerData();
    }
    /**
     * Shows a progress HUD and POSTs is_value=1 and the user's id to get_my_group_list. A status
     * of 1 fills groupItemList from group_list, and a status of 0 toasts the server message. Any
     * status other than 1 leaves the list empty, so the empty-state layout is shown.
     */
    private void getGroupItemList() {
        userInfo=DroidPrefs.get(MainActivity.this,"user_info",UserInfo.class);
        kProgressHUD = Constant.showProgress(this);
        Map<String, String> params = new HashMap<>();
        params.put("is_value", "1");
        params.put("user_id",userInfo.user_id);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,ApiConstant.URL + "get_my_group_list/index.php", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // The HUD is dismissed only for a non-null response. If any expected key
                        // is missing, getString throws, the catch ends the handler, and the
                        // visibility changes below are skipped, so the previous view state
                        // remains.
                        if (response != null) {
                            kProgressHUD.dismiss();
                            try {
                                // A fresh list for each response means repeated onResume calls do
                                // not pile up duplicate groups.
                                groupItemList =new ArrayList<>();
                                if (response.getString("status").equalsIgnoreCase("1")) {
                                    JSONArray jsonArray = response.getJSONArray("group_list");
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            GroupItem groupItem = new GroupItem();
                                            groupItem.group_name = jsonObject.getString("group_name");
                                            groupItem.grp_Id = jsonObject.getString("id");
                                            groupItem.group_type = jsonObject.getString("group_type");
                                            groupItem.group_description = jsonObject.getString("group_description");
                                            groupItem.group_logo = jsonObject.getString("group_logo");
                                            groupItem.created_on = jsonObject.getString("created_on");
                                            groupItem.user_count =jsonObject.getString("user_count");
                                            groupItemList.add(groupItem);
                                        }
                                    }
                                } else if (response.getString("status").equalsIgnoreCase("0")) {
                                    Toast.makeText(MainActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                }

                                // With at least one group, the list and the create_gr button show
                                // and the empty-state layout hides; with none, the reverse.
                                // setAdaptor runs only in the first case, so when the list becomes
                                // empty the old adapter stays attached but hidden.
                                if (groupItemList.size()>0){
                                    recycle_grp_list.setVisibility(View.VISIBLE);
                                    create_grp_l1.setVisibility(View.GONE);
                                    create_gr.setVisibility(View.VISIBLE);
                                    setAdaptor();

                                } else {
                                    recycle_grp_list.setVisibility(View.GONE);
                                    create_grp_l1.setVisibility(View.VISIBLE);
                                    create_gr.setVisibility(View.GONE);
                                }
                            } catch (Exception ex) {

                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismisses the HUD and toasts the message that Constant.checkConnectionError
                // derives from the Volley error.
                kProgressHUD.dismiss();
                String errorMessage = Constant.checkConnectionError(error);
                Toast.makeText(MainActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
        // A 30000 ms timeout, 0 retries and a backoff multiplier of 1.0, so a slow or failed
        // request reaches onErrorResponse once instead of being sent again.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1.0F));
        // Enqueued on the shared request queue obtained from MySingleton.
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Finds the banner view and requests an ad with a default AdRequest. The listener's callbacks
     * are empty, so a load failure changes nothing on screen.
     */
    public void addvertise(){
        mAdView=findViewById(R.id.adView);
        AdRequest adRequestStrip=new AdRequest.Builder().build();
        mAdView.loadAd(adRequestStrip);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {


            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {

            }
        });

    }
    /**
     * POSTs the same is_value and user_id pair to user_logout, with the same timeout and no-retry
     * policy as the group fetch. Only on status 1 does it clear the default DroidPrefs store,
     * start LoginActivity and finish this activity, so Back does not return here. Status 0 only
     * toasts the server message, and the user stays signed in.
     */
    public void logout(){
        kProgressHUD = Constant.showProgress(this);
        Map<String, String> params = new HashMap<>();
        params.put("is_value", "1");
        params.put("user_id",userInfo.user_id);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, ApiConstant.URL + "user_logout/index.php", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (response != null) {
                            kProgressHUD.dismiss();
                            try {
                                if (response.getString("status").equalsIgnoreCase("1")) {
                                    Toast.makeText(MainActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                    DroidPrefs.getDefaultInstance(MainActivity.this).clear();
                                    Intent i =new Intent(MainActivity.this,LoginActivity.class);
                                    startActivity(i);
                                    finish();

                                }else if (response.getString("status").equalsIgnoreCase("0")) {
                                    Toast.makeText(MainActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {

                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                kProgressHUD.dismiss();
                String errorMessage = Constant.checkConnectionError(error);
                Toast.makeText(MainActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1.0F));
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);

    }
}
