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

/**
 * Like AppRequestOptions, most overrides cast super's result back to AppRequestBuilder, which
 * throws ClassCastException if super returns any other type.
 */
public class AppRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder implements Cloneable {
    public AppRequestBuilder(@NonNull com.bumptech.glide.Glide glide, @NonNull RequestManager requestManager, @NonNull Class transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Stores the transition options in F directly instead of delegating, and resets L to false.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> a(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        b.d.a.b_2.a_6(transitionOptions, "Argument must not be null");
        F = transitionOptions;
        L = false;
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions e() {
        return (AppRequestBuilder) super.e();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions f() {
        return (AppRequestBuilder) super.f();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions g() {
        return (AppRequestBuilder) super.g();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions b(boolean flag) {
        return (AppRequestBuilder) super.b(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions b(@Nullable Drawable drawable) {
        return (AppRequestBuilder) super.b(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions b(@DrawableRes int resourceId) {
        return (AppRequestBuilder) super.b(resourceId);
    }

    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions a(@FloatRange(from = 0.0, to = 1.0) float value) {
        return (AppRequestBuilder) super.a(value);
    }

    /**
     * Not marked as an override. It returns the builder type so chained calls keep it.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> b(@Nullable com.bumptech.glide.request.RequestListener<TranscodeType> listener) {
        return (AppRequestBuilder) super.b(listener);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions a(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (AppRequestBuilder) super.a(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions a(@NonNull com.bumptech.glide.Priority priority) {
        return (AppRequestBuilder) super.a(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions a(@Nullable Drawable drawable) {
        return (AppRequestBuilder) super.a(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions a(@DrawableRes int resourceId) {
        return (AppRequestBuilder) super.a(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> a(boolean flag) {
        return (AppRequestBuilder) super.a(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions a(int width, int height) {
        return (AppRequestBuilder) super.a(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions a(@NonNull com.bumptech.glide.load.Key key) {
        return (AppRequestBuilder) super.a(key);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions a(@NonNull com.bumptech.glide.load.Option option, @NonNull Object value) {
        return (AppRequestBuilder) super.a(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions a(@NonNull Class resourceClass) {
        return (AppRequestBuilder) super.a(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions a(@NonNull com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsample) {
        return (AppRequestBuilder) super.a(downsample);
    }

    /**
     * Sets G and M directly. loadString below does the same, so the two must stay in step.
     */
    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.RequestBuilder a(@Nullable String string) {
        G = string;
        M = true;
        return this;
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> loadString(@Nullable String string) {
        G = string;
        M = true;
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.RequestBuilder a_6(@NonNull com.bumptech.glide.request.BaseRequestOptions options) {
        return (AppRequestBuilder) super.a_6(options);
    }

    /**
     * Routed to super.a_6, as are a_6 and applyOptions, so all three apply options the same way.
     */
    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions a(@NonNull com.bumptech.glide.request.BaseRequestOptions options) {
        return (AppRequestBuilder) super.a_6(options);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> applyOptions(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> options) {
        return (AppRequestBuilder) super.a_6(options);
    }

    /**
     * This override and the model overloads below call super, ignore its result and return this
     * builder.
     */
    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.RequestBuilder a(@Nullable com.bumptech.glide.request.RequestListener listener) {
        super.a(listener);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.RequestBuilder a(@Nullable Object model) {
        super.a(model);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.RequestBuilder a(@Nullable Uri uri) {
        super.a(uri);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.RequestBuilder a(@Nullable File file) {
        super.a(file);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.RequestBuilder a(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (AppRequestBuilder) super.a(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.BaseRequestOptions a(@NonNull com.bumptech.glide.load.Transformation transformation) {
        // Forwards to the two-argument overload with true, matching AppRequestOptions.
        return (AppRequestBuilder) a(transformation, true);
    }

    /**
     * Several transformations are wrapped into one d.c.a.o.g_2 and forwarded with true, like the
     * single-transformation overload.
     */
    @Deprecated
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> a(@NonNull com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
        return (AppRequestBuilder) a(new com.bumptech.glide.load.MultiTransformation(transformations), true);
    }
}
