/*
 * Subclass of Glide's RequestOptions that re-declares the option setters with AppRequestOptions as
 * their return type. A chain such as new AppRequestOptions().centerCrop().override(100, 100)
 * therefore stays typed as this class. Each method forwards to the library and casts the result.
 * The cast holds because the library hands back either this instance or, once autoClone is on, a
 * clone, and a clone has the same runtime class.
 */
package app.bitmap;

import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class AppRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {
	@Override
	@CheckResult
	@NonNull
	public AppRequestOptions useAnimationPool(boolean flag) {
		return (AppRequestOptions) super.useAnimationPool(flag);
	}

	/**
	 * Produces a copy whose changes leave this instance alone; the library also unlocks the copy,
	 * so a locked template can be cloned and then modified.
	 */
	@Override
	@CheckResult
	public AppRequestOptions clone() {
		return (AppRequestOptions) super.clone();
	}

	/**
	 * Locks these options (a later change throws) and returns this same instance.
	 */
	@Override
	@NonNull
	public AppRequestOptions lock() {
		return (AppRequestOptions) super.lock();
	}

	@Override
	@CheckResult
	@NonNull
	public AppRequestOptions fitCenter() {
		return (AppRequestOptions) super.fitCenter();
	}

	@Override
	@CheckResult
	@NonNull
	public AppRequestOptions centerInside() {
		return (AppRequestOptions) super.centerInside();
	}

	@Override
	@CheckResult
	@NonNull
	public AppRequestOptions circleCrop() {
		// The library's circle transform, not app.bitmap.CircleCrop; pass that class through
		// transform to use it.
		return (AppRequestOptions) super.circleCrop();
	}

	/**
	 * Scales the target size, e.g. 0.25 turns a 400 by 400 target into 100 by 100; the annotation
	 * limits it to the range 0 to 1.
	 */
	@Override
	@CheckResult
	@NonNull
	public AppRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value) {
		return (AppRequestOptions) super.sizeMultiplier(value);
	}

	@Override
	@CheckResult
	@NonNull
	public AppRequestOptions placeholder(@Nullable Drawable drawable) {
		return (AppRequestOptions) super.placeholder(drawable);
	}

	@Override
	@CheckResult
	@NonNull
	public AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
		return (AppRequestOptions) super.diskCacheStrategy(strategy);
	}

	@Override
	@CheckResult
	@NonNull
	public AppRequestOptions placeholder(@DrawableRes int resourceId) {
		return (AppRequestOptions) super.placeholder(resourceId);
	}

	@Override
	@CheckResult
	@NonNull
	public AppRequestOptions priority(@NonNull com.bumptech.glide.Priority priority) {
		return (AppRequestOptions) super.priority(priority);
	}

	/**
	 * Scales the image to fill the target and crops the overflow, while fitCenter and centerInside
	 * keep the whole image visible.
	 */
	@Override
	@CheckResult
	@NonNull
	public AppRequestOptions centerCrop() {
		return (AppRequestOptions) super.centerCrop();
	}

	@Override
	@CheckResult
	@NonNull
	public AppRequestOptions error(@Nullable Drawable drawable) {
		return (AppRequestOptions) super.error(drawable);
	}

	@Override
	@CheckResult
	@NonNull
	public AppRequestOptions error(@DrawableRes int resourceId) {
		return (AppRequestOptions) super.error(resourceId);
	}

	/**
	 * With true, loads using these options bypass the in-memory cache; disk caching is set
	 * separately through diskCacheStrategy.
	 */
	@Override
	@CheckResult
	@NonNull
	public AppRequestOptions skipMemoryCache(boolean flag) {
		return (AppRequestOptions) super.skipMemoryCache(flag);
	}

	@Override
	@CheckResult
	@NonNull
	public AppRequestOptions override(int width, int height) {
		return (AppRequestOptions) super.override(width, height);
	}

	/**
	 * The key becomes part of the cache key, so a different signature makes earlier cached results
	 * miss.
	 */
	@Override
	@CheckResult
	@NonNull
	public AppRequestOptions signature(@NonNull com.bumptech.glide.load.Key key) {
		return (AppRequestOptions) super.signature(key);
	}

	@Override
	@CheckResult
	@NonNull
	public AppRequestOptions set(@NonNull com.bumptech.glide.load.Option option, @NonNull Object value) {
		return (AppRequestOptions) super.set(option, value);
	}

	@Override
	@CheckResult
	@NonNull
	public AppRequestOptions decode(@NonNull Class resourceClass) {
		return (AppRequestOptions) super.decode(resourceClass);
	}

	@Override
	@CheckResult
	@NonNull
	public AppRequestOptions downsample(@NonNull com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsample) {
		return (AppRequestOptions) super.downsample(downsample);
	}

	/**
	 * Copies the settings that are set in the given options onto these, overwriting matching ones,
	 * and returns the merged result cast to this class.
	 */
	@Override
	@CheckResult
	@NonNull
	public AppRequestOptions apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> options) {
		return (AppRequestOptions) super.apply(options);
	}

	/**
	 * Locks these options and makes every later setter act on a fresh clone, so one shared
	 * instance can serve as a template without being changed.
	 */
	@Override
	@NonNull
	public AppRequestOptions autoClone() {
		return (AppRequestOptions) super.autoClone();
	}

	/**
	 * A required transformation, as super's one-argument transform.
	 */
	@Override
	@CheckResult
	@NonNull
	public AppRequestOptions transform(@NonNull Transformation transformation) {
		return (AppRequestOptions) super.transform(transformation);
	}
}
