/*
 * Loads a remote image as a circle-cropped bitmap sized for a notification large icon, off the
 * main thread, and hands it to an IconCallback. doInBackground blocks on a Glide request, then
 * onPostExecute runs on the main thread and calls onIconLoaded or onIconFailed by whether a bitmap
 * came back.
 */
package app.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.async.AppHelper;
import app.bitmap.CircleCrop;
import app.bitmap.AppRequestBuilder;

import com.bumptech.glide.request.RequestOptions;

public class LargeIconTask extends AsyncTask<Void, Void, Bitmap> {

    @SuppressLint("StaticFieldLeak")
    public Context context;
    public String imageUrl;

    public IconCallback callback;


    public LargeIconTask(Context context, String imageUrl, IconCallback callback) {
        this.context = context;
        this.imageUrl = imageUrl;

        this.callback = callback;
    }

    @Override
    public Bitmap doInBackground(Void... voids) {
        // The system large-icon dimensions are float pixels; the cast truncates them, and they are
        // passed to submit as width then height.
        int height = (int) context.getResources().getDimension(android.R.dimen.notification_large_icon_height);
        int width = (int) context.getResources().getDimension(android.R.dimen.notification_large_icon_width);

        Bitmap bitmap = null;
        try {

            AppRequestBuilder<Bitmap> requestBuilder = AppHelper.getGlideRequests(context).asBitmap();
            requestBuilder.loadString(imageUrl);

            RequestOptions options = new RequestOptions();
                options = options.dontAnimate();
                options = options.transform( new CircleCrop(context) );

            // get() blocks this worker thread until the load ends; any exception from it or the
            // setup leaves bitmap null, which onPostExecute reports as a failure.
            bitmap = (Bitmap) requestBuilder.applyOptions( options ).submit(width, height).get();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        // With no callback the result is dropped.
        if(callback !=null){

            if (bitmap != null) {
                callback.onIconLoaded(bitmap);
            } else {
                callback.onIconFailed();
            }

        }

    }
}
