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

import d.c.a.k_2;
import d.c.a.l;

import java.io.File;

/**
 * Like AppRequestOptions, most overrides cast super's result back to AppRequestBuilder, which
 * throws ClassCastException if super returns any other type.
 */
public class AppRequestBuilder<TranscodeType> extends d.c.a.j_2 implements Cloneable {
    public AppRequestBuilder(@NonNull d.c.a.d_2 glide, @NonNull k_2 requestManager, @NonNull Class transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Stores the transition options in F directly instead of delegating, and resets L to false.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> a(@NonNull l<?, ? super TranscodeType> transitionOptions) {
        b.d.a.b_2.a_6(transitionOptions, "Argument must not be null");
        F = transitionOptions;
        L = false;
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public d.c.a.s.a_2 e() {
        return (AppRequestBuilder) super.e();
    }

    @Override
    @CheckResult
    @NonNull
    public d.c.a.s.a_2 f() {
        return (AppRequestBuilder) super.f();
    }

    @Override
    @CheckResult
    @NonNull
    public d.c.a.s.a_2 g() {
        return (AppRequestBuilder) super.g();
    }

    @Override
    @CheckResult
    @NonNull
    public d.c.a.s.a_2 b(boolean flag) {
        return (AppRequestBuilder) super.b(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public d.c.a.s.a_2 b(@Nullable Drawable drawable) {
        return (AppRequestBuilder) super.b(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public d.c.a.s.a_2 b(@DrawableRes int resourceId) {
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
    public d.c.a.s.a_2 a(@FloatRange(from = 0.0, to = 1.0) float value) {
        return (AppRequestBuilder) super.a(value);
    }

    /**
     * Not marked as an override. It returns the builder type so chained calls keep it.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> b(@Nullable d.c.a.s.g_2<TranscodeType> listener) {
        return (AppRequestBuilder) super.b(listener);
    }

    @Override
    @CheckResult
    @NonNull
    public d.c.a.s.a_2 a(@NonNull d.c.a.o.n.k_2 strategy) {
        return (AppRequestBuilder) super.a(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public d.c.a.s.a_2 a(@NonNull d.c.a.i_2 priority) {
        return (AppRequestBuilder) super.a(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public d.c.a.s.a_2 a(@Nullable Drawable drawable) {
        return (AppRequestBuilder) super.a(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public d.c.a.s.a_2 a(@DrawableRes int resourceId) {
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
    public d.c.a.s.a_2 a(int width, int height) {
        return (AppRequestBuilder) super.a(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public d.c.a.s.a_2 a(@NonNull d.c.a.o.f_2 key) {
        return (AppRequestBuilder) super.a(key);
    }

    @Override
    @CheckResult
    @NonNull
    public d.c.a.s.a_2 a(@NonNull d.c.a.o.h_2 option, @NonNull Object value) {
        return (AppRequestBuilder) super.a(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public d.c.a.s.a_2 a(@NonNull Class resourceClass) {
        return (AppRequestBuilder) super.a(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public d.c.a.s.a_2 a(@NonNull d.c.a.o.p.b.j_2 downsample) {
        return (AppRequestBuilder) super.a(downsample);
    }

    /**
     * Sets G and M directly. loadString below does the same, so the two must stay in step.
     */
    @Override
    @CheckResult
    @NonNull
    public d.c.a.j_2 a(@Nullable String string) {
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
    public d.c.a.j_2 a_6(@NonNull d.c.a.s.a_2 options) {
        return (AppRequestBuilder) super.a_6(options);
    }

    /**
     * Routed to super.a_6, as are a_6 and applyOptions, so all three apply options the same way.
     */
    @Override
    @CheckResult
    @NonNull
    public d.c.a.s.a_2 a(@NonNull d.c.a.s.a_2 options) {
        return (AppRequestBuilder) super.a_6(options);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> applyOptions(@NonNull d.c.a.s.a_2<?> options) {
        return (AppRequestBuilder) super.a_6(options);
    }

    /**
     * This override and the model overloads below call super, ignore its result and return this
     * builder.
     */
    @Override
    @CheckResult
    @NonNull
    public d.c.a.j_2 a(@Nullable d.c.a.s.g_2 listener) {
        super.a(listener);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public d.c.a.j_2 a(@Nullable Object model) {
        super.a(model);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public d.c.a.j_2 a(@Nullable Uri uri) {
        super.a(uri);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public d.c.a.j_2 a(@Nullable File file) {
        super.a(file);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public d.c.a.j_2 a(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (AppRequestBuilder) super.a(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public d.c.a.s.a_2 a(@NonNull d.c.a.o.l transformation) {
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
    public AppRequestBuilder<TranscodeType> a(@NonNull d.c.a.o.l<Bitmap>... transformations) {
        return (AppRequestBuilder) a(new d.c.a.o.g_2(transformations), true);
    }
}
