/*
 * Shows a morphing button that can shrink into a circle and draw a spinning arc over it, then
 * expand back to its idle look or to a "complete" look. Sizes, colors and texts come from styled
 * attributes once, at construction, and each morphToIdle, morphToIndeterminate and morphToComplete
 * call builds a Params set and hands it to morphTo. morphTo either applies the target at once or
 * starts an animation, and it records the target as the current state so the next morph starts
 * from there. onDraw reads the indeterminate and animationInProgress flags on each frame to decide
 * whether to create, run or stop the nested ArcDrawable.
 */
package kr.co.priratra.neivee.ui.progress;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.dd.morphingbutton.MorphingAnimation;
import com.dd.morphingbutton.MorphingButton;
import com.dd.morphingbutton.MorphingButton$1;

import app.ui.progress.morph.SpinListener;

import common.util.display.DensityUtils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;

public class IndeterminateCircularButton extends MorphingButton {
  public CharSequence normalText;
  public int normalColor;
  public int pressedColor;
  public int disabledColor;
  public int progressColor;
  public int cornerRadius;
  public int pressedCornerRadius;
  public int normalStrokeColor;
  public int pressedStrokeColor;
  public int disabledStrokeColor;
  public int strokeWidth;
  public int pressedStrokeWidth;
  public boolean indeterminate;
  public boolean completed;
  public CharSequence completeText;
  public int progressStrokeWidth;
  public int baseWidth;
  public int baseHeight;
  public int morphWidth;
  public int morphHeight;
  public ArcDrawable arcDrawable;

  public IndeterminateCircularButton(Context context) {
    super(context);
    loadAttributes(context, null, 0);
  }

  public IndeterminateCircularButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    loadAttributes(context, attrs, 0);
  }

  public IndeterminateCircularButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    loadAttributes(context, attrs, defStyle);
  }

  /**
   * The pressed, stroke, morph-size and pressed-corner values fall back to their normal
   * counterparts when absent, so a layout that sets only the normal values gets identical states.
   */
  public final void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndeterminateCircularButton, defStyle, 0);
    normalColor = a.getColor(8, ContextCompat.getColor(context, R.color.primary));
    normalStrokeColor = a.getColor(0, normalColor);
    pressedColor = a.getColor(13, ContextCompat.getColor(context, R.color.primary));
    pressedStrokeColor = a.getColor(4, pressedColor);
    progressColor = a.getColor(15, ContextCompat.getColor(context, R.color.primary_light));
    disabledColor = a.getColor(16, 0);
    disabledStrokeColor = a.getColor(5, disabledColor);
    normalText = a.getText(12);
    completeText = a.getText(3);
    baseWidth = a.getDimensionPixelSize(18, 0);
    morphWidth = a.getDimensionPixelSize(7, baseWidth);
    baseHeight = a.getDimensionPixelSize(11, 0);
    morphHeight = a.getDimensionPixelSize(2, baseHeight);
    cornerRadius = a.getDimensionPixelSize(9, 0);
    pressedCornerRadius = a.getDimensionPixelSize(1, cornerRadius);
    // The arc stroke defaults to 4dp, converted to pixels through the application context.
    progressStrokeWidth = a.getDimensionPixelSize(14, (int) DensityUtils.dpToPx(App.appContext, 4.0F));
    strokeWidth = a.getDimensionPixelSize(17, 0);
    pressedStrokeWidth = a.getDimensionPixelSize(6, strokeWidth);
    setTypeface(ResourcesCompat.getFont(context, a.getResourceId(10, R.font.regular)));
    a.recycle();
    completed = false;
    //disable state list animation on lollipop and above
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
      setStateListAnimator(null);
  }

  public void setColor(int color) {
    normalColor = color;
  }

  public void setPressedColor(int pressedColor) {
    this.pressedColor = pressedColor;
  }

  public boolean isCompleted() {
    return completed;
  }

  public int getBaseHeight() {
    return baseHeight;
  }

  public int getBaseWidth() {
    return baseWidth;
  }

  public int getCornerRadius() {
    return cornerRadius;
  }

  public int getStrokeWidth() {
    return strokeWidth;
  }

  /**
   * Stops both arc animators, because their property setters post an invalidate to this view on
   * every frame.
   */
  @Override
  public void onDetachedFromWindow() {
    if (arcDrawable != null && arcDrawable.running) {
      arcDrawable.running = false;
      arcDrawable.angleAnimator.cancel();
      arcDrawable.sweepAnimator.cancel();
    }
    super.onDetachedFromWindow();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The instant branch of morphTo writes width and height into the layout params, so the idle
    // look is applied only once they exist, and never while spinning.
    if (getLayoutParams() != null && !indeterminate) {
      morphToIdle(0);
    }
  }

  /**
   * Runs an animated morph to the completion size, corners and text, with the stroke colors used
   * as the fill colors; the button counts as completed only after the animation listener fires.
   */
  public void morphToComplete(int animationDuration) {
    Params params = new Params().duration(animationDuration)
        .color(normalStrokeColor)
        .colorPressed(pressedStrokeColor)
        .strokeColor(disabledStrokeColor)
        .strokeWidth(pressedStrokeWidth)
        .width(morphWidth)
        .height(morphHeight)
        .cornerRadius(pressedCornerRadius)
        .text(completeText != null ? completeText.toString() : "")
        .animationListener(() -> {
          completed = true;
          setEnabled(true);
          setActivated(true);
          unblockTouch();
        });

    morphTo(params);
  }

  /**
   * Records the current measured size as both base and morph size, then shrinks to a square of the
   * smaller side, with corners of half that side so it draws as a circle. For example, 300x120
   * becomes 120x120 with radius 60. The spinner begins only when the listener sets indeterminate
   * after the morph ends.
   */
  public void morphToIndeterminate(int fillColor, int animationDuration, int color) {
    this.progressColor = color;

    baseWidth = getMeasuredWidth();
    baseHeight = getMeasuredHeight();

    morphWidth = baseWidth;
    morphHeight = baseHeight;

    int width = Math.min(morphWidth, morphHeight);
    int height = width;

    morphTo(new Params().duration(animationDuration)
        .cornerRadius(width / 2)
        .width(width)
        .height(height)
        .color(fillColor)
        .colorPressed(fillColor)
        .animationListener(() -> {
          indeterminate = true;
          invalidate();
        })
    );
  }

  /**
   * Restores the colors, stroke, size, corners and text loaded from attributes; the listener
   * clears completed and re-enables the button.
   */
  public void morphToIdle(int animationDuration) {
    morphTo(new Params().duration(animationDuration)
        .color(normalColor)
        .colorPressed(pressedColor)
        .strokeColor(disabledColor)
        .strokeWidth(strokeWidth)
        .width(baseWidth)
        .height(baseHeight)
        .cornerRadius(cornerRadius)
        .text(normalText != null ? normalText.toString() : "")
        .animationListener(() -> {
          completed = false;
          setEnabled(true);
          unblockTouch();
        })
    );
  }

  /**
   * indeterminate is cleared first, so every call stops the spinner on the next draw, even one
   * that returns early. The animated branch sets animationInProgress, and further calls return early while it stays
   * set.
   */
  public void morphTo(@NonNull Params params) {
    indeterminate = false;
    if (this.animationInProgress) return;
    drawablePressed.setColor(params.colorPressed);
    drawablePressed.setCornerRadius(params.cornerRadius);
    drawablePressed.setStrokeColor(params.strokeColor);
    drawablePressed.setStrokeWidth(params.strokeWidth);

    // A zero duration applies everything at once and keeps the current size if either target
    // dimension is 0.
    if (params.duration == 0) {
      drawableNormal.setColor(params.color);
      drawableNormal.setCornerRadius(params.cornerRadius);
      drawableNormal.setStrokeColor(params.strokeColor);
      drawableNormal.setStrokeWidth(params.strokeWidth);

      if ((params.width != 0) && params.height != 0) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = params.width;
        lp.height = params.height;
        setLayoutParams(lp);
      }
      finalizeMorphing(params);
    } else {
      // The animated branch clears the text and compound drawables for the length of the animation
      // and resets the padding to the stored values before animating from the current values to
      // the targets.
      animationInProgress = true;
      setText(null);
      setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      MorphingButton.Padding p = padding;
      setPadding(p.left, p.top, p.right, p.bottom);

      new MorphingAnimation(
          new MorphingAnimation.Params(this)
              .color(currentColor, params.color)
              .cornerRadius(currentCornerRadius, params.cornerRadius)
              .strokeWidth(currentStrokeWidth, params.strokeWidth)
              .strokeColor(currentStrokeColor, params.strokeColor)
              .height(getHeight(), params.height)
              .width(getWidth(), params.width)
              .duration(params.duration)
              .listener(new MorphingButton$1(this, params))
      ).start();
    }
    // Both branches store the targets here, so the next morph starts from these values.
    this.currentColor = params.color;
    this.currentCornerRadius = params.cornerRadius;
    this.currentStrokeWidth = params.strokeWidth;
    this.currentStrokeColor = params.strokeColor;
  }

  @Override
  public void onDraw(@NonNull Canvas canvas) {
    super.onDraw(canvas);
    // When not indeterminate, or while animationInProgress is set, the spinner is stopped once and the view
    // repainted.
    if (animationInProgress || !indeterminate) {
      if (arcDrawable != null && arcDrawable.running) {
        arcDrawable.running = false;
        arcDrawable.angleAnimator.cancel();
        arcDrawable.sweepAnimator.cancel();
        arcDrawable.view.postInvalidate();
      }
    } else {
      // The arc and its bounds are built once, on the first indeterminate frame, from the size
      // measured at that time. The top is shifted by the measured height minus the current height.
      if (arcDrawable == null) {
        arcDrawable = new ArcDrawable(this, progressColor, progressStrokeWidth);
        double h = getHeight();
        double l = getMeasuredHeight();
        RectF bounds = arcDrawable.bounds;
        bounds.left = 0;
        bounds.top = (int) (l - h);
        bounds.right = getMeasuredWidth();
        bounds.bottom = getMeasuredHeight();

        RectF arcBounds = arcDrawable.arcBounds;
        // Insetting by half the stroke plus half a pixel keeps the whole stroke inside the bounds:
        // with a 4px stroke, each edge moves in by 2.5px.
        arcBounds.left = bounds.left + arcDrawable.strokeWidth / 2f + .5f;
        arcBounds.right = bounds.right - arcDrawable.strokeWidth / 2f - .5f;
        arcBounds.top = bounds.top + arcDrawable.strokeWidth / 2f + .5f;
        arcBounds.bottom = bounds.bottom - arcDrawable.strokeWidth / 2f - .5f;
      }

      // start spinning once the arc has been set up
      if (!arcDrawable.running) {
        AnimationUtils.currentAnimationTimeMillis();
        arcDrawable.running = true;
        arcDrawable.angleAnimator.start();
        arcDrawable.sweepAnimator.start();
        arcDrawable.view.postInvalidate();
      }
      // The arc always leaves a gap of at least 30 degrees. When reverse is set, the arc grows
      // from the start angle by sweep + 30. Otherwise the start moves forward by sweep and the arc
      // covers 360 - sweep - 30 degrees. For example, sweep 0 draws 330 degrees and sweep 300
      // draws 30.
      float arcStartAngle = arcDrawable.angle - arcDrawable.baseAngle;
      float arcSweepAngle;
      if (arcDrawable.reverse) {
        arcSweepAngle = arcDrawable.sweep + ArcDrawable.MIN_SWEEP_ANGLE;
      } else {
        arcStartAngle = arcStartAngle + arcDrawable.sweep;
        arcSweepAngle = 360f - arcDrawable.sweep - ArcDrawable.MIN_SWEEP_ANGLE;
      }
      canvas.drawArc(arcDrawable.arcBounds, arcStartAngle, arcSweepAngle, false, arcDrawable.paint);
    }
  }

  /**
   * Holds the spinner's geometry, paint and two animators; the property setters write the animated
   * value and post an invalidate, which drives each redraw of the host view.
   */
  public static class ArcDrawable {
    public static final int ANGLE_ANIMATOR_DURATION = 2000;
    public static final int MIN_SWEEP_ANGLE = 30;
    public static final int SWEEP_ANIMATOR_DURATION = 600;
    public final RectF arcBounds = new RectF();
    public static final Interpolator linearInterpolator = new LinearInterpolator();
    public static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
    public View view;

    public float baseAngle;
    public float angle;
    public float sweep;
    public boolean reverse;
    public float strokeWidth;
    public RectF bounds = new RectF();
    public Paint paint;
    public int color;
    public ObjectAnimator angleAnimator;
    public ObjectAnimator sweepAnimator;
    public boolean running;
    public Property<ArcDrawable, Float> angleProperty = new Property<ArcDrawable, Float>(Float.class, "angle") {
      @Override
      public Float get(ArcDrawable object) {
        return object.angle;
      }

      @Override
      public void set(ArcDrawable object, Float value) {
        object.angle = value;
        object.view.postInvalidate();
      }
    };

    public Property<ArcDrawable, Float> sweepProperty = new Property<ArcDrawable, Float>(Float.class, "arc") {
      @Override
      public Float get(ArcDrawable object) {
        return object.sweep;
      }

      @Override
      public void set(ArcDrawable object, Float value) {
        object.sweep = value;
        object.view.postInvalidate();
      }
    };

    public ArcDrawable(View v, int color, float strokeWidth) {
      this.view = v;
      this.color = color;
      this.strokeWidth = strokeWidth;

      paint = new Paint();
      paint.setAntiAlias(true);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(strokeWidth);
      paint.setColor(this.color);

      // With one target value, the animator reads its start from the property (0 at first) and
      // loops angle to 360 linearly every 2000ms.
      angleAnimator = ObjectAnimator.ofFloat(this, angleProperty, 360f);
      angleAnimator.setInterpolator(linearInterpolator);
      angleAnimator.setDuration(ANGLE_ANIMATOR_DURATION);
      angleAnimator.setRepeatMode(ValueAnimator.RESTART);
      angleAnimator.setRepeatCount(ValueAnimator.INFINITE);

      // Sweep loops toward 300 degrees (360 minus two minimum sweeps) every 600ms, decelerating;
      // the listener receives this drawable on each repeat.
      sweepAnimator = ObjectAnimator.ofFloat(this, sweepProperty, 360f - 2 * MIN_SWEEP_ANGLE);
      sweepAnimator.setInterpolator(decelerateInterpolator);
      sweepAnimator.setDuration(SWEEP_ANIMATOR_DURATION);
      sweepAnimator.setRepeatMode(ValueAnimator.RESTART);
      sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
      sweepAnimator.addListener(new SpinListener(this));
    }
  }
}
