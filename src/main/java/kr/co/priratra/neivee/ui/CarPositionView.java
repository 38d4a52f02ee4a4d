/*
 * Shows a dot inside a frame and places it at one of nine anchor positions. setGravity(String)
 * maps an anchor code to a gravity value and passes it to setGravity(int). That method writes the
 * gravity into the dot's frame layout params and hides the dot when the gravity is zero. init
 * reads whether layout changes should animate, then inflates the layout and binds dot, so dot is
 * ready before any setGravity call.
 */
package kr.co.priratra.neivee.ui;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.GravityCompat;

import butterknife.ButterKnife;

import app.common.constant.AnchorPosition;

import kr.co.priratra.neivee.R;

public class CarPositionView extends FrameLayout {

    public View dot;

    public CarPositionView(Context context) {
        super(context);
        init(context, null);
    }

    public CarPositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CarPositionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public CarPositionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CarPositionView);
        // Reads index 0 of the CarPositionView styleable as a boolean that defaults to false. The
        // TypedArray is recycled right after that read.
        boolean animateLayoutChanges = a.getBoolean(0, false);
        a.recycle();

        LayoutInflater.from(getContext()).inflate(R.layout.view_car_position, this, true);
        ButterKnife.bind(this, this);

        // Only the CHANGING transition type is enabled, so a change to the dot's layout params can
        // animate its move.
        if (animateLayoutChanges) {
            final LayoutTransition transition = new LayoutTransition();
            transition.enableTransitionType(LayoutTransition.CHANGING);
            setLayoutTransition(transition);
        }
    }

    /**
     * The dot's params are cast to the frame's layout params. If the dot has no params, the
     * gravity is not stored, but its visibility still updates.
     */
    public void setGravity(int gravity) {
        final LayoutParams params = (LayoutParams) dot.getLayoutParams();
        if (params != null) {
            params.gravity = gravity;
            dot.setLayoutParams(params);
        }

        // Zero means no anchor, so the dot is set to GONE and takes no space. Any other gravity
        // shows the dot.
        dot.setVisibility(gravity == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * AnchorPosition 에 맞게 GravityCompat 을 설정한다
     *
     * @param position AnchorPosition code String
     */
    public void setGravity(String position) {
        // Starting at zero means a null or unknown code hides the dot. Codes that map to START or
        // END follow the layout direction, so they swap sides in right-to-left layouts.
        int gravity = 0;
        if (position != null) {
            if (position.equals(AnchorPosition.LT.code))
                gravity = GravityCompat.START | Gravity.TOP;

            else if (position.equals(AnchorPosition.CT.code))
                gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

            else if (position.equals(AnchorPosition.RT.code))
                gravity = GravityCompat.END | Gravity.TOP;

            else if (position.equals(AnchorPosition.LC.code))
                gravity = GravityCompat.START | Gravity.CENTER_VERTICAL;

            else if (position.equals(AnchorPosition.CC.code))
                gravity = Gravity.CENTER;

            else if (position.equals(AnchorPosition.RC.code))
                gravity = GravityCompat.END | Gravity.CENTER_VERTICAL;

            else if (position.equals(AnchorPosition.LB.code))
                gravity = GravityCompat.START | Gravity.BOTTOM;

            else if (position.equals(AnchorPosition.CB.code))
                gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            else if (position.equals(AnchorPosition.RB.code))
                gravity = GravityCompat.END | Gravity.BOTTOM;
        }

        // For example, the CC code gives Gravity.CENTER and shows the dot, while null gives 0 and
        // hides it.
        setGravity(gravity);
    }
}
