/*
 * Edits one existing group. On start it fetches the group's details from the server using the id
 * passed in the intent, fills in the name, type hint, description and logo, and lets the user
 * replace the logo from the camera or gallery, save the changes, or delete the group. Camera and
 * storage permissions are requested up front, and two flags record the outcome; they decide
 * whether choosing an image opens a picker or a dialog pointing to system settings. A picked image
 * is shown as a preview and also reduced to a Base64 JPEG held in profile_image, and image_change
 * marks that the next update should upload it. All three server calls are single-attempt POSTs
 * that share the progress HUD field and show the server's message in a toast.
 */
package com.rendador.makemenotify.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rendador.makemenotify.Models.UserInfo;
import com.rendador.makemenotify.R;
import com.rendador.makemenotify.Utils.ApiConstant;
import com.rendador.makemenotify.Utils.Constant;
import com.rendador.makemenotify.Utils.DroidPrefs;
import com.rendador.makemenotify.Volley.CustomRequest;
import com.rendador.makemenotify.Volley.MySingleton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EditGroupActivity extends AppCompatActivity {

    @BindView(R.id.group_icon)
    CircleImageView group_icon;
    @BindView(R.id.school_img)
    ImageView school_img;
    @BindView(R.id.cam)
    ImageView cam;
    @BindView(R.id.image_back)
    ImageView image_back;
    @BindView(R.id.text_title)
    TextView text_title;
    @BindView(R.id.group_name)
    TextView group_name;
    @BindView(R.id.update)
    TextView submit;
    @BindView(R.id.delete_grp)
    TextView delete_grp;
    @BindView(R.id.description)
    EditText description;
    @BindView(R.id.spinner)
    MaterialSpinner spinner;

    /**
     * Filled from the group_details response in getData and applied to the views by setData.
     */
    String grp_name, grp_logo;

    /**
     * Shared by all three requests: each call replaces it with a newly shown HUD, and that
     * request's callbacks dismiss whatever the field holds when they run.
     */
    KProgressHUD kProgressHUD;


    /**
     * Request code that marks a camera capture in onActivityResult; the gallery uses 2 and the
     * settings screen 0.
     */
    private static final int CAMERA_REQUEST = 1888;

    private static final int PIC_CROP = 3;
    /**
     * Location the camera writes to, or the picked gallery image; it is kept in the instance state
     * so a capture result can still be read if the activity is recreated while the camera app is
     * open.
     */
    private Uri picUri;
    /**
     * Base64 of a 100 by 100 JPEG of the chosen image, sent as group_logo only when image_change
     * is 1.
     */
    private String profile_image = "";

    RequestOptions requestOptions;
    Bitmap default_bitmap;

    /**
     * True when the last check found the camera permission, or a storage permission, not granted;
     * tapping that source then shows the settings alert instead of a picker.
     */
    boolean gallery_denied, camera_denied;
    int PERMISSION_ALL = 1;
    String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Stays 0 until a new image has been decoded and previewed, then becomes 1; it is sent as
     * is_image so the server knows whether group_logo carries data.
     */
    int image_change = 0;
    /**
     * Group type sent on update; it starts as Business and is replaced by the server's value when
     * the details load.
     */
    String type = "Business";
    String grp_id = "";
    UserInfo userInfo;
    List<String> groupTypeList;

    String grp_des = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group);
        ButterKnife.bind(this);

        // Every request sends this id as group_id, so it must arrive as the grp_id extra before
        // getData runs.
        Intent intent = getIntent();
        if (intent != null) {
            grp_id = intent.getStringExtra("grp_id");
        }


        // Default drawables stay visible until the details response calls setData.
        group_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_user_default));
        cam.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera));
        school_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_grp));

        // Loaded before getData because every request reads user_id from it.
        userInfo = DroidPrefs.get(this, "user_info", UserInfo.class);
        // Restores the camera output location saved in onSaveInstanceState, so a capture delivered
        // after recreation can still be decoded.
        if (savedInstanceState != null) {
            picUri = savedInstanceState.getParcelable("picUri");
        }

        // Asks for all three permissions only when at least one is missing; the answer arrives in
        // onRequestPermissionsResult, which sets the denied flags.
        if (!hasPermissions(EditGroupActivity.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        text_title.setText("Edit Group");

        getData();

        group_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImageDialog();

            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the name is required; an empty description is sent as an empty string.
                if (group_name.getText().toString().isEmpty()) {
                    Snackbar.make(submit, getString(R.string.please_enter_grp_name), Constant.SNACKBAR_DURATION).show();
                } else {
                    updateGroup();
                }

            }
        });


        delete_grp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes on a single tap with no confirmation; a successful response closes the
                // screen.
                deleteGroup();
            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, the camera output location would exist only in memory and be lost on
        // recreation.
        outState.putParcelable("picUri", picUri);
    }

    public void setData() {

        // Memory and disk caching are both off, so the logo is fetched fresh each time and a
        // changed image at the same URL never shows from cache; the team icon appears while
        // loading and on error.
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_team);
        requestOptions.error(R.drawable.ic_team);
        requestOptions.skipMemoryCache(true);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);

        Glide.with(this)
                .load(grp_logo)
                .apply(requestOptions)
                .into(group_icon);

        // The loaded type appears only as the spinner's hint; no item is selected.
        spinner.setHint(type);
        group_name.setText(grp_name);

        if(description != null && !description.equals("")){
            description.setText(grp_des);
        }
    }


    /**
     * Returns false at the first permission not granted. Below API 23, where permissions are
     * granted at install, and for a null context or array, it returns true without checking.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Sorts each permission into three cases. If a rationale may still be shown, it was a
        // plain denial; if it is granted, the flag is cleared; otherwise the user chose not to be
        // asked again. Both storage permissions share gallery_denied, so the later one in the
        // array decides it: with READ granted and WRITE refused, the flag ends up true.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                //denied
                Log.e("denied", permission);
                if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                    camera_denied = true;
                } else if (permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    gallery_denied = true;
                }
            } else {
                if (ActivityCompat.checkSelfPermission(EditGroupActivity.this, permission) == PackageManager.PERMISSION_GRANTED) {
                    //allowed
                    Log.e("allowed", permission);
                    if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                        camera_denied = false;
                    } else if (permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        gallery_denied = false;
                    }
                } else {
                    //set to never ask again
                    Log.e("set to never ask again", permission);
                    if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                        camera_denied = true;
                    } else if (permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        gallery_denied = true;
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera was told to write to picUri, so the image is read back from there rather than
        // from data.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            try {
                // If this throws, default_bitmap is cleared, so no earlier image is taken for
                // the new one.
                default_bitmap = MediaStore.Images.Media.getBitmap(
                        getContentResolver(), picUri);

            } catch (IOException e) {
                e.printStackTrace();
                default_bitmap = null;
            }
            if (default_bitmap != null) {
                int w = default_bitmap.getWidth();
                int h = default_bitmap.getHeight();
                // The image is scaled only when width is over 1000 and height is over 1200. For
                // example, 1080 by 1920 becomes 700 by 700 without keeping its aspect ratio, while
                // 1000 by 2000 stays as it is because 1000 is not above 1000.
                boolean wval = w > 1000;
                boolean hval = h > 1200;
                if (wval & hval) {
                    default_bitmap = Bitmap.createScaledBitmap(default_bitmap, 700, 700, false);
                }
            }
            if (default_bitmap != null) {
                // There are two encodings for two uses: profile_image is the small Base64 string
                // for upload, and the full PNG bytes feed the on-screen preview.
                profile_image = getimage(default_bitmap);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                default_bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                Glide.with(EditGroupActivity.this)
                        .setDefaultRequestOptions(requestOptions)
                        .asBitmap()
                        .load(byteArray)
                        .into(group_icon);
                image_change = 1;
            }


        } else if (requestCode == 2 && resultCode == RESULT_OK) {

            // Gallery result: the picked image's URI arrives in data and replaces picUri, then
            // goes through the same decode, scale, encode and preview steps as a camera capture.
            if (data != null) {
                picUri = data.getData();
                try {
                    default_bitmap = MediaStore.Images.Media.getBitmap(
                            getContentResolver(), picUri);
                } catch (IOException e) {
                    e.printStackTrace();
                    default_bitmap = null;
                }
                if (default_bitmap != null) {
                    int w = default_bitmap.getWidth();
                    int h = default_bitmap.getHeight();
                    boolean wval = w > 1000;
                    boolean hval = h > 1200;
                    if (wval & hval) {
                        default_bitmap = Bitmap.createScaledBitmap(default_bitmap, 700, 700, false);
                    }
                }
                if (default_bitmap != null) {
                    profile_image = getimage(default_bitmap);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    default_bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    Glide.with(EditGroupActivity.this)
                            .setDefaultRequestOptions(requestOptions)
                            .asBitmap()
                            .load(byteArray)
                            .into(group_icon);
                    image_change = 1;
                }
            }
        }
		
		else if(requestCode == 0){
                        // Return from the settings screen opened by showalert_camera. Permissions
                        // may have changed there, so each one is rechecked with the same three-way
                        // sorting and the flags are updated without a new request prompt.
                        for (String permission : PERMISSIONS) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                                //denied
                                Log.e("denied", permission);
                                if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                                    camera_denied = true;
                                } else if (permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    gallery_denied = true;
                                }
                            } else {
                                if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                                    //allowed
                                    Log.e("allowed", permission);
                                    if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                                        camera_denied = false;
                                    } else if (permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        gallery_denied = false;
                                    }
                                } else {
                                    //set to never ask again
                                    Log.e("set to never ask again", permission);
                                    if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                                        camera_denied = true;
                                    } else if (permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        gallery_denied = true;
                                    }
                                }
                            }
                        }
                    }
    }

    /**
     * Always shrinks to 100 by 100 whatever the aspect ratio, so a 700 by 700 input also yields
     * 100 by 100. It compresses as JPEG at quality 100 and Base64-encodes without line breaks, so
     * the result travels as a single-line form value.
     */
    public String getimage(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bit, 100, 100, false);
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] ba = bos.toByteArray();
        String encodedImage = Base64.encodeToString(ba, Base64.NO_WRAP);
        return encodedImage;
    }

    /**
     * Shown for both camera and gallery denials; Go to Settings opens the system settings with
     * request code 0, so coming back re-runs the permission check in onActivityResult.
     */
    public void showalert_camera() {
        AlertDialog alertDialog = new AlertDialog.Builder(EditGroupActivity.this).setMessage("You have denied permission").setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                dialog.dismiss();
            }
        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        alertDialog.show();
    }


    /**
     * Builds a centered dialog with a transparent window background, so only the layout's own
     * shape shows, and offers camera and gallery as image sources.
     */
    public void selectImageDialog() {

        Dialog dialog = new Dialog(EditGroupActivity.this);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.image_select_dialog);

        TextView camera = dialog.findViewById(R.id.camera);
        TextView gallery = dialog.findViewById(R.id.gallery);

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // A set denied flag sends the tap to the settings alert instead of launching the
                // camera.
                if (!camera_denied) {
                    dialog.dismiss();
                    Intent camera_cam = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String time_now = dateFormat.format(new Date());

                    // The capture always goes to MyNotify/profile.png on external storage and
                    // replaces any earlier capture; mkdirs changes nothing if the folder already
                    // exists.
                    File mediaStorageDir = new File(
                            Environment
                                    .getExternalStorageDirectory(),
                            "MyNotify");
                    mediaStorageDir.mkdirs();
                    File mediaFile = new File(mediaStorageDir, "profile.png");
                    Uri photoUri;
                    // From API 24 a file URI passed to another app throws, so a content URI from
                    // the FileProvider registered under the package name plus .provider is used
                    // instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        photoUri = FileProvider.getUriForFile(EditGroupActivity.this, getPackageName() + ".provider", mediaFile);
                    } else {
                        photoUri = Uri.fromFile(mediaFile);
                    }
                    // Stored before launching so onActivityResult knows where the camera wrote the
                    // image.
                    picUri = photoUri;

                    camera_cam.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            photoUri);
                    startActivityForResult(camera_cam, CAMERA_REQUEST);
                } else {
                    showalert_camera();
                }
            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (!gallery_denied) {
                    dialog.dismiss();
                    // Picks from the shared image collection; the result returns with request code
                    // 2.
                    Intent pictureActionIntent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pictureActionIntent, 2);
                } else {
                    showalert_camera();
                }
            }
        });

        dialog.show();
    }

    /**
     * Sends the edited name, description, type and optional logo for grp_id along with the user's
     * id, and shows the server message for status 1 or 0; the screen stays open either way.
     */
    private void updateGroup() {
        kProgressHUD = Constant.showProgress(EditGroupActivity.this);

        Map<String, String> map = new HashMap<>();
        map.put("is_value", "1");
        map.put("group_id", grp_id);
        map.put("group_name", group_name.getText().toString());
        
       if (!description.getText().toString().isEmpty()) {
            map.put("group_description", description.getText().toString());
        }
        else {
            map.put("group_description", "");
        }
        map.put("group_type", type);
        // is_image and group_logo go together: 1 with the Base64 string, or 0 with an empty string
        // when no new image was picked.
        map.put("is_image", String.valueOf(image_change));
        if (image_change == 1)
            map.put("group_logo", profile_image);
        else
            map.put("group_logo", "");
        map.put("user_id", userInfo.user_id);

        CustomRequest customRequest = new CustomRequest(Request.Method.POST, ApiConstant.URL + "edit_group_details/index.php", map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                        kProgressHUD.dismiss();
                        try {
                            // status arrives as a string and is compared against 1 and 0 ignoring
                            // case; any other value shows nothing.
                            if (response.getString("status").equalsIgnoreCase("1")) {
                               Toast.makeText(EditGroupActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                
                            } else if (response.getString("status").equalsIgnoreCase("0")) {
                               Toast.makeText(EditGroupActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();

                              
                            }
                        } catch (Exception e) {

                        }
                       }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                kProgressHUD.dismiss();
                String err_msg = Constant.checkConnectionError(error);
                Toast.makeText(EditGroupActivity.this, err_msg, Toast.LENGTH_SHORT).show();
            }
        });

        // A 30 second timeout, zero retries and a backoff multiplier of 1 mean each edit is
        // attempted once and never resent after a timeout.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1
        ));
        MySingleton.getInstance(EditGroupActivity.this).addToRequestQueue(customRequest);
    }

    /**
     * Deletes grp_id on the server. On status 1 it returns RESULT_OK to the activity that started
     * this one and closes; on status 0 it only shows the message.
     */
    private void deleteGroup() {
        kProgressHUD = Constant.showProgress(EditGroupActivity.this);
        Map<String, String> map = new HashMap<>();
        map.put("is_value", "1");
        map.put("group_id", grp_id);
        map.put("user_id", userInfo.user_id);

        CustomRequest customRequest = new CustomRequest(Request.Method.POST, ApiConstant.URL + "delete_group/index.php", map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            kProgressHUD.dismiss();
                            try {
                                if (response.getString("status").equalsIgnoreCase("1")) {
                                    Toast.makeText(EditGroupActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                    setResult(RESULT_OK);
                                    finish();
                                } else if (response.getString("status").equalsIgnoreCase("0")) {
                                    Toast.makeText(EditGroupActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                kProgressHUD.dismiss();
                String err_msg = Constant.checkConnectionError(error);
                Toast.makeText(EditGroupActivity.this, err_msg, Toast.LENGTH_SHORT).show();
            }
        });

        customRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1));
        MySingleton.getInstance(EditGroupActivity.this).addToRequestQueue(customRequest);
    }

    /**
     * Fetches group_details for grp_id, copies the name, type, description and logo URL into
     * fields, then calls setData to show them; a status-0 reply only shows the message and leaves
     * the defaults in place.
     */
    private void getData() {
        kProgressHUD = Constant.showProgress(EditGroupActivity.this);
        Map<String, String> map = new HashMap<>();
        map.put("is_value", "1");
        map.put("group_id", grp_id);
        map.put("user_id", userInfo.user_id);

        CustomRequest customRequest = new CustomRequest(Request.Method.POST, ApiConstant.URL + "group_details/index.php", map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            kProgressHUD.dismiss();
                            try {

                                if (response.getString("status").equalsIgnoreCase("1")) {
                                    Toast.makeText(EditGroupActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                    // getString throws if any of the four keys is missing, and the
                                    // catch swallows that, so setData runs only when all four are
                                    // present.
                                    JSONObject object = response.getJSONObject("group_details");
                                    grp_name = object.getString("group_name");
                                    type = object.getString("group_type");
                                    grp_des = object.getString("group_description");
                                    grp_logo = object.getString("group_logo");
                                    setData();
                                } else if (response.getString("status").equalsIgnoreCase("0")) {
                                    Toast.makeText(EditGroupActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {

                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                kProgressHUD.dismiss();
                String err_msg = Constant.checkConnectionError(error);
                Toast.makeText(EditGroupActivity.this, err_msg, Toast.LENGTH_SHORT).show();
            }
        });

        // A single attempt with a 30 second timeout, the same as the other two requests.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1
        ));
        MySingleton.getInstance(EditGroupActivity.this).addToRequestQueue(customRequest);
    }

}
