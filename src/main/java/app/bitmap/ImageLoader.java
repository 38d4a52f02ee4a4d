/*
 * Static helpers load an Image model's url into an ImageView through the app's GlideRequests,
 * obtained from AppHelper. The placeholder and error drawable come from either the image's color
 * string or a drawable resource. loadImage throws on null arguments. loadImageWithPlaceholder
 * instead returns quietly; it falls back to loading the resource itself when there is no url, can
 * crop to a circle, and clears the view when nothing can be loaded. parseColor turns a color
 * string into an int, yielding 0 for empty or unparseable input.
 */
package app.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import app.async.AppHelper;

import kr.co.priratra.neivee.models.Image;

public class ImageLoader {
  /** Requests that follow the context's lifecycle. */
  public static GlideRequests with(Context context) {
    return AppHelper.getGlideRequests(context);
  }

  public static <T> void loadImage(T context, ImageView imageView, Image image) {
    if (context == null || imageView == null || image == null) {
      throw new IllegalArgumentException("Context or Image or ImageView is null.");
    }

    com.bumptech.glide.RequestBuilder<Drawable> request = null;

    // Context is generic, but only a Context instance produces a request; any other non-null
    // object ends at the early return below with nothing loaded.
    if (context instanceof Context) {
      request = AppHelper.getGlideRequests((Context) context).asDrawableFromString(image.url);
    }
    if (request == null) {
      return;
    }

    String color = image.color;
    com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
    // A missing or invalid color parses to 0, giving a fully transparent placeholder rather than
    // an error.
    ColorDrawable placeholder = new ColorDrawable(parseColor(color));

    options = options
        .placeholder(placeholder).error(placeholder);
    request.apply(options).into(imageView);
  }

  public static <T> void loadImageWithPlaceholder(T context, ImageView imageView, Image image,
      int drawableId, boolean leased) {
    if (context == null || imageView == null) {
      return;
    }

    boolean hasPlaceholder = false;
    // Resource ids are positive, so 0 or a negative value means no drawable placeholder was
    // supplied.
    if (drawableId > 0) hasPlaceholder = true;

    Context localContext = null;
    GlideRequests requests = null;

    if (context instanceof Context) {
      localContext = (Context) context;
      requests = AppHelper.getGlideRequests((Context) context);
    }

    if (requests == null) {
      return;
    }

    com.bumptech.glide.RequestBuilder<Drawable> request = null;
    com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();

    // Three cases: a url is loaded with the drawable or color placeholder; with no url but a
    // drawable, the drawable itself is loaded; with neither, request stays null.
    if (image != null && !TextUtils.isEmpty(image.url)) {
      request = requests.load(image.url);
      if (hasPlaceholder) {
        options = options.placeholder(drawableId).error(drawableId);
      } else {
        ColorDrawable color = new ColorDrawable(parseColor(image.color));
        options = options.placeholder(color).error(color);
      }
    } else if (hasPlaceholder) {
      Resources resources = localContext.getResources();
      Uri uri = Uri.parse(new StringBuilder()
          .append(ContentResolver.SCHEME_ANDROID_RESOURCE)
          .append("://")
          .append(localContext.getPackageName()).append("/")
          .append(resources.getResourceTypeName(drawableId))
          .append("/")
          .append(resources.getResourceEntryName(drawableId))
          .toString()
      );
      request = requests.load(uri);
      options = options.placeholder(drawableId).error(drawableId);
    }

    if (leased) {
      // localContext is non-null here because requests was only obtained when context was a
      // Context.
      options = options.transform(new CircleCrop(localContext));
    }
    if (request != null) {
      request.apply(options).into(imageView);
    } else {
      // Clearing cancels any load still pending on this view, so an earlier request cannot later
      // replace the emptied image.
      requests.clear(imageView);
      imageView.setImageDrawable(null);
    }
  }

  public static int parseColor(String color) {
    int parsedColor = 0;

    if (TextUtils.isEmpty(color)) {
      return parsedColor;
    }
    try {
      // For example, "#FF0000" yields 0xFFFF0000; an unparseable string throws, is logged and
      // leaves the result at 0.
      parsedColor = Color.parseColor(color);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }

    return parsedColor;
  }
}
