/*
 * Drives an IndeterminateCircularButton through a processing cycle by pushing integer states into
 * an IntEventHub, with a single subscriber reacting to each state. observeState installs that
 * subscriber and setState feeds it. PROCESSING, or any unlisted value, disables the button and
 * morphs it into a spinner. SUCCEEDED and FAILED morph it back to its base shape with a result
 * text, and when that animation ends they emit IDLE or IDLE_ALTERED themselves. The two idle
 * states morph the button back and call Callback.onReset after BASE_DURATION. All timing runs
 * through postDelayed on the button, so the steps happen on its message queue.
 */
package app.ui.progress.morph;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dd.morphingbutton.MorphingButton;

import io.reactivex.disposables.Disposable;

import app.async.IntEventHub;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.ui.progress.IndeterminateCircularButton;

/**
 * work flow
 * IDLE -> PROCESSING (morph to loading spinner)
 * PROCESSING -> SUCCEEDED -> IDLE or IDLE_ALTERED
 * PROCESSING -> FAILED -> IDLE
 */
public class MorphButtonController {

    /**
     * Listener
     */
    public interface Callback {
        void onReset(); // -> IDLE / IDLE_ALTERED
        void onProcessing(); // -> PROCESSING
    }

    /**
     * These are milliseconds. The idle morphs and the delay before onReset always use this
     * constant, while the success, failure and processing morphs use the duration field, which
     * starts at this value.
     */
    public final static int BASE_DURATION = 500;
    public final static int FAILED = -1;
    public final static int IDLE = 0;
    public final static int IDLE_ALTERED = 1;
    public final static int PROCESSING = 50;
    public final static int SUCCEEDED = 100;

    public String completeText;
    public String failureText;

    /**
     * Holds the shared state stream: setState writes into it, the animation listeners below emit
     * into it, and observeState reads from it.
     */
    public IntEventHub stateSubject = new IntEventHub();
    public Disposable subscription;
    public Callback listener;

    public IndeterminateCircularButton button;
    public Context context;

    public int baseWidth;
    public int baseHeight;
    public int cornerRadius;

    public int duration;
    public int primaryColor;
    public int primaryOpacityColor;

    /**
     * Decides where SUCCEEDED returns: IDLE_ALTERED, which morphs the button to its complete look,
     * when true, and plain IDLE when false.
     */
    public boolean altered;

    public MorphButtonController(@NonNull Context context,
                                 @NonNull IndeterminateCircularButton button) {
        this.button = button;
        this.context = context;
        // The listener is picked up only when the context implements Callback. Otherwise it stays
        // null and onReset and onProcessing are skipped until someone assigns it.
        if (context instanceof Callback)
            this.listener = (Callback) context;

        this.altered = false;

        duration = BASE_DURATION;
        primaryColor = ContextCompat.getColor(context, R.color.primary_light);
        primaryOpacityColor = ContextCompat.getColor(context, R.color.primary_opacity_30);

        // These values are read once here. restoreBaseSize retries any that came back as 0 before
        // the success or failure shape is built.
        baseWidth = this.button.getBaseWidth();
        baseHeight = this.button.getBaseHeight();
        cornerRadius = this.button.getCornerRadius();

        completeText = context.getString(R.string.complete);
        failureText = context.getString(R.string.failure);
    }

    public void observeState() {
        // Dropping any earlier subscription keeps repeated calls from stacking handlers, which
        // would react to every state twice.
        if (subscription != null && !subscription.isDisposed())
            subscription.dispose();
        subscription = stateSubject.subject.subscribe(state -> {
            switch (state) {
                case IDLE:
                    if (button != null) {
                        // onReset is posted with the same delay as the morph's duration, so the
                        // listener hears about the reset at about the time the morph animation
                        // ends.
                        button.postDelayed(() -> {
                            if (listener != null)
                                listener.onReset();
                        }, BASE_DURATION);

                        button.morphToIdle(BASE_DURATION);
                    }

                    break;
                case IDLE_ALTERED:
                    if (button != null) {
                        button.postDelayed(() -> {
                            if (listener != null)
                                listener.onReset();
                        }, BASE_DURATION);

                        button.morphToComplete(BASE_DURATION);
                    }
                    break;
                case SUCCEEDED:
                    if (button != null) {
                        restoreBaseSize();

                        final MorphingButton.Params circle = new MorphingButton.Params()
                                .width(baseWidth)
                                .height(baseHeight)
                                .cornerRadius(cornerRadius)
                                .color(ContextCompat.getColor(context, R.color.primary_opacity_50))
                                .colorPressed(ContextCompat.getColor(context, R.color.primary_opacity_70))
                                .strokeColor(ContextCompat.getColor(context, R.color.primary_opacity_50))
                                .strokeWidth(button.getStrokeWidth())
                                .text(completeText)
                                .duration(duration)
                                .animationListener(() -> button.postDelayed(() ->
                                        stateSubject.emit(altered ? IDLE_ALTERED : IDLE), 200));
                        // The morph starts only after duration, which gives the spinner time to
                        // show. With duration 500, the morph begins 500 ms after SUCCEEDED and
                        // animates for 500 ms. The next state is emitted 200 ms later, and onReset
                        // follows 500 ms after that, about 1.7 s in all.
                        button.postDelayed(() -> button.morphTo(circle), duration);
                    }
                    break;
                case FAILED:
                    if (button != null) {
                        restoreBaseSize();

                        final MorphingButton.Params circle = new MorphingButton.Params()
                                .width(baseWidth)
                                .height(baseHeight)
                                .cornerRadius(cornerRadius)
                                .color(ContextCompat.getColor(context, R.color.accent_1))
                                .colorPressed(ContextCompat.getColor(context, R.color.t_red1))
                                .strokeColor(ContextCompat.getColor(context, R.color.accent_1))
                                .strokeWidth(button.getStrokeWidth())
                                .text(failureText)
                                .duration(duration)
                                .animationListener(() -> button.postDelayed(() ->
                                        stateSubject.emit(IDLE), 200));
                        button.postDelayed(() -> button.morphTo(circle), duration);
                    }
                    break;
                case PROCESSING:
                default:
                    if (button != null) {
                        // Touch is blocked and the button is disabled before the spinner starts,
                        // so no second tap can start another cycle while this state is active.
                        button.blockTouch();
                        button.setEnabled(false);
                        button.morphToIndeterminate(primaryColor, duration,
                                primaryOpacityColor);
                    }
                    // onProcessing is called even when button is null.
                    if (listener != null)
                        listener.onProcessing();
                    break;
            }
        });
    }

    public void unsubscribe() {
        // Runnables already posted to the button are not removed here, so a pending onReset or
        // state emission can still run after disposal.
        if (subscription != null)
            subscription.dispose();
    }

    /**
     * 생성 시점에 0이었던 baseWidth, baseHeight, cornerRadius 값을 버튼에서 다시 읽어온다
     */
    public final void restoreBaseSize() {
        // Each dimension is refreshed on its own, and only while it is still 0, so values that
        // were read successfully are never overwritten.
        if (baseWidth == 0)
            baseWidth = this.button.getBaseWidth();
        if (baseHeight == 0)
            baseHeight = this.button.getBaseHeight();
        if (cornerRadius == 0)
            cornerRadius = this.button.getCornerRadius();
    }

    public void setState(int state) {
        // This pushes straight into the subject with onNext, while the animation listeners go
        // through the hub's emit.
        stateSubject.subject.onNext(state);
    }
}
