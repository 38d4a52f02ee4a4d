/*
 * First step of RF card registration, run as two stages on one screen. The intro stage shows the
 * top text and the first card image. The first action press fades the text out and the name field
 * in, and swaps the image and the bottom hint. The next press validates the trimmed name and asks
 * the server to create an RF card session, sending a generated random digit string. It then stores
 * the returned session with that name and value and replaces this screen with the card touch
 * screen. isIntroStep selects the stage, and the action button stays disabled while a stage change
 * animates.
 */
package kr.co.priratra.neivee.control.rfcard;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.core.widget.TextViewCompat;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import io.reactivex.Observable;

import app.network.api.ApiClient;
import app.network.api.ApiErrorHandler;
import app.ui2.ErrorClearingWatcher2;
import app.ui2.TextHelper;
import app.async.AppHelper;
import app.async.AppPreferences;
import app.bitmap.AppRequestBuilder;
import app.util.common.CommonUtils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.RfcardSession;

public class RegisterRfCardStartActivity extends BaseRfCardActivity {

  public ImageView iv_image;

  public TextView tv_top;

  public TextSwitcher tv_bottom;

  public AppCompatEditText et_card_name;

  public Button btn_action;

  /**
   * Builds each view the TextSwitcher swaps between: centered multi-line text in the primary color
   * with the regular font.
   */
  public ViewSwitcher.ViewFactory textViewFactory = () -> {
    TextView textView = new TextView(RegisterRfCardStartActivity.this);
    TextViewCompat.setTextAppearance(textView, R.style.TextAppearance_MultiLine_Sub_Centered);
    textView.setGravity(Gravity.CENTER);
    textView.setTypeface(ResourcesCompat.getFont(RegisterRfCardStartActivity.this, R.font.regular));
    textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.primary, getTheme()));
    return textView;
  };
  /**
   * Set to true in onCreate before super.onCreate runs and cleared on the first action press.
   */
  public boolean isIntroStep;

  @Override
  public void setContentLayout() {
    setContentView(R.layout.activity_start_rfcard);
  }

  @Override
  public void initToolbar(Bundle savedInstanceState) {
    super.initToolbar(savedInstanceState);
    tv_bottom.setFactory(textViewFactory);
    tv_bottom.setInAnimation(this, android.R.anim.fade_in);
    tv_bottom.setOutAnimation(this, android.R.anim.fade_out);
    // setCurrentText shows the intro hint without animating; later changes through setText in
    // showStep use the fade animations set above.
    tv_bottom.setCurrentText(getString(R.string.rf_bottom_intro));
    Button actionButton = findViewById(R.id.action_button);
    actionButton.setText(R.string.next);
    et_card_name.addTextChangedListener(new ErrorClearingWatcher2(et_card_name, 0));
    showStep(true);
  }

  public void onAction() {
    if (isIntroStep) {
      isIntroStep = false;
      // Disabled here and re-enabled only when the fade-in in showStep ends, so a press can't
      // submit before the name field is fully shown.
      btn_action.setEnabled(false);
      showStep(false);
    } else {
      boolean fieldsValid = true;
      // A name of only spaces trims to empty and is rejected, with the error shown on the field
      // and focus moved to it.
      if (TextUtils.isEmpty(TextHelper.getTrimmedText(et_card_name))) {
        et_card_name.setError(getString(R.string.error_invalid_rfcard_name));
        et_card_name.requestFocus();
        fieldsValid = false;
      }
      if (fieldsValid) {
        showProgressDialog(getString(R.string.msg_wait), false);
        // Kept in a local so the same digits sent to the server are later stored with the session.
        String random1 = TextHelper.generateRandomDigits();
        final String cardName = TextHelper.getTrimmedText(et_card_name);
        Observable<RfcardSession> request = ApiClient.getInstance()
            .createRfcardSession(AppPreferences.getUserId(), cardName, random1);
        if (request == null) {
          throw new IllegalArgumentException();
        }
        // The request runs on the io scheduler and is passed to CommonUtils.onMainThreadRetried
        // with 1L. It is bound to DESTROY so a late result is dropped, and doOnTerminate closes
        // the progress dialog on both success and error.
        addDisposable(
            CommonUtils.onMainThreadRetried(request.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .doOnTerminate(this::dismissProgressDialog)
                .subscribe(
                    session -> {
                      // The name and random value are set on the session before it is saved, so
                      // later screens read them from the stored session; the completion screen
                      // shows this name.
                      session.name = cardName;
                      session.random1 = random1;
                      AppPreferences.saveRfcardSession(session);
                      startAndFinish(new Intent(getApplicationContext(),
                          RfCardTouchActivity.class));
                    },
                    new ApiErrorHandler(this) {
                      @Override
                      public void handleError(boolean defaultHandled, @Nullable kr.co.priratra.neivee.models.response.Error error, Throwable throwable) {
                        // A message is shown only when defaultHandled is true. A parsed server
                        // error goes to showError, whose dismissal posts a ShowEvent and finishes
                        // the screen. A failure without one shows only a toast and leaves the
                        // screen open for another try.
                        if (defaultHandled) {
                          if (error != null) {
                            showError(error);
                          } else {
                            Toast.makeText(RegisterRfCardStartActivity.this,
                                R.string.error_add_rfcard, Toast.LENGTH_SHORT).show();
                          }
                        }
                      }
                    }
                ));
      }
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Both run before super.onCreate, so each launch starts at the intro stage with no session
    // left from an earlier attempt.
    isIntroStep = true;
    AppPreferences.clearRfcardSession();
    super.onCreate(savedInstanceState);
  }

  public final void showStep(boolean isStart) {
    if (isStart) {
      // Chained through end actions: one view fades out fully, then the other fades in, and only
      // then is the button re-enabled. For example, the start stage hides the name field first and
      // then shows the top text.
      fadeOut(et_card_name, () -> fadeIn(tv_top, () -> btn_action.setEnabled(true)));
    } else {
      fadeOut(tv_top, () -> fadeIn(et_card_name, () -> btn_action.setEnabled(true)));
    }
    RequestManager glide = AppHelper.getGlideRequests(this);
    Integer resource = isStart ? R.drawable.card_a : R.drawable.card_b;
    AppRequestBuilder<Drawable> builder = (AppRequestBuilder<Drawable>) glide.asDrawable().load(resource);
    TransitionOptions crossFade = new DrawableTransitionOptions();
    // 300 ms fade with cross-fade disabled, so the new image fades in over the old one instead of
    // the old one fading out at the same time.
    DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(false).build();
    com.bumptech.glide.util.Preconditions.checkNotNull(factory, "Argument must not be null");
    crossFade.transition(factory);
    builder.transition(crossFade);
    builder.into(iv_image);
    tv_bottom.setText(getString(isStart ? R.string.rf_bottom_intro : R.string.rf_bottom_input));
  }

  public final void fadeIn(View view, final Runnable callback) {
    ViewCompat.animate(view)
        .setDuration(200)
        .alpha(1f)
        .withEndAction(callback)
        .setListener(new ViewPropertyAnimatorListenerAdapter() {
          @Override
          public void onAnimationStart(View view) {
            // Made visible as the animation starts so the rise in alpha is seen; fadeOut sets GONE
            // only when its animation ends.
            view.setVisibility(View.VISIBLE);
          }
        })
        .start();
  }

  public final void fadeOut(View view, final Runnable callback) {
    ViewCompat.animate(view)
        .setDuration(200)
        .alpha(0f)
        .withEndAction(callback)
        .setListener(new ViewPropertyAnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(View view) {
            // GONE at the end takes the hidden view out of layout, so the two stage views never
            // take up space at the same time.
            view.setVisibility(View.GONE);
          }
        })
        .start();
  }
}
