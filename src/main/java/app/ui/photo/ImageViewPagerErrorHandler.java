/*
 * Error handler for the image pager screen that shows an image fetch failure toast only when
 * called on the UI thread, ignores the error details, and does nothing otherwise.
 */
package app.ui.photo;

import android.content.Context;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.car.images.ImageViewPagerActivity;

public class ImageViewPagerErrorHandler extends ApiErrorHandler {

  public final ImageViewPagerActivity activity;

  public ImageViewPagerErrorHandler(ImageViewPagerActivity activity, Context context) {
    super(context);
    this.activity = activity;
  }

  @Override
  public void handleError(boolean onUiThread, kr.co.priratra.neivee.models.response.Error error, Throwable e) {
    if (onUiThread) {
      activity.showToast(activity.getString(R.string.error_image_fetch_fail));
    }
  }
}
