/*
 * Wraps Glide's RequestBuilder so that configuration calls can be chained while the chain keeps
 * referring to this builder. Each override forwards to the library method. It then either casts
 * the library's result to AppRequestBuilder or returns this, so the object handed back is the
 * starting builder or a copy of it. Many overrides keep the library's declared return type of
 * BaseRequestOptions or RequestBuilder, so a caller needs a cast to reach methods declared only
 * here. loadString, applyOptions, addListener and the varargs transform are declared with the
 * AppRequestBuilder type itself.
 */
package app.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;

import java.io.File;

public class AppRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder implements Cloneable {
    /**
     * Glide, the request manager and the context go straight to the superclass; transcodeClass
     * sets the resource type the finished load produces, such as Bitmap or Drawable, and the
     * superclass is used in raw form.
     */
    public AppRequestBuilder(@NonNull com.bumptech.glide.Glide glide, @NonNull RequestManager requestManager, @NonNull Class transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Replaces the transition options; they must not be null.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions transitionOptions) {
        return (AppRequestBuilder) super.transition(transitionOptions);
    }

    /**
     * Library fit-center transform. As in the other option overrides, the cast succeeds because
     * the library returns this builder or a clone of it, yet callers still see the declared type
     * BaseRequestOptions.
     */
    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions fitCenter() {
        return (AppRequestBuilder) super.fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions centerInside() {
        return (AppRequestBuilder) super.centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions circleCrop() {
        // The library's own circle transform, separate from app.bitmap.CircleCrop, which a caller
        // passes through transform instead.
        return (AppRequestBuilder) super.circleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions useAnimationPool(boolean flag) {
        return (AppRequestBuilder) super.useAnimationPool(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions placeholder(@Nullable Drawable drawable) {
        return (AppRequestBuilder) super.placeholder(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions placeholder(@DrawableRes int resourceId) {
        return (AppRequestBuilder) super.placeholder(resourceId);
    }

    /**
     * A copy whose later changes leave this builder untouched; the cast keeps the subclass type
     * for chaining.
     */
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder) super.clone();
    }

    /**
     * Scales the target size, e.g. 0.5 on a 200 by 100 target loads a 100 by 50 image; the
     * annotation limits it to the range 0 to 1.
     */
    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value) {
        return (AppRequestBuilder) super.sizeMultiplier(value);
    }

    /**
     * Appends to the listeners already registered, whereas listener below replaces all of them
     * with the one given.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> addListener(@Nullable com.bumptech.glide.request.RequestListener listener) {
        return (AppRequestBuilder) super.addListener(listener);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (AppRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions priority(@NonNull com.bumptech.glide.Priority priority) {
        return (AppRequestBuilder) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions error(@Nullable Drawable drawable) {
        return (AppRequestBuilder) super.error(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions error(@DrawableRes int resourceId) {
        return (AppRequestBuilder) super.error(resourceId);
    }

    /**
     * With true, this load bypasses the in-memory cache; the disk cache is governed separately by
     * diskCacheStrategy.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
        return (AppRequestBuilder) super.skipMemoryCache(flag);
    }

    /**
     * Fixes the requested width and height in pixels instead of taking them from the target view.
     */
    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions override(int width, int height) {
        return (AppRequestBuilder) super.override(width, height);
    }

    /**
     * The key is mixed into the cache key, so changing it makes results cached under an earlier
     * key miss.
     */
    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions signature(@NonNull com.bumptech.glide.load.Key key) {
        return (AppRequestBuilder) super.signature(key);
    }

    /**
     * The raw Option type is used, so the compiler does not check that value matches the type the
     * option expects.
     */
    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions set(@NonNull com.bumptech.glide.load.Option option, @NonNull Object value) {
        return (AppRequestBuilder) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions decode(@NonNull Class resourceClass) {
        return (AppRequestBuilder) super.decode(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions downsample(@NonNull com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsample) {
        return (AppRequestBuilder) super.downsample(downsample);
    }

    /**
     * Sets the model. loadString below does the same, so the two must stay in step.
     */
    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.RequestBuilder load(@Nullable String string) {
        super.load(string);
        return this;
    }

    /**
     * Same effect as load(String), but declared with the AppRequestBuilder type so chaining
     * continues without a cast.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> loadString(@Nullable String string) {
        super.load(string);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.RequestBuilder apply(@NonNull com.bumptech.glide.request.BaseRequestOptions options) {
        return (AppRequestBuilder) super.apply(options);
    }

    /**
     * Same merge as apply above, but typed as AppRequestBuilder so the chain keeps the subclass
     * type.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> applyOptions(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> options) {
        return (AppRequestBuilder) super.apply(options);
    }

    /**
     * Replaces every registered listener with this one; passing null leaves the request with none.
     */
    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.RequestBuilder listener(@Nullable com.bumptech.glide.request.RequestListener listener) {
        super.listener(listener);
        return this;
    }

    /**
     * Returning this rather than the superclass result keeps the caller on the same builder
     * instance.
     */
    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.RequestBuilder load(@Nullable Object model) {
        super.load(model);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.RequestBuilder load(@Nullable Uri uri) {
        super.load(uri);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.RequestBuilder load(@Nullable File file) {
        super.load(file);
        return this;
    }

    /**
     * Unlike the other load overloads, this returns the cast result of the superclass call instead
     * of this.
     */
    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.RequestBuilder load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (AppRequestBuilder) super.load(resourceId);
    }

    /**
     * Sets the transformation applied after decoding; an app.bitmap.CircleCrop instance can be
     * passed here to use the custom circle crop.
     */
    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions transform(@NonNull com.bumptech.glide.load.Transformation transformation) {
        return (AppRequestBuilder) super.transform(transformation);
    }

    /**
     * Several transformations are applied as one, each required, like the single-transformation
     * overload.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> transform(@NonNull com.bumptech.glide.load.Transformation... transformations) {
        return (AppRequestBuilder) super.transform(transformations);
    }
}
