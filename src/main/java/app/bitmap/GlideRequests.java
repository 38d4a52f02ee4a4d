package app.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import d.c.a.k_2;
import d.c.a.p.l;

import java.io.File;

/**
 * {@link AppRequestBuilder}와 {@link AppRequestOptions}를 사용하도록 확장된 요청 매니저
 */
public class GlideRequests extends k_2 {
  public GlideRequests(@NonNull d.c.a.d_2 glide, @NonNull d.c.a.p.h_2 lifecycle,
      @NonNull l requestManagerTreeNode, @NonNull Context context) {
    super(glide, lifecycle, requestManagerTreeNode, context);
  }

  @NonNull
  @CheckResult
  @Override
  public <ResourceType> d.c.a.j_2<ResourceType> a(
      @NonNull Class<ResourceType> resourceClass) {
    return new AppRequestBuilder<>(b, this, resourceClass, c);
  }

  @CheckResult
  @NonNull
  @Override
  public d.c.a.j_2<Drawable> b() {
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
  public d.c.a.j_2<Drawable> a(@Nullable Uri uri) {
    return (AppRequestBuilder<Drawable>) super.a(uri);
  }

  @Override
  public void a(@NonNull d.c.a.s.h_2 options) {
    if (options instanceof AppRequestOptions) {
      super.a(options);
    } else {
      super.a(new AppRequestOptions().a(options));
    }
  }

  @NonNull
  @CheckResult
  @Override
  public d.c.a.j_2<Drawable> a(@Nullable String string) {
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
