/*
 * Takes an image URI as a string extra, loads it into the cropper asynchronously and lets the user
 * rotate it by 90 degrees per press. The crop button writes the cropped bitmap as a JPEG into the
 * cache directory and returns its absolute path with RESULT_OK.
 */
package com.rendador.makemenotify.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rendador.makemenotify.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture of extra "uri", turns it on request and hands the cropped picture back as a
 * file path in extra "image".
 */
public class CroppingActivity extends AppCompatActivity {

    @BindView(R.id.cropImageView)
    CropImageView cropImageView;
    @BindView(R.id.crop)
    ImageView crop;
    @BindView(R.id.img_rotate)
    ImageView img_rotate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropping);
        ButterKnife.bind(this);

        // Loading runs asynchronously, so the view is blank briefly before the picture appears.
        cropImageView.setImageUriAsync(Uri.parse(getIntent().getStringExtra("uri")));

        img_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageView.rotateImage(90);
            }
        });

        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // null when nothing is loaded; finishing without setResult leaves the caller with
                // RESULT_CANCELED and no extra.
                Bitmap bitmap = cropImageView.getCroppedImage();
                if (bitmap == null) {
                    finish();
                    return;
                }
                // The timestamp gives each crop its own file, so an earlier result is not
                // overwritten.
                File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // JPEG quality 90 out of 100.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    // On a write failure the screen stays open with no result set, so the user can
                    // try again.
                    Toast.makeText(CroppingActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("image", file.getAbsolutePath()));
                finish();
            }
        });
    }
}
