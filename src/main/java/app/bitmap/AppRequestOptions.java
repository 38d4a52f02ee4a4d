package app.bitmap;

import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import d.c.a.o.l;
import d.c.a.o.n.k_2;

/**
 * Each override narrows the result by casting what super returns to AppRequestOptions. If super
 * returned any other type, the cast would throw ClassCastException.
 */
public final class AppRequestOptions extends d.c.a.s.h_2 implements Cloneable {
	@Override
	@CheckResult
	@NonNull
	public d.c.a.s.a_2 b(boolean flag) {
		return (AppRequestOptions) super.b(flag);
	}

	@Override
	@CheckResult
	public d.c.a.s.a_2 clone() {
		return (AppRequestOptions) super.clone();
	}

	/**
	 * Unlike the other overrides, this one does not delegate to super. It sets u and returns this
	 * same instance.
	 */
	@Override
	@NonNull
	public d.c.a.s.a_2 d() {
		u = true;
		return this;
	}

	@Override
	@CheckResult
	@NonNull
	public d.c.a.s.a_2 e() {
		return (AppRequestOptions) super.e();
	}

	@Override
	@CheckResult
	@NonNull
	public d.c.a.s.a_2 f() {
		return (AppRequestOptions) super.f();
	}

	@Override
	@CheckResult
	@NonNull
	public d.c.a.s.a_2 g() {
		return (AppRequestOptions) super.g();
	}

	@Override
	@CheckResult
	@NonNull
	public d.c.a.s.a_2 a(@FloatRange(from = 0.0, to = 1.0) float value) {
		return (AppRequestOptions) super.a(value);
	}

	@Override
	@CheckResult
	@NonNull
	public d.c.a.s.a_2 b(@Nullable Drawable drawable) {
		return (AppRequestOptions) super.b(drawable);
	}

	@Override
	@CheckResult
	@NonNull
	public d.c.a.s.a_2 a(@NonNull k_2 strategy) {
		return (AppRequestOptions) super.a(strategy);
	}

	@Override
	@CheckResult
	@NonNull
	public d.c.a.s.a_2 b(@DrawableRes int resourceId) {
		return (AppRequestOptions) super.b(resourceId);
	}

	@Override
	@CheckResult
	@NonNull
	public d.c.a.s.a_2 a(@NonNull d.c.a.i_2 priority) {
		return (AppRequestOptions) super.a(priority);
	}

	@Override
	@CheckResult
	@NonNull
	public d.c.a.s.a_2 b() {
		return (AppRequestOptions) super.b();
	}

	@Override
	@CheckResult
	@NonNull
	public d.c.a.s.a_2 a(@Nullable Drawable drawable) {
		return (AppRequestOptions) super.a(drawable);
	}

	@Override
	@CheckResult
	@NonNull
	public d.c.a.s.a_2 a(@DrawableRes int resourceId) {
		return (AppRequestOptions) super.a(resourceId);
	}

	@Override
	@CheckResult
	@NonNull
	public d.c.a.s.a_2 a(boolean flag) {
		return (AppRequestOptions) super.a(flag);
	}

	@Override
	@CheckResult
	@NonNull
	public d.c.a.s.a_2 a(int width, int height) {
		return (AppRequestOptions) super.a(width, height);
	}

	@Override
	@CheckResult
	@NonNull
	public d.c.a.s.a_2 a(@NonNull d.c.a.o.f_2 key) {
		return (AppRequestOptions) super.a(key);
	}

	@Override
	@CheckResult
	@NonNull
	public d.c.a.s.a_2 a(@NonNull d.c.a.o.h_2 option, @NonNull Object value) {
		return (AppRequestOptions) super.a(option, value);
	}

	@Override
	@CheckResult
	@NonNull
	public d.c.a.s.a_2 a(@NonNull Class resourceClass) {
		return (AppRequestOptions) super.a(resourceClass);
	}

	@Override
	@CheckResult
	@NonNull
	public d.c.a.s.a_2 a(@NonNull d.c.a.o.p.b.j_2 downsample) {
		return (AppRequestOptions) super.a(downsample);
	}

	/**
	 * This overload declares AppRequestOptions as its return type, so callers get it without a
	 * cast.
	 */
	@Override
	@CheckResult
	@NonNull
	public AppRequestOptions a(@NonNull d.c.a.s.a_2<?> options) {
		return (AppRequestOptions) super.a(options);
	}

	@Override
	@NonNull
	public d.c.a.s.a_2 a() {
		return (AppRequestOptions) super.a();
	}

	/**
	 * Forwards to the two-argument overload with true instead of calling super.
	 */
	@Override
	@CheckResult
	@NonNull
	public d.c.a.s.a_2 a(@NonNull l transformation) {
		return (AppRequestOptions) a(transformation, true);
	}
}
