package app.bitmap;

import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Each override narrows the result by casting what super returns to AppRequestOptions. If super
 * returned any other type, the cast would throw ClassCastException.
 */
public final class AppRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {
	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.request.BaseRequestOptions b(boolean flag) {
		return (AppRequestOptions) super.b(flag);
	}

	@Override
	@CheckResult
	public com.bumptech.glide.request.BaseRequestOptions clone() {
		return (AppRequestOptions) super.clone();
	}

	/**
	 * Unlike the other overrides, this one does not delegate to super. It sets u and returns this
	 * same instance.
	 */
	@Override
	@NonNull
	public com.bumptech.glide.request.BaseRequestOptions d() {
		u = true;
		return this;
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.request.BaseRequestOptions e() {
		return (AppRequestOptions) super.e();
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.request.BaseRequestOptions f() {
		return (AppRequestOptions) super.f();
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.request.BaseRequestOptions g() {
		return (AppRequestOptions) super.g();
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.request.BaseRequestOptions a(@FloatRange(from = 0.0, to = 1.0) float value) {
		return (AppRequestOptions) super.a(value);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.request.BaseRequestOptions b(@Nullable Drawable drawable) {
		return (AppRequestOptions) super.b(drawable);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.request.BaseRequestOptions a(@NonNull DiskCacheStrategy strategy) {
		return (AppRequestOptions) super.a(strategy);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.request.BaseRequestOptions b(@DrawableRes int resourceId) {
		return (AppRequestOptions) super.b(resourceId);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.request.BaseRequestOptions a(@NonNull com.bumptech.glide.Priority priority) {
		return (AppRequestOptions) super.a(priority);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.request.BaseRequestOptions b() {
		return (AppRequestOptions) super.b();
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.request.BaseRequestOptions a(@Nullable Drawable drawable) {
		return (AppRequestOptions) super.a(drawable);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.request.BaseRequestOptions a(@DrawableRes int resourceId) {
		return (AppRequestOptions) super.a(resourceId);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.request.BaseRequestOptions a(boolean flag) {
		return (AppRequestOptions) super.a(flag);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.request.BaseRequestOptions a(int width, int height) {
		return (AppRequestOptions) super.a(width, height);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.request.BaseRequestOptions a(@NonNull com.bumptech.glide.load.Key key) {
		return (AppRequestOptions) super.a(key);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.request.BaseRequestOptions a(@NonNull com.bumptech.glide.load.Option option, @NonNull Object value) {
		return (AppRequestOptions) super.a(option, value);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.request.BaseRequestOptions a(@NonNull Class resourceClass) {
		return (AppRequestOptions) super.a(resourceClass);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.request.BaseRequestOptions a(@NonNull com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsample) {
		return (AppRequestOptions) super.a(downsample);
	}

	/**
	 * This overload declares AppRequestOptions as its return type, so callers get it without a
	 * cast.
	 */
	@Override
	@CheckResult
	@NonNull
	public AppRequestOptions a(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> options) {
		return (AppRequestOptions) super.a(options);
	}

	@Override
	@NonNull
	public com.bumptech.glide.request.BaseRequestOptions a() {
		return (AppRequestOptions) super.a();
	}

	/**
	 * Forwards to the two-argument overload with true instead of calling super.
	 */
	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.request.BaseRequestOptions a(@NonNull Transformation transformation) {
		return (AppRequestOptions) a(transformation, true);
	}
}
