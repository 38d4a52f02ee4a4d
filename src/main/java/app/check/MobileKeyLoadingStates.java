/*
 * Supplies the three Lottie compositions a LoadingAnimator plays while the mobile key loads, each
 * resized by AppUtils.loadLottieSizedToKey to the mobilekey_height_dp integer resource and the
 * given density. The three loaders share one pattern: build the sized JSON from context2, parse it
 * synchronously with LottieCompositionFactory under a fixed cache key, and fall back to the
 * superclass composition when context2 is null or the sizing helper returns null.
 */
package app.check;

import android.content.Context;
import android.os.Build;

import app.ui.loading.LoadingAnimator;
import app.util.common.AppUtils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.check.SingleKeyController;

import org.json.JSONObject;

/**
 * Builds the fail, loop and success animations from string resources, each with its own second
 * name. The superclass version is used on API 19 or when AppUtils.loadLottieSizedToKey returns
 * null.
 */
public class MobileKeyLoadingStates extends LoadingAnimator {

  /**
   * Scale factor passed to the sizing helper along with the dp height resource.
   */
  public final float density;
  /**
   * Source of the strings, the height resource and the sizing; while it is null, each loader
   * returns the superclass composition.
   */
  public final Context context2;

  public MobileKeyLoadingStates(SingleKeyController controller, Context context, Context context2, float density) {
      super(context);
      this.context2 = context2;
      this.density = density;
      // The superclass constructor loaded the default compositions before these fields were set.
      loopComposition = loadLoopComposition();
      successComposition = loadSuccessComposition();
      failComposition = loadFailComposition();
  }

  @Override
  public com.airbnb.lottie.LottieComposition loadFailComposition() {
    // KITKAT is API 19. If this runs before the constructor assigns context2, as a call from a
    // superclass constructor would, the null check returns the default composition instead of
    // throwing.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || context2 == null)
      return super.loadFailComposition();

    // The third argument is the same in all three loaders; only the fourth differs per state.
    JSONObject lottieJson = AppUtils.loadLottieSizedToKey(context2,
        context2.getString(R.string.loading_fail),
        "bg neivee",
        "bg yellow",
        context2.getResources().getInteger(R.integer.mobilekey_height_dp),
        density);
    if (lottieJson != null) {
      String data = lottieJson.toString();
      // getValue() is null when parsing fails, so a bad JSON string yields null here rather than
      // the superclass composition.
      return com.airbnb.lottie.LottieCompositionFactory.fromJsonStringSync(data, "fail").getValue();
    }
    return super.loadFailComposition();
  }

  @Override
  public com.airbnb.lottie.LottieComposition loadLoopComposition() {
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || context2 == null)
      return super.loadLoopComposition();

    // The fourth argument is empty for the loop state, unlike fail and success.
    JSONObject lottieJson = AppUtils.loadLottieSizedToKey(context2,
        context2.getString(R.string.loading_loop),
        "bg neivee",
        "",
        context2.getResources().getInteger(R.integer.mobilekey_height_dp),
        density);
    if (lottieJson != null) {
      String data = lottieJson.toString();
      // Cached under the "loop" key; null on a parse failure.
      return com.airbnb.lottie.LottieCompositionFactory.fromJsonStringSync(data, "loop").getValue();
    }
    return super.loadLoopComposition();
  }

  @Override
  public com.airbnb.lottie.LottieComposition loadSuccessComposition() {
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || context2 == null)
      return super.loadSuccessComposition();

    JSONObject lottieJson = AppUtils.loadLottieSizedToKey(context2,
        context2.getString(R.string.loading_success),
        "bg neivee",
        "bg sky blue",
        context2.getResources().getInteger(R.integer.mobilekey_height_dp),
        density);
    if (lottieJson != null) {
      String data = lottieJson.toString();
      // Cached under the "success" key; null on a parse failure.
      return com.airbnb.lottie.LottieCompositionFactory.fromJsonStringSync(data, "success").getValue();
    }
    return super.loadSuccessComposition();
  }

}
