/*
 * Replaces any error with a new, empty AppInfo, so an RxJava stream using it as an error mapper
 * emits a default value instead of failing.
 */
package app.async;

import io.reactivex.functions.Function;

import kr.co.priratra.neivee.models.AppInfo;

public final class AppInfoErrorMapper implements Function<Throwable,
  AppInfo> {
  public static final AppInfoErrorMapper INSTANCE = new AppInfoErrorMapper();

  private AppInfoErrorMapper() {
  }

  @Override
  public final AppInfo apply(Throwable throwable) {
    return new AppInfo();
  }
}
