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
  public <ResourceType> com.bumptech.glide.RequestBuilder<ResourceType> a(
      @NonNull Class<ResourceType> resourceClass) {
    return new AppRequestBuilder<>(b, this, resourceClass, c);
  }

  @CheckResult
  @NonNull
  @Override
  public com.bumptech.glide.RequestBuilder<Drawable> b() {
    return (AppRequestBuilder<Drawable>) super.b();
  }

  @CheckResult
  @NonNull
  @Override
  public AppRequestBuilder<Bitmap> a() {
    return (AppRequestBuilder<Bitmap>) super.a();
  }

  @NonNull
  @CheckResult
  @Override
  public com.bumptech.glide.RequestBuilder<Drawable> a(@Nullable Uri uri) {
    return (AppRequestBuilder<Drawable>) super.a(uri);
  }

  @Override
  public void a(@NonNull com.bumptech.glide.request.RequestOptions options) {
    if (options instanceof AppRequestOptions) {
      super.a(options);
    } else {
      super.a(new AppRequestOptions().a(options));
    }
  }

  @NonNull
  @CheckResult
  @Override
  public com.bumptech.glide.RequestBuilder<Drawable> a(@Nullable String string) {
    return (AppRequestBuilder<Drawable>) b().a(string);
  }

  @CheckResult
  @NonNull
  public AppRequestBuilder<Drawable> asDrawableFromUri(@Nullable Uri uri) {
    return (AppRequestBuilder<Drawable>) super.a(uri);
  }

  @CheckResult
  @NonNull
  public AppRequestBuilder<Drawable> asDrawableFromString(@Nullable String resId) {
    return (AppRequestBuilder<Drawable>) b().a(resId);
  }

  @CheckResult
  @NonNull
  public AppRequestBuilder<Drawable> asDrawableFromFile(@Nullable File file) {
    return (AppRequestBuilder<Drawable>) b().a(file);
  }
}
