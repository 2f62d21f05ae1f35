/*
 * Screen where the signed-in user creates a group. On start it loads the group types from the
 * server into the spinner and asks for camera and storage permissions. Tapping the icon lets the
 * user take a photo or pick one from the gallery. onActivityResult decodes the result, shrinks it
 * and keeps it as a Base64 JPEG in profile_image, with image_change set to 1. The spinner listener
 * keeps type current. Submitting with a non-empty name posts name, description, type and image,
 * and the screen closes when the server answers status 1. The permission callbacks set
 * camera_denied and gallery_denied, and the picker dialog reads them before it launches either
 * source.
 */
package com.rendador.makemenotify.Activities;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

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
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rendador.makemenotify.Models.UserInfo;
import com.rendador.makemenotify.R;
import com.rendador.makemenotify.Utils.ApiConstant;
import com.rendador.makemenotify.Utils.Constant;
import com.rendador.makemenotify.Utils.DroidPrefs;
import com.rendador.makemenotify.Volley.CustomRequest;
import com.rendador.makemenotify.Volley.MySingleton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateGroup extends AppCompatActivity {
    @BindView(R.id.group_icon)
    ImageView group_icon;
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
    @BindView(R.id.submit)
    TextView submit;
    @BindView(R.id.description)
    EditText description;
    @BindView(R.id.spinner)
    MaterialSpinner spinner;

    /**
     * Set by the permission callbacks; when true, the matching picker choice shows the settings
     * prompt instead of launching the camera or gallery.
     */
    boolean camera_denied, gallery_denied;
    /**
     * Base64 JPEG of the chosen icon, built by getimage; createGroup sends it only when
     * image_change is 1.
     */
    private String profile_image = "";

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not check it.
     */
    int PERMISSION_ALL = 1;

    /**
     * Last image decoded from a camera or gallery result; group_icon shows this bitmap.
     */
    Bitmap default_bitmap;
    private static final int PIC_CROP = 3;
    /**
     * Requested together at startup; the callbacks map CAMERA to camera_denied and both storage
     * permissions to gallery_denied.
     */
    String[] PERMISSIONS = {CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

    /**
     * Where the camera app writes its photo; it is saved in onSaveInstanceState so the file can
     * still be read if the activity is recreated while the camera is open.
     */
    private Uri picUri;
    /**
     * Request code for camera capture; the gallery uses 2 and the settings screen uses 0, and
     * onActivityResult branches on these three.
     */
    private static final int CAMERA_REQUEST = 1888;
    KProgressHUD kProgressHUD;

    /**
     * Built from the group type response; stays null until a status "1" response arrives.
     */
    List<String> groupTypeList;
    UserInfo userInfo;
    /**
     * 0 until an image has been picked and encoded, then 1; createGroup sends it as is_image.
     */
    int image_change = 0;

    /**
     * Type sent if the user never touches the spinner; the listener replaces it with the selected
     * item's text.
     */
    String type = "Business";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        ButterKnife.bind(this);

        group_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_user_default));
        cam.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera));
        school_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_grp));

        // Must be loaded before getGroupTypeList, because that request reads userInfo.user_id.
        userInfo = DroidPrefs.get(this, "user_info", UserInfo.class);
        if (savedInstanceState != null) {
            picUri = savedInstanceState.getParcelable("picUri");
        }
        // Starts the request at once; the spinner is filled later, when the response arrives on
        // the main thread.
        getGroupTypeList();

        // Only prompts when at least one of the three permissions is missing.
        if (!hasPermissions(CreateGroup.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        text_title.setText("Create Group");

        group_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImageDialog();
            }
        });

        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                type = item;
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the name is required; an empty description is sent as an empty string.
                if (group_name.getText().toString().isEmpty()){
                    Snackbar.make(submit, getString(R.string.please_enter_grp_name), Constant.SNACKBAR_DURATION).show();
                }else {
                    createGroup();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("picUri", picUri);
    }

    /**
     * Returns false as soon as one permission is not granted. Below API 23, or with a null context
     * or array, it returns true without checking, since older platforms grant permissions at
     * install time.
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

    /**
     * Sorts each requested permission into one of three outcomes. If a rationale should be shown,
     * the permission was denied. If it is granted, it is allowed. Otherwise, after a request, it
     * was denied with "don't ask again". Both storage permissions write gallery_denied, so the one
     * later in the array wins. For example, READ granted and WRITE denied leaves gallery_denied
     * true.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, permission)) {
                // denied
                Log.e("denied", permission);
                if (permission.equalsIgnoreCase(CAMERA)) {
                    camera_denied = true;
                } else if (permission.equalsIgnoreCase(READ_EXTERNAL_STORAGE) || permission.equalsIgnoreCase(WRITE_EXTERNAL_STORAGE)) {
                    gallery_denied = true;
                }

            } else if (ActivityCompat.checkSelfPermission(this, permission)
                    == PackageManager.PERMISSION_GRANTED) {
                // allowed
                Log.e("allowed", permission);
                if (permission.equalsIgnoreCase(CAMERA)) {
                    camera_denied = false;
                } else if (permission.equalsIgnoreCase(READ_EXTERNAL_STORAGE) || permission.equalsIgnoreCase(WRITE_EXTERNAL_STORAGE)) {
                    gallery_denied = false;
                }

            } else {

                // set to never ask again
                Log.e("set to never ask again", permission);
                if (permission.equalsIgnoreCase(CAMERA)) {
                    camera_denied = true;
                } else if (permission.equalsIgnoreCase(READ_EXTERNAL_STORAGE) || permission.equalsIgnoreCase(WRITE_EXTERNAL_STORAGE)) {
                    gallery_denied = true;
                }

            }
        }
    }

    /**
     * Handles the camera result (CAMERA_REQUEST), the gallery result (2) and the return from the
     * settings screen (0); any other code or a cancelled result changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            try {
                // Reads the file the camera wrote at picUri, not the intent data, because the
                // capture intent was given EXTRA_OUTPUT.
                default_bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), picUri);
            } catch (IOException e) {
                e.printStackTrace();
                default_bitmap = null;
            }
            if (null != default_bitmap) {
                // Both sides of & are evaluated, and both must hold. Only images wider than 1000
                // and taller than 1200 are scaled, to a 700x700 square regardless of aspect. For
                // example, 3000x4000 becomes 700x700, while 1200x900 keeps its size.
                if (default_bitmap.getWidth() > 1000 & default_bitmap.getHeight() > 1200) {

                    default_bitmap = Bitmap.createScaledBitmap(default_bitmap, 700, 700, false);
                }
            }
            if (default_bitmap != null) {
                // getimage shrinks the image again to 100x100 for upload; the larger bitmap is
                // only shown on screen.
                profile_image = getimage(default_bitmap);
                group_icon.setImageBitmap(default_bitmap);

                // Set only after a bitmap was decoded, so a failed decode keeps any earlier image
                // and flag.
                image_change = 1;
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data != null) {
                // The gallery returns a content URI in the intent, which replaces the camera file
                // URI.
                picUri = data.getData();
                try {
                    default_bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), picUri);
                } catch (IOException e) {
                    e.printStackTrace();
                    default_bitmap = null;
                }
                if (null != default_bitmap) {
                    if (default_bitmap.getWidth() > 1000 & default_bitmap.getHeight() > 1200) {

                        default_bitmap = Bitmap.createScaledBitmap(default_bitmap, 700, 700, false);
                    }
                }
                if (default_bitmap != null) {
                    profile_image = getimage(default_bitmap);
                    group_icon.setImageBitmap(default_bitmap);

                    image_change = 1;
                }
            }
        } else if (requestCode == 0) {
            // back from the settings screen: re-check the permissions
            for (String permission : PERMISSIONS) {
                // Repeats the three-way check of onRequestPermissionsResult over every entry of
                // PERMISSIONS, since the settings screen returns no per-permission result.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this, permission)) {
                    // denied
                    Log.e("denied", permission);
                    if (permission.equalsIgnoreCase(CAMERA)) {
                        camera_denied = true;
                    } else if (permission.equalsIgnoreCase(READ_EXTERNAL_STORAGE) || permission.equalsIgnoreCase(WRITE_EXTERNAL_STORAGE)) {
                        gallery_denied = true;
                    }

                } else if (ActivityCompat.checkSelfPermission(this, permission)
                        == PackageManager.PERMISSION_GRANTED) {
                    // allowed
                    Log.e("allowed", permission);
                    if (permission.equalsIgnoreCase(CAMERA)) {
                        camera_denied = false;
                    } else if (permission.equalsIgnoreCase(READ_EXTERNAL_STORAGE) || permission.equalsIgnoreCase(WRITE_EXTERNAL_STORAGE)) {
                        gallery_denied = false;
                    }

                } else {

                    // set to never ask again
                    Log.e("set to never ask again", permission);
                    if (permission.equalsIgnoreCase(CAMERA)) {
                        camera_denied = true;
                    } else if (permission.equalsIgnoreCase(READ_EXTERNAL_STORAGE) || permission.equalsIgnoreCase(WRITE_EXTERNAL_STORAGE)) {
                        gallery_denied = true;
                    }

                }
            }
        }
    }

    /**
     * Scales to 100x100 regardless of aspect, compresses as JPEG at quality 100 and returns the
     * bytes as Base64 without line breaks, so the string fits a single form field.
     */
    public String getimage(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Shown when a picker choice is blocked by a denied flag. It opens the general settings screen
     * with request code 0, so onActivityResult re-reads the permission state when the user comes
     * back.
     */
    public void showalert_camera() {

        new AlertDialog.Builder(CreateGroup.this)

                .setMessage("You have denied permission")
                .setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create()
                .show();
    }

    /**
     * Builds a centred dialog with a transparent window background that offers camera and gallery.
     * Each choice dismisses the dialog and launches its source only when its denied flag is false.
     */
    public void selectImageDialog() {
        final Dialog dialog = new Dialog(CreateGroup.this);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setAttributes(wmlp);
        dialog.setContentView(R.layout.image_select_dialog); //layout for dialog


        TextView camera, gallery;


        camera = dialog.findViewById(R.id.camera);
        gallery = dialog.findViewById(R.id.gallery);


        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (!camera_denied) {
                    dialog.dismiss();

                    final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    // The photo always goes to the same profile.png in the MyNotify folder on
                    // external storage, so each capture overwrites the previous one.
                    File photo = new File(Environment.getExternalStorageDirectory(), "MyNotify");
                    photo.mkdirs();
                    File saveBM = new File(photo, "profile.png");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        picUri = FileProvider.getUriForFile(CreateGroup.this,
                                getPackageName() + ".provider", saveBM);
                    } else {
                        picUri = Uri.fromFile(saveBM);
                    }
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                } else {
                    showalert_camera();
                }

            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (!gallery_denied) {
                    dialog.dismiss();

                    // Request code 2 is the one onActivityResult matches for gallery picks.
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                } else {
                    showalert_camera();
                }

            }
        });


        dialog.show();

    }

    /**
     * Posts is_value and user_id to the group type endpoint. On status "1" it rebuilds
     * groupTypeList from each entry's type_name and loads the list into the spinner when it is
     * non-empty. On status "0" it shows the server's message.
     */
    private void getGroupTypeList(){
        kProgressHUD = Constant.showProgress(this);
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("is_value","1");
        postParam.put("user_id",userInfo.user_id);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,ApiConstant.URL + "group_type_list/index.php", postParam, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response != null) {
                    // The progress indicator is dismissed only for a non-null response; the error
                    // listener dismisses it on failure.
                    kProgressHUD.dismiss();

                    try {
                        if (response.getString("status").equalsIgnoreCase("1")) {
                            groupTypeList = new ArrayList<>();
                            if (response.getString("status").equals("1")) {
                                JSONArray jsonArray = response.getJSONArray("group_type_list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    groupTypeList.add(jsonObject.getString("type_name"));
                                }
                            }
                        } else if (response.getString("status").equalsIgnoreCase("0")) {
                            Toast.makeText(CreateGroup.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                        // An empty list leaves the spinner with its existing items.
                        if(groupTypeList.size() > 0){
                            spinner.setItems(groupTypeList);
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
                Toast.makeText(CreateGroup.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });

        // 30-second timeout, zero retries and a backoff multiplier of 1, so a timed-out request
        // goes straight to the error listener.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
// Access the RequestQueue through your singleton class.
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Posts name, description, current type, is_image and image. On status "1" it shows the server
     * message and closes the screen; on status "0" it shows the message and stays open.
     */
    private void createGroup(){
        kProgressHUD = Constant.showProgress(this);
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("is_value","1");
        postParam.put("group_name",group_name.getText().toString());
        if(!description.getText().toString().isEmpty()){
            postParam.put("group_description",description.getText().toString());
        }else {
            postParam.put("group_description","");
        }
        postParam.put("group_type",type);
        postParam.put("is_image",String.valueOf(image_change));
        // The image key is always present; it holds an empty string when no image was picked.
        if (image_change == 1) {
            postParam.put("image", profile_image);
        } else {
            postParam.put("image", "");
        }
        postParam.put("user_id",userInfo.user_id);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,ApiConstant.URL + "create_group/index.php", postParam, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response != null) {
                    kProgressHUD.dismiss();

                    try {
                        if (response.getString("status").equalsIgnoreCase("1")) {
                            Toast.makeText(CreateGroup.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (response.getString("status").equalsIgnoreCase("0")) {
                            Toast.makeText(CreateGroup.this, response.getString("message"), Toast.LENGTH_SHORT).show();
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
                Toast.makeText(CreateGroup.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });

        // Zero retries means a timed-out create request is not sent a second time.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
// Access the RequestQueue through your singleton class.
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }
}
