/*
 * Lays out a clickable header above a content area that animates open and closed. Construction
 * inflates the frame layout, binds the header and content frames through ButterKnife, and reads
 * from XML attributes the header and content layout ids, the animation duration and an enable
 * flag. It then fills the frames. A header click or toggle() chooses expand or collapse from the
 * content's visibility, and the animating flag blocks further toggles until the duration has
 * passed. When they finish, expand and collapse set expanded and switch the activated state of the
 * callback's condition button.
 */
package kr.co.priratra.neivee.ui.expandable;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import app.shared.base.core.widget.expandable.IExpandable;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.coupon.CouponCell;

public class ExpandableLayout extends RelativeLayout {

    public interface AnimCallback {
    }

    public Animation animation;
    public FrameLayout contentLayout;
    public FrameLayout headerLayout;
    public IExpandable callback;
    public boolean expanded;
    public int duration;
    public boolean expandEnabled;
    /**
     * Set by a click or toggle() and cleared by a Handler callback after duration milliseconds;
     * while true, both ignore input.
     */
    public boolean animating = false;

    public ExpandableLayout(Context context, boolean expandEnabled) {
        this(context, null, expandEnabled);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, boolean expandEnabled) {
        this(context, attrs, 0, expandEnabled);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr, boolean expandEnabled) {
        super(context, attrs, defStyleAttr);
        this.expandEnabled = true;
        init(context, attrs);
    }
    public ExpandableLayout(Context context) {
        this(context, null, false);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    public void inflateLayout(Context context) {
        inflate(context, R.layout.view_expandable, this);
    }

    public void init(final Context context, AttributeSet attrs) {
        // Inflation comes first because binding looks up the two frames inside the inflated
        // layout, and the add methods below write into them.
        inflateLayout(context);
        try {
            ButterKnife.bind(this, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
        int headerView = typedArray.getResourceId(3, -1);
        int expandedView = typedArray.getResourceId(0, -1);
        // Falls back to the platform short animation time when the attribute is absent.
        duration = typedArray.getInt(1, getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
        expandEnabled = typedArray.getBoolean(2, true);
        // A resource id of -1 means the attribute was not set; addHeaderView then skips the null
        // view.
        View headerInflatedView = headerView != -1 ? inflate(context, headerView, null) : null;
        addHeaderView(headerInflatedView, false);
        View expandedInflatedView = expandedView != -1 ? inflate(context, expandedView, null) : null;
        addContentView(expandedInflatedView, false);
        // Content starts hidden, so the first click expands it.
        contentLayout.setVisibility(GONE);
        setOnClickListenerToHeader();
        typedArray.recycle();
    }

    public void setOnClickListenerToHeader() {
        headerLayout.setOnClickListener((v) -> {
            if (expandEnabled && !animating) {
                if (contentLayout.getVisibility() == VISIBLE) {
                    collapse(contentLayout);
                } else {
                    expand(contentLayout);
                }

                animating = true;
                // The no-argument Handler posts to the calling thread's looper, so animating is
                // reset on that same thread.
                new Handler().postDelayed(() -> animating = false, duration);
            }
        });
    }

    @Override
    public void setLayoutAnimationListener(Animation.AnimationListener animationListener) {
        animation.setAnimationListener(animationListener);
    }

    @SuppressWarnings("unused")
    public void setAnimCallback(AnimCallback animCallback) {
    }

    /**
     * Null views are ignored; with clear true the frame's existing children are removed first, so
     * the new view replaces them rather than being added after them.
     */
    public void addHeaderView(View headerLayout, boolean clear) {
        if (headerLayout != null) {
            if (clear) this.headerLayout.removeAllViews();
            headerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.headerLayout.addView(headerLayout);
        }

    }

    public void addContentView(View contentView, boolean clear) {
        if (contentView != null) {
            if (clear) contentLayout.removeAllViews();
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            contentLayout.addView(contentView);
        }
    }

    /**
     * Same guarded logic as the header click, for triggering from code.
     */
    public void toggle() {
        if (expandEnabled && !animating) {
            if (contentLayout.getVisibility() == VISIBLE) {
                collapse(contentLayout);
            } else {
                expand(contentLayout);
            }
            animating = true;
            new Handler().postDelayed(() -> animating = false, duration);
        }

    }

    public void setIExpandable(IExpandable callback) {
        this.callback = callback;
    }

    public void setEnableExpand(boolean enable) {
        this.expandEnabled = enable;
    }

    public FrameLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * Measures the view for its full height, shrinks it to zero and makes it visible, then grows
     * it each frame in proportion to interpolated time; e.g. a 300-pixel target is 150 at 0.5. At
     * 1 the height becomes WRAP_CONTENT, so later content changes still resize the view.
     */
    public final void expand(final View view) {
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = view.getMeasuredHeight();
        view.getLayoutParams().height = 0;
        view.setVisibility(VISIBLE);
        animation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1.0f)
                    expanded = true;
                view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
                if (interpolatedTime == 1.0f && callback != null && ((CouponCell) callback).tv_condition_btn != null) {
                    ((CouponCell) callback).tv_condition_btn.setActivated(true);
                }

            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration);
        // startAnimation drives applyTransformation on each frame; willChangeBounds returning true
        // signals that the view's bounds change during the animation.
        view.startAnimation(animation);
    }

    /**
     * Shrinks from the current measured height, e.g. 300 at 0.25 gives 300 - 75 = 225. On the last
     * frame the view is set GONE instead of resized, and the next toggle reads that as collapsed.
     */
    public final void collapse(final View view) {
        final int initialHeight = view.getMeasuredHeight();
        animation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(GONE);
                    expanded = false;
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
                if (interpolatedTime == 1.0f && callback != null && ((CouponCell) callback).tv_condition_btn != null) {
                    ((CouponCell) callback).tv_condition_btn.setActivated(false);
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    public FrameLayout getHeaderLayout() {
        return headerLayout;
    }

    public int getDuration() {
        return duration;
    }

}
