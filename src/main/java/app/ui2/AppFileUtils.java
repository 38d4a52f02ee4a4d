package app.ui2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's picture files: they live under files/images (shared with the camera and the cropper
 * through the app's FileProvider, authority "<package>.fileprovider"), and are cleared with it.
 */
public final class AppFileUtils {
    private AppFileUtils() {}

    /** files/images, made if missing; null when it can't be made. */
    public static File getImagesDir(Context context) {
        File dir = new File(context.getFilesDir(), "images");
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    /** e.g. "profile_20200305_143000_123.jpg". */
    public static String createImageFileName(String prefix) {
        return prefix + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
    }

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** A new empty file under the images folder, for a cropped or copied picture. */
    public static File getCopyFile(Context context) {
        File dir = getImagesDir(context);
        return new File(dir != null ? dir : context.getCacheDir(), createImageFileName("copy"));
    }

    /** The file's path: of a file URI, or the media store's path of a content URI; else null. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (RuntimeException e) {
            // a provider without a data column
        }
        return null;
    }

    /**
     * The file of a file URI; for a content URI, a copy of its content under the images folder.
     * Null when it can't be read.
     */
    public static File getFileFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) return new File(uri.getPath());
        File copy = getCopyFile(context);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return copy;
        } catch (Exception e) {
            copy.delete();
            return null;
        }
    }
}
