/*
 * Extends Glide's request manager so that every typed request builder it hands out is an
 * AppRequestBuilder, letting callers chain app-specific options without casting. The builder is
 * created in one place, as(); asDrawable, asBitmap and the load overloads reach it through the
 * superclass, which is what lets their casts succeed. Default options set on the manager are
 * likewise kept as AppRequestOptions.
 */
package app.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.File;

/**
 * {@link AppRequestBuilder}와 {@link AppRequestOptions}를 사용하도록 확장된 요청 매니저
 */
public class GlideRequests extends RequestManager {
  public GlideRequests(@NonNull com.bumptech.glide.Glide glide, @NonNull com.bumptech.glide.manager.Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode requestManagerTreeNode, @NonNull Context context) {
    super(glide, lifecycle, requestManagerTreeNode, context);
  }

  @NonNull
  @CheckResult
  @Override
  public <ResourceType> com.bumptech.glide.RequestBuilder<ResourceType> as(
      @NonNull Class<ResourceType> resourceClass) {
    // Single construction point for builders; the casts in the other methods hold only because
    // their superclass paths end here.
    return new AppRequestBuilder<>(glide, this, resourceClass, context);
  }

  @CheckResult
  @NonNull
  @Override
  public com.bumptech.glide.RequestBuilder<Drawable> asDrawable() {
    return (AppRequestBuilder<Drawable>) super.asDrawable();
  }

  @CheckResult
  @NonNull
  @Override
  public AppRequestBuilder<Bitmap> asBitmap() {
    return (AppRequestBuilder<Bitmap>) super.asBitmap();
  }

  @NonNull
  @CheckResult
  @Override
  public AppRequestBuilder<Drawable> load(@Nullable Uri uri) {
    return (AppRequestBuilder<Drawable>) super.load(uri);
  }

  @Override
  public void setRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions options) {
    // Wraps plain RequestOptions by applying them onto a fresh AppRequestOptions, so stored
    // defaults are always the app subclass and keep their settings.
    if (options instanceof AppRequestOptions) {
      super.setRequestOptions(options);
    } else {
      super.setRequestOptions(new AppRequestOptions().apply(options));
    }
  }

  @NonNull
  @CheckResult
  @Override
  public com.bumptech.glide.RequestBuilder<Drawable> load(@Nullable String string) {
    // Routed through asDrawable() so the string is loaded on an AppRequestBuilder rather than a
    // base builder.
    return (AppRequestBuilder<Drawable>) asDrawable().load(string);
  }

  @CheckResult
  @NonNull
  public AppRequestBuilder<Drawable> asDrawableFromUri(@Nullable Uri uri) {
    // Same result as load(Uri), but with the app builder type already in the return signature.
    return (AppRequestBuilder<Drawable>) super.load(uri);
  }

  @CheckResult
  @NonNull
  public AppRequestBuilder<Drawable> asDrawableFromString(@Nullable String resId) {
    return (AppRequestBuilder<Drawable>) asDrawable().load(resId);
  }

  @CheckResult
  @NonNull
  public AppRequestBuilder<Drawable> asDrawableFromFile(@Nullable File file) {
    // A null file is passed on to Glide unchanged.
    return (AppRequestBuilder<Drawable>) asDrawable().load(file);
  }
}
