/*
 * Runs a sign-up screen that checks name, password, mobile number, optional email and policy
 * consent, then posts them with an optional Base64 profile photo to a registration endpoint. A
 * photo comes from the camera or the gallery and goes through CroppingActivity; the decoded result
 * is shown, encoded by getimage and flagged through IS_IMAGE for the request. On a success status
 * the DroidPrefs default instance is cleared, the returned user details are stored under
 * "user_info" and an OTP dialog opens. resendOtp and verifyOtp read user_id back from that stored
 * record, so they only work after a registration succeeded. The camera_denied and gallery_denied
 * flags, updated from permission results, decide whether a photo choice launches a picker or an
 * alert leading to Settings.
 */
package com.rendador.makemenotify.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rendador.makemenotify.MainActivity;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The fields bound below stay null until ButterKnife.bind runs in onCreate, so nothing may touch
 * them before that call.
 */
public class RegisterActivity extends AppCompatActivity {

    /**
     * getRegisterData compares this text with password using exact, case-sensitive equality.
     */
    @BindView(R.id.confirm_pass)
    TextInputEditText confirm_pass;
    @BindView(R.id.password)
    TextInputEditText password;
    @BindView(R.id.mobile_number)
    EditText mobile_number;
    @BindView(R.id.full_name)
    EditText full_name;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.user_img)
    CircleImageView user_img;
    @BindView(R.id.cam)
    CircleImageView cam;
    @BindView(R.id.sign_up)
    TextView sign_up;
    @BindView(R.id.rel_user_img)
    RelativeLayout rel_user_img;
    @BindView(R.id.check_privacy)
    AppCompatCheckBox check_privacy;
    @BindView(R.id.txt_policies)
    TextView txtPolices;

    /**
     * The last cropped image, decoded at full size and shown in user_img; only a 100x100 copy of
     * it is sent, through getimage.
     */
    Bitmap default_bitmap;
    /**
     * Filled by getRegisterData from the form; resendOtp later replaces it with the record stored
     * under "user_info".
     */
    private UserInfo userInfo;

    /**
     * onActivityResult tells results apart by request code: this one for the camera, the literal 2
     * for the gallery, PIC_CROP for cropping and 0 for the return from Settings.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Base64 JPEG text from getimage; it stays empty until a crop decodes, and registerData sends
     * it only when IS_IMAGE is 1.
     */
    private String profile_image = "";
    /**
     * Set before the camera starts, because the capture result is read from this URI and not from
     * the returned Intent. It is kept in the saved state, as the screen may be recreated meanwhile.
     */
    private Uri picUri;
    /**
     * Request code for CroppingActivity, whose result carries a file path in the "image" extra.
     */
    private static final int PIC_CROP = 3;

    /**
     * Both flags start false, so the first tap on camera or gallery launches the picker even
     * before any permission result has arrived.
     */
    boolean camera_denied;
    boolean gallery_denied;
     /**
      * Null until ShowOTPDialog inflates the dialog; the receiver and verifyOtp both read it, and
      * each new dialog replaces it.
      */
     EditText otp_edit;

    /**
     * One shared reference: each request overwrites it with a new HUD, and that request's
     * callbacks dismiss whichever HUD it holds at that moment.
     */
    KProgressHUD kProgressHUD;

    /**
     * Request code passed to requestPermissions in onCreate; onRequestPermissionsResult does not
     * compare it.
     */
    int PERMISSION_ALL = 1;

    /**
     * Requested together in onCreate and rechecked entry by entry when the user returns from
     * Settings (request code 0).
     */
    String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS};
    /**
     * 0 until a cropped bitmap decodes, then 1; sent as "is_image" and decides whether "image"
     * carries profile_image or an empty string.
     */
    int IS_IMAGE =0 ;

    /**
     * Fills the OTP field from a local "otp" broadcast. A message of any length other than 4 is
     * ignored, matching the length that submit requires, and so is one before the OTP dialog opens.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("otp")) {

                // For example a message "4821" fills the field, while "48213" or "482" leaves it
                // as typed.
                final String message = intent.getStringExtra("message");
                if (message.length()==4 && otp_edit != null){
                    otp_edit.setText(message);
                }
            }
        }
    };

    @Override
    protected void onResume() {
        // Registered here and unregistered in onPause, so an "otp" broadcast fills the field only
        // while this screen is in the foreground; one sent while paused is not delivered.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("otp"));
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);

        userInfo = new UserInfo();
        // Without restoring picUri, a recreated activity would reach the CAMERA_REQUEST branch
        // with picUri null and fail on picUri.toString().
        if (savedInstanceState != null) {
            picUri = savedInstanceState.getParcelable("picUri");
        }

        user_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_user_default));
        cam.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera));

        // The whole PERMISSIONS array is requested whenever even one entry is missing; the answers
        // arrive in onRequestPermissionsResult.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRegisterData();
            }
        });

        rel_user_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImageDialog();
            }
        });

        setPoliciesText();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("picUri", picUri);
    }

    //get register details
    private void getRegisterData() {
        // Checks run in order and stop at the first failure with a Snackbar, so only one message
        // shows per tap; data is collected and sent only when every check passes.
        if (full_name.getText().toString().equalsIgnoreCase("") || full_name == null) {
            Snackbar.make(sign_up, getString(R.string.enter_your_full_name), Constant.SNACKBAR_DURATION).show();
        } else if (password.getText().toString().equalsIgnoreCase("") || password == null) {
            Snackbar.make(sign_up, getString(R.string.password_field_blank), Constant.SNACKBAR_DURATION).show();
        } else if (confirm_pass.getText().toString().equalsIgnoreCase("") || confirm_pass == null) {
            Snackbar.make(sign_up, getString(R.string.confirm_pass_field_blank), Constant.SNACKBAR_DURATION).show();
        } else if (mobile_number.getText().toString().equalsIgnoreCase("") || mobile_number == null) {
            Snackbar.make(sign_up, getString(R.string.mobile_number_field_blank), Constant.SNACKBAR_DURATION).show();
        } else if (mobile_number.getText().toString().length() != 10) {
            Snackbar.make(sign_up, getString(R.string.mobile_ten_di), Constant.SNACKBAR_DURATION).show();
        } else if (!password.getText().toString().equals(confirm_pass.getText().toString())) {
            Snackbar.make(sign_up, getString(R.string.password_not_match), Constant.SNACKBAR_DURATION).show();
        } else if (password.getText().toString().length() < 8) {
            Snackbar.make(sign_up, getString(R.string.password_must_be_greater_then_eight), Constant.SNACKBAR_DURATION).show();
        }
        else if (!check_privacy.isChecked()) {
            Snackbar.make(sign_up, "Please Agree privacy policies", Constant.SNACKBAR_DURATION).show();
        } else {
            userInfo.full_name = full_name.getText().toString();
            // Email is optional: empty text sends "". The emptiness test uses the untrimmed text,
            // so input of only spaces reaches isEmailValid as "" and is rejected with the toast.
            if (!email.getText().toString().equals("")) {
                if (!isEmailValid(email.getText().toString().trim())) {
                    Toast.makeText(this, "Please enter valid Email-Id", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    userInfo.email = email.getText().toString().trim();
                }
            } else {
                userInfo.email = "";
            }
            userInfo.password = password.getText().toString();
            userInfo.mobile_no = mobile_number.getText().toString();

            // With no connection nothing is posted and userInfo keeps the values just copied from
            // the form.
            if (Constant.isInternetConnected(this)) {
                registerData(userInfo);
            } else {
                Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*   validation for the email */
    public boolean isEmailValid(String email) {
        email = email.trim();
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        return matcher.matches();
    }


    //REGISTER USER
    public void registerData(final UserInfo user) {
        // The HUD is shown before the request is queued and is dismissed in the error listener or
        // on a non-null response.
        kProgressHUD = Constant.showProgress(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("is_value", "1");
        params.put("mobile_number", user.mobile_no);
        params.put("name", user.full_name);
        params.put("email", user.email);
        params.put("password", user.password);
        params.put("device_token", FirebaseInstanceId.getInstance().getToken());
        params.put("device_type", "Android");
        // With IS_IMAGE 0 the "image" key is still sent, as an empty string, so the server always
        // receives both keys.
        params.put("is_image",String.valueOf(IS_IMAGE));
        if (IS_IMAGE==1){
            params.put("image",profile_image);
        }else {
            params.put("image","");
        }


        CustomRequest jor = new CustomRequest(Request.Method.POST, ApiConstant.URL + "user_registration/index.php", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    kProgressHUD.dismiss();

                    try {
                        // Status "1" stores the account and opens the OTP dialog, "0" shows the
                        // server message, and any other status does nothing visible. getString
                        // throws for a missing key, which ends the handler inside the catch.
                        String status = response.getString("status");
                        if (status.equalsIgnoreCase("1")) {
                            // The prefs are cleared before the new record is applied, and
                            // ShowOTPDialog runs only after the apply, because resendOtp and
                            // verifyOtp read user_id from "user_info".
                            DroidPrefs.getDefaultInstance(RegisterActivity.this).clear();

                            Toast.makeText(RegisterActivity.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();

                            JSONObject jsonObject = response.getJSONObject("user_details");
                            UserInfo info = new UserInfo();
                            info.user_id = jsonObject.getString("user_id");
                            info.mobile_no = jsonObject.getString("mobile_number");
                            info.full_name = jsonObject.getString("name");
                            // optString returns an empty string when the key is absent, so email
                            // and image may be missing from the response while the other keys are
                            // required.
                            info.email = jsonObject.optString("email");
                            info.device_token = jsonObject.getString("device_token");
                            info.device_type = jsonObject.getString("device_type");
                            info.user_img = jsonObject.optString("image");
                            info.verification_status = jsonObject.getString("verification_status");

                            DroidPrefs.apply(RegisterActivity.this, "user_info", info);
                            ShowOTPDialog();

                        } else if (status.equalsIgnoreCase("0")) {

                            Toast.makeText(RegisterActivity.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Response: ", error.toString());
                kProgressHUD.dismiss();
                String errorMessage = Constant.checkConnectionError(error);
                Toast.makeText(RegisterActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
        // 30000 ms timeout with 0 retries; the backoff multiplier has no effect without retries,
        // so a timeout goes straight to the error listener and the POST is not resent.
        jor.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1));
        // Volley delivers both listeners on the main thread, so they may touch views and show
        // toasts directly.
        MySingleton.getInstance(this).addToRequestQueue(jor);
    }




    /* check permission is allowed or not*/
    public static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 permissions are granted at install and this returns true; a null context or
        // array also yields true, and the first missing permission returns false.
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each permission ends in one of three cases: rationale shown means it was just denied,
        // granted clears the flag, and not granted without a rationale sets it. READ and WRITE
        // storage share gallery_denied, so the later one in the array wins; READ granted then
        // WRITE denied leaves it true. grantResults is not read, and SMS permissions set no flag.
        for (String per : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(RegisterActivity.this, per)) {
                Log.e("denied", per);
                if (per.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                    camera_denied = true;
                } else if (per.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        per.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    gallery_denied = true;
                }

            } else {
                if (ActivityCompat.checkSelfPermission(this, per) == PackageManager.PERMISSION_GRANTED) {
                    Log.e("allowed", per);
                    if (per.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                        camera_denied = false;
                    } else if (per.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                            per.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        gallery_denied = false;
                    }
                } else {
                    Log.e("set to never ask again", per);
                    if (per.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                        camera_denied = true;
                    } else if (per.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                            per.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        gallery_denied = true;
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera wrote into picUri, so the returned Intent is not read here; picUri is passed
        // on as a string extra to the cropper.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, CroppingActivity.class);
            intent.putExtra("uri", picUri.toString());
            startActivityForResult(intent, PIC_CROP);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data != null) {
                picUri = data.getData();
                Intent intent = new Intent(this, CroppingActivity.class);
                intent.putExtra("uri", picUri.toString());
                startActivityForResult(intent, PIC_CROP);
            }
        } else if (requestCode == PIC_CROP && resultCode == RESULT_OK) {
            if (data != null) {
                String uri = data.getStringExtra("image");
                // decodeFile returns null for a path it cannot decode, in which case the previous
                // image, profile_image and IS_IMAGE all stay as they were.
                default_bitmap = BitmapFactory.decodeFile(uri);
                if (default_bitmap != null) {
                    profile_image = getimage(default_bitmap);
                    user_img.setImageBitmap(default_bitmap);
                    IS_IMAGE = 1;
                }
            }
        } else if (requestCode == 0) {
            for (String per : PERMISSIONS) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(RegisterActivity.this, per)) {
                    Log.e("denied", per);
                    if (per.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                        camera_denied = true;
                    } else if (per.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                            per.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        gallery_denied = true;
                    }

                } else {
                    if (ActivityCompat.checkSelfPermission(this, per) == PackageManager.PERMISSION_GRANTED) {
                        Log.e("allowed", per);
                        if (per.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                            camera_denied = false;
                        } else if (per.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                                per.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            gallery_denied = false;
                        }
                    } else {
                        Log.e("set to never ask again", per);
                        if (per.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                            camera_denied = true;
                        } else if (per.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                                per.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            gallery_denied = true;
                        }
                    }
                }
            }
        }
    }

    // Get and convert bitmap to string Base-64
    public String getimage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // The image is forced to 100x100 whatever its shape, so a 400x300 crop is stretched into a
        // square; filter false samples without smoothing.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm, 100, 100, false);

        // JPEG quality 100, then NO_WRAP keeps the Base64 output on a single line with no newline
        // characters, so it travels as one form value.
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.NO_WRAP);
        return imageEncoded;
    }


    //camera dialog
    public void selectImageDialog() {
        // Centred window with a transparent background, so only the shape drawn by
        // image_select_dialog shows.
        final Dialog dialog = new Dialog(this);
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
            public void onClick(View view) {

                dialog.dismiss();
                if (!camera_denied) {
                    dialog.dismiss();
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    Date date = new Date();
                    dateFormat.format(date);
                    // The file name is fixed, so each capture overwrites the previous profile.png
                    // in the MyNotify folder.
                    File imagesFolder = new File(Environment.getExternalStorageDirectory(),
                            "MyNotify");
                    imagesFolder.mkdirs();
                    File image = new File(imagesFolder, "profile" + ".png");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        picUri = FileProvider.getUriForFile(RegisterActivity.this,
                                getPackageName() + ".provider", image);
                    } else {
                        picUri = Uri.fromFile(image);
                    }
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
                    // The camera app writes the photo to picUri; onActivityResult then reads that
                    // location, not the returned data.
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
                    // Request code 2 matches the gallery branch in onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                } else {
                    // A gallery denial shows the same Settings alert as a camera denial.
                    showalert_camera();
                }
            }
        });
        dialog.show();
    }

    //permission deined dialog
    public void showalert_camera() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage("You have denied permission")
                .setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent myAppSettings = new Intent(Settings.ACTION_SETTINGS);
                        // Request code 0 makes onActivityResult recheck all permissions when the
                        // user comes back, which can clear the denied flags.
                        startActivityForResult(myAppSettings, 0);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }


    // show otp dialog

    public void ShowOTPDialog() {

        // Same centred, transparent window setup as selectImageDialog, with the OTP layout.
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.otp_dialog);
        // Assigning the field here is what lets the broadcast receiver fill in a received code;
        // before this it stays null and messages are skipped.
        otp_edit = dialog.findViewById(R.id.otp_edit);

        TextView submit = dialog.findViewById(R.id.submit);
        TextView resend = dialog.findViewById(R.id.resend);

        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOtp();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input and any length other than 4 are rejected locally, so "123" and
                // "12345" never reach the server.
                if (otp_edit.getText().toString().equals("")) {
                    Toast.makeText(RegisterActivity.this, "Please enter  Otp", Toast.LENGTH_SHORT).show();
                } else if (otp_edit.getText().toString().length() != 4) {
                    Toast.makeText(RegisterActivity.this, "Otp enter must be 4 digits", Toast.LENGTH_SHORT).show();
                } else {
                    // verifyOtp reads otp_edit and closes the dialog only when the server
                    // accepts the OTP, so a rejected one can be typed again or resent.
                    verifyOtp(dialog);
                }
            }
        });
        dialog.show();
    }


    //resend otp

    public void resendOtp() {
        // Reads user_id from the record registerData stored, and overwrites the userInfo field
        // with that record as a side effect.
        kProgressHUD = Constant.showProgress(this);
        Map<String, String> params = new HashMap<String, String>();

        userInfo = DroidPrefs.get(this, "user_info", UserInfo.class);

        params.put("is_value", "1");
        params.put("user_id", userInfo.user_id);
        CustomRequest jor = new CustomRequest(Request.Method.POST, ApiConstant.URL + "user_resend_otp/index.php", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    kProgressHUD.dismiss();
                    try {
                        String status = response.getString("status");
                        // Both statuses show the server message; no state changes, so the OTP
                        // dialog stays open either way.
                        if (status.equalsIgnoreCase("1")) {
                            Toast.makeText(RegisterActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("0")) {
                            Toast.makeText(RegisterActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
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
                Toast.makeText(RegisterActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
        // Same single-attempt policy as registration, so a timeout is reported once and not sent
        // again automatically.
        jor.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1));
        MySingleton.getInstance(this).addToRequestQueue(jor);
    }

    // verify otp
    public void verifyOtp(final Dialog dialog) {
        kProgressHUD = Constant.showProgress(this);
        // user_id comes from the stored record, and the code is whatever otp_edit holds when the
        // request is built.
        UserInfo info = DroidPrefs.get(this, "user_info", UserInfo.class);
        Map<String, String> params = new HashMap<String, String>();
        params.put("is_value", "1");
        params.put("user_id", info.user_id);
        params.put("otp", otp_edit.getText().toString());

        CustomRequest jor = new CustomRequest(Request.Method.POST, ApiConstant.URL + "verify_user/index.php", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    kProgressHUD.dismiss();
                    try {
                        String status = response.getString("status");
                        if (status.equalsIgnoreCase("1")) {
                            // Same parse and store as registration, so "user_info" now holds the
                            // server's post-verification details, including verification_status.
                            DroidPrefs.getDefaultInstance(RegisterActivity.this).clear();

                            Toast.makeText(RegisterActivity.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();

                            JSONObject jsonObject = response.getJSONObject("user_details");
                            UserInfo info = new UserInfo();
                            info.user_id = jsonObject.getString("user_id");
                            info.mobile_no = jsonObject.getString("mobile_number");
                            info.full_name = jsonObject.getString("name");
                            info.email = jsonObject.optString("email");
                            info.device_token = jsonObject.getString("device_token");
                            info.device_type = jsonObject.getString("device_type");
                            info.user_img = jsonObject.optString("image");
                            info.verification_status = jsonObject.getString("verification_status");

                            DroidPrefs.apply(RegisterActivity.this, "user_info", info);
                            dialog.dismiss();
                            // NEW_TASK with CLEAR_TASK removes the existing activities of the
                            // task, so Back from MainActivity does not return to this screen;
                            // finish ends this one as well.
                            startActivity(new Intent(RegisterActivity.this, MainActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            finish();

                        } else if (status.equalsIgnoreCase("0")) {

                            Toast.makeText(RegisterActivity.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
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
                Toast.makeText(RegisterActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
        // Same 30-second, no-retry policy as the other two requests.
        jor.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1));
        MySingleton.getInstance(this).addToRequestQueue(jor);
    }

    @SuppressLint("StringFormatInvalid")
    private void setPoliciesText() {
        // The formatted message embeds both link texts; each text is then compiled as a regular
        // expression, so any regex metacharacters in those strings change what Linkify matches.
        String terms = getResources().getString(R.string.term_condition);
        String privacy = getResources().getString(R.string.privacy_policy);
        String formatedString = String.format(getResources().getString(R.string.message_policy), terms, privacy);
        txtPolices.setText(formatedString);

        Pattern termsText = Pattern.compile(terms);
        // Linkify prefixes each match with the given scheme, so a tap sends an ACTION_VIEW Intent
        // whose scheme is "terms" or "privacy", which the startActivity override below catches.
        Linkify.addLinks(txtPolices, termsText, "terms:");
        Pattern privacyText = Pattern.compile(privacy);
        Linkify.addLinks(txtPolices, privacyText, "privacy:");
        txtPolices.setPaintFlags(txtPolices.getPaintFlags()
                & (~Paint.UNDERLINE_TEXT_FLAG));
    }

    @Override
    public void startActivity(Intent intent) {
        // links from the policy text open the privacy screen
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
            if (intent.getScheme().equals("terms")) {
                startActivity(new Intent(getApplicationContext(), PrivacyActivity.class));
            } else {

                if (intent.getScheme().equals("privacy")) {
                    startActivity(new Intent(getApplicationContext(), PrivacyActivity.class));
                }
            }
        } else {
            super.startActivity(intent);
        }
    }
}
