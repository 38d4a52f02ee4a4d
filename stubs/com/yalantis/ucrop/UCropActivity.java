/*
 * Stand-in for uCrop's UCropActivity (com.yalantis.ucrop), which no registry serves. It shows no
 * crop screen: it reads the picture (turned upright by its EXIF orientation), cuts the largest
 * centred part of the asked aspect ratio, scales it down to the asked maximum size, writes it to
 * the output Uri in the asked format and returns RESULT_OK with that Uri, or UCrop.RESULT_ERROR
 * with the error.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;

import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    public static final int SCALE = 1;
    public static final int ROTATE = 2;
    public static final int ALL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri output = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            // The crop runs at once, on the main thread, and no input from the user is waited for;
            // the real UCropActivity shows its crop screen and only crops, in a background task,
            // once the user confirms.
            Bitmap picture = crop(read(request.getParcelableExtra(UCrop.EXTRA_INPUT_URI)),
                    request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0),
                    request.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), request.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
            String format = request.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
            try (OutputStream out = "file".equals(output.getScheme())
                    ? new FileOutputStream(new File(output.getPath())) : getContentResolver().openOutputStream(output)) {
                picture.compress(format != null ? Bitmap.CompressFormat.valueOf(format) : Bitmap.CompressFormat.JPEG,
                        request.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90), out);
            }
            // Only the output Uri is put into the result, while the real activity also adds the
            // crop's aspect ratio, its width and height and its offset in the picture.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private Bitmap read(Uri input) throws IOException {
        int degrees;
        try (InputStream in = open(input)) {
            degrees = new ExifInterface(in).getRotationDegrees();
        }
        Bitmap picture;
        try (InputStream in = open(input)) {
            picture = BitmapFactory.decodeStream(in);
        }
        if (picture == null) throw new IOException("Not a picture: " + input);
        return TransformationUtils.rotateImage(picture, degrees);
    }

    private InputStream open(Uri uri) throws IOException {
        return "file".equals(uri.getScheme()) ? new FileInputStream(new File(uri.getPath()))
                : getContentResolver().openInputStream(uri);
    }

    private static Bitmap crop(Bitmap picture, float ratioX, float ratioY, int maxWidth, int maxHeight) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            if (width * ratioY > height * ratioX) {
                width = Math.max(1, Math.round(height * ratioX / ratioY));
            } else {
                height = Math.max(1, Math.round(width * ratioY / ratioX));
            }
        }
        float scale = 1f;
        if (maxWidth > 0 && maxHeight > 0) {
            scale = Math.min(1f, Math.min(maxWidth / (float) width, maxHeight / (float) height));
        }
        Matrix scaling = new Matrix();
        scaling.setScale(scale, scale);
        return Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2,
                width, height, scaling, true);
    }
}
