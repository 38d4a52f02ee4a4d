/*
 * Downsamples an image file in the background by a power-of-two factor and writes the result as a
 * JPEG beside the source, with "_resized" before the extension. It copies the source EXIF
 * orientation onto the new file. On the main thread, a non-empty result goes to the defect-adding
 * activity for upload; otherwise that activity shows an error. The callback is cast to
 * DefectAddingResizeCallback, so only that implementation works here.
 */
package app.check;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kr.co.priratra.neivee.control.check.DefectAddingActivity;

public class ImageResizeTask extends AsyncTask<Void, Void, File> {

    /**
     * The two arrays are compared pairwise at index 0 and index 1.
     */
    public final int[] targetSize;
    public final int[] sourceSize;

    public File file;

    public ResizeCallback callback;

    public ImageResizeTask(File _file, int[] _targetSize, int[] _sourceSize, ResizeCallback callback) {

        file = _file;
        targetSize = _targetSize;
        sourceSize = _sourceSize;
        this.callback = callback;
    }

    @Override
    public File doInBackground(Void... voids) {

        // Example: source 4000x3000 and target 1000x1000. At scale 2 both halves (2000, 1500)
        // exceed the target, so the scale becomes 4. At 4, 1000 is not above 1000, so the loop
        // stops with scale 4.
        int scale = 1;

        // Double the sample size while both sides still exceed the target
        while ((sourceSize[0] / scale) > targetSize[0] && (sourceSize[1] / scale) > targetSize[1])
            scale *= 2;

        String path = file.getPath();

        // The re-encoded JPEG does not carry the source tags, so the orientation is read here and
        // written back after saving. A read failure leaves it null and skips that step.
        String orientation = null;
        try {

            ExifInterface exif = new ExifInterface(path);
            orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

        } catch (IOException e) {
            e.printStackTrace();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The loop yields only powers of two, which is the form BitmapFactory applies for
        // inSampleSize.
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;

        Bitmap scaledBitmap = BitmapFactory.decodeFile(path, options);

        // For /x/photo.jpg the output is /x/photo_resized.jpg. An existing file at that path is
        // overwritten.
        int index = path.lastIndexOf(".");
        String fileName = path.substring(0, index) + "_resized";
        String extension = path.substring(index);
        String output = fileName + extension;

        File resizedFile = new File(output);
        File result = null;

        if(scaledBitmap != null)
        {
            // A createNewFile failure is only logged; the FileOutputStream below still tries to
            // open the path.
            if(!resizedFile.exists()) {
                try {
                    resizedFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The image is always encoded as JPEG at quality 100, whatever the source extension.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] bitmapData = bos.toByteArray();

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(resizedFile);
                fos.write(bitmapData);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                if (fos != null) {
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        fos.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }

            // The file is returned even when the write failed; onPostExecute then rejects it if it
            // is missing or empty.
            result = resizedFile;
        }

        if(scaledBitmap != null)
            scaledBitmap.recycle();

        if(orientation != null && result != null) {
            try {

                ExifInterface resizedExif = new ExifInterface(result.getPath());
                resizedExif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                resizedExif.saveAttributes();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    public void onPostExecute(File file) {
        super.onPostExecute(file);

        // A null, missing or zero-length file counts as failure.
        if(file != null && file.exists() && file.length() > 0) {

            if (callback != null) {
                DefectAddingResizeCallback resizeCallback = (DefectAddingResizeCallback) callback;
                // The activity's tempFileName is set to this path before the upload starts.
                resizeCallback.activity.tempFileName = file.getPath();
                resizeCallback.activity.uploadDefect(file);
            }
        }
        else
        {
            if(callback != null)
                DefectAddingActivity.showError(((DefectAddingResizeCallback) callback).activity);
        }
    }
}
