/*
 * Spinner that tells a SpinnerStateCallback when its dropdown opens and closes, can size the
 * dropdown to its own width, and on some API 21 and 22 devices strips a colour filter from its
 * background. performClick sets clicked and reports the opening. Closing is inferred in
 * onWindowFocusChanged when the window regains focus while clicked is set. init reads the flags
 * and an optional background and registers a one-shot layout listener; the filter removal runs
 * after the first layout and after every refreshDrawableState, unless skipTintFix is set.
 */
package kr.co.priratra.neivee.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.graphics.drawable.DrawableCompat;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kr.co.priratra.neivee.R;

public class ViewStateObservableSpinner extends AppCompatSpinner implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SpinnerStateCallback {
        void onSpinnerOpened(AppCompatSpinner spinner);

        void onSpinnerClosed(AppCompatSpinner spinner);
    }

    public boolean skipTintFix = false;

    /**
     * Starts false, but init sets it from the attribute with a default of true, so a spinner
     * matches widths unless its layout turns this off.
     */
    public boolean matchDropDownWidth = false;

    // 스피너가 클릭되었을 때를 체크
    public boolean clicked = false;

    public SpinnerStateCallback callback;

    public ViewStateObservableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This path passes defStyleAttr 0 to init, so this class's attributes resolve without a
        // default style.
        init(context, attrs, 0);
    }

    public ViewStateObservableSpinner(Context context, AttributeSet attrs, int defStyle) {
        // The fourth argument reaches AppCompatSpinner's mode parameter, where -1 is MODE_THEME,
        // so dialog or dropdown mode comes from the attributes.
        this(context, attrs, defStyle, -1);
    }

    public ViewStateObservableSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr, defStyleRes, null);
    }

    public ViewStateObservableSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, defStyleRes, popupTheme);

        init(context, attrs, defStyleAttr);
    }

    public final void init(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewStateObservableSpinner, defStyleAttr, 0);
        skipTintFix = a.getBoolean(R.styleable.ViewStateObservableSpinner_skipTintFix, false);
        matchDropDownWidth = a.getBoolean(R.styleable.ViewStateObservableSpinner_matchDropDownWidth, true);
        final int background = a.getResourceId(R.styleable.ViewStateObservableSpinner_spinnerBackground, -1);
        // -1 is the fallback for an absent attribute, so the current background is kept unless
        // spinnerBackground names a resource.
        if (background != -1) setBackgroundResource(background);
        a.recycle();

        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Removed on its first call, so this path runs once after the first layout; later runs
        // come from refreshDrawableState.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);

        if (!skipTintFix) fixSamsungTint();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // onWindowFocusChanged 가 발생하는 경우는
        // Spinner 가 클릭 되어서 포커스가 생성 되었다가
        // 다시 포커스 없어 지는 경우이다.
        if (clicked && hasWindowFocus) {
            // Cleared first so that later focus gains without a new click do not report a close
            // again.
            clicked = false;
            if (callback != null) {
                callback.onSpinnerClosed(this);
            }
        }
    }

    @Override
    public boolean performClick() {
        clicked = true;
        if (callback != null) {
            callback.onSpinnerOpened(this);
        }

        // 스피너의 드롭다운의 너비를 Spinner 컴포넌트의 너비로 맞춘다.
        if (matchDropDownWidth) {
            // Read on every click, so the dropdown follows later width changes of the spinner.
            int w = getWidth();
            setDropDownWidth(w);
        }

        return super.performClick();
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();

        if (!skipTintFix) fixSamsungTint();
    }

    public void setOnSpinnerStateCallback(SpinnerStateCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the declared field made accessible, or null after printing the stack trace;
     * inherited fields are not searched, which is why callers pass the superclass explicitly.
     */
    public final Field findField(Class<?> type, String fieldName) {
        Field field = null;
        try {
            field = type.getDeclaredField(fieldName);
            field.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return field;
    }

    /**
     * 삼성폰 tint버그 픽스
     */
    public final void fixSamsungTint() {
        final int sdk = Build.VERSION.SDK_INT;

        // Applies only with no support background tint list, SDK 21 or 22, and a lower-cased
        // manufacturer, model or brand containing the checked literal.
        if (getSupportBackgroundTintList() == null && (sdk == 21 || sdk == 22)
                && (Build.MANUFACTURER.toLowerCase().contains("samsung")
                || Build.MODEL.toLowerCase().contains("samsung")
                || Build.BRAND.toLowerCase().contains("samsung"))) {

            final Drawable currentBackground = getBackground();

            if (currentBackground instanceof StateListDrawable) {
                StateListDrawable background = (StateListDrawable) currentBackground;
                try {
                    boolean updated = false;

                    final Field mStateListStateField = findField(background.getClass(), "mStateListState");
                    // Reads the drawable's private state object; its superclass holds mColorFilter
                    // and mHasColorFilter, and a missing field is treated as null.
                    final Object mStateListState = mStateListStateField.get(background);
                    if (mStateListState != null) {
                        final Class<?> superclass = mStateListState.getClass().getSuperclass();
                        final Field mColorFilterField = superclass != null ? findField(superclass, "mColorFilter") : null;
                        final Field mHasColorFilterField = superclass != null ? findField(superclass, "mHasColorFilter") : null;
                        final Object mColorFilter = mColorFilterField != null ? mColorFilterField.get(mStateListState) : null;
                        final Object mHasColorFilter = mHasColorFilterField != null ? mHasColorFilterField.get(mStateListState) : null;
                        // A stored filter is removed through the public API, clearing both the
                        // colour filter and the tint list; a true mHasColorFilter is then forced
                        // to false directly.
                        if (mColorFilter != null) {
                            background.setColorFilter(null);
                            DrawableCompat.setTintList(background, null);
                            updated = true;
                        }
                        if (mHasColorFilter != null && ((boolean) mHasColorFilter)) {
                            mHasColorFilterField.set(mStateListState, false);
                            updated = true;
                        }
                    }
                    if (updated) {
                        // Only when something changed is the shown child checked; for a
                        // nine-patch, its private Paint gets setColorFilter(null) through
                        // reflection.
                        final Drawable currentDrawable = background.getCurrent();

                        if (currentDrawable instanceof NinePatchDrawable) {
                            NinePatchDrawable patchDrawable = (NinePatchDrawable) currentDrawable;
                            Object mPaint = findField(patchDrawable.getClass(), "mPaint").get(patchDrawable);
                            try {
                                Method setColorFilterMethod = null;
                                if (mPaint != null) {
                                    try {
                                        setColorFilterMethod = mPaint.getClass().getDeclaredMethod("setColorFilter", ColorFilter.class);
                                        setColorFilterMethod.setAccessible(true);
                                    } catch (NoSuchMethodException nsme) {
                                        nsme.printStackTrace();
                                    }
                                }
                                if (setColorFilterMethod != null) {
                                    // Wrapping null in an array passes one null argument; a bare
                                    // null would be taken as no arguments and not match the
                                    // one-parameter method.
                                    setColorFilterMethod.invoke(mPaint, new Object[]{null});
                                }
                            } catch (InvocationTargetException ite) {
                                ite.printStackTrace();
                            }
                        }

                        setBackgroundDrawable(background);
                        invalidate();
                    }
                } catch (IllegalAccessException iae) {
                    // Access failures are only logged, and the method returns without setting the
                    // background again.
                    iae.printStackTrace();
                }
            }
        }
    }
}
