// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo:android-image-cropper),
// which is not served by any registry. Written from the app's callers: shows an image from a Uri,
// rotates it, and hands back the (whole-image) crop.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {

    private static final String TAG = "CropImageView";
    private static final int MAX_SIZE = 2048;

    private Bitmap bitmap;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Decodes the image synchronously (file:// and content:// via the ContentResolver) and shows it. */
    public void setImageUriAsync(Uri uri) {
        Bitmap decoded = null;
        if (uri != null) {
            try {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                decode(uri, bounds);
                int sample = 1;
                while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIZE) sample *= 2;
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = sample;
                decoded = decode(uri, opts);
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "could not load image " + uri, e);
            }
        }
        show(decoded);
    }

    public void rotateImage(int degrees) {
        if (bitmap == null || degrees % 360 == 0) return;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        show(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /** The crop window covers the whole image, so this is the current (rotated) bitmap; null if none. */
    public Bitmap getCroppedImage() {
        return bitmap;
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options opts) throws IOException {
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("no stream for " + uri);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
    }

    private void show(Bitmap b) {
        bitmap = b;
        super.setImageBitmap(b);
    }
}
