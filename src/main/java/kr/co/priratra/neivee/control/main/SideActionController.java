/*
 * Compound view that inflates a label and an image button into itself and lets the host react to
 * button clicks through setActionListener. Text and icon come from the SideActionController
 * styleable attributes or from the setters, are kept in text and iconRes, and are reapplied to the
 * child views on every draw pass. The binding class fills tv_text and btn_action and routes button
 * clicks to onAction.
 */
package kr.co.priratra.neivee.control.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import kr.co.priratra.neivee.R;

public class SideActionController extends FrameLayout {
    public TextView tv_text;
    public ImageButton btn_action;

    public String text;
    public int iconRes;

    public View.OnClickListener actionListener;

    public SideActionController(@NonNull Context context) {
        this(context, null);
    }

    public SideActionController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideActionController(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout must be inflated before binding, since ButterKnife looks up the children
        // inside this view.
        FrameLayout.inflate(context, R.layout.layout_mobilekey_sideoption, this);
        ButterKnife.bind(this, this);

        // Index 1 of the styleable array supplies the text and index 0 the icon; a missing icon
        // yields resource id 0, which setBackgroundResource treats as no background.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SideActionController, defStyleAttr, 0);
        text = arr.getString(1);
        iconRes = arr.getResourceId(0, 0);
        arr.recycle();

        context.getResources().getDimensionPixelSize(R.dimen.mobilekey_mid_action_height);

        tv_text.setText(text);
        btn_action.setBackgroundResource(iconRes);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        tv_text.setText(text);
        btn_action.setBackgroundResource(iconRes);
    }

    /**
     * Does nothing until a listener has been set.
     */
    public void onAction(View view) {
        if (actionListener != null) {
            actionListener.onClick(view);
        }
    }

    public void setActionListener(View.OnClickListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setIcon(int icon) {
        this.iconRes = icon;
        btn_action.setBackgroundResource(iconRes);
    }

    /**
     * text must be non-null, since toString is called on it.
     */
    public void setText(CharSequence text) {
        this.text = text.toString();
        tv_text.setText(this.text);
    }
}
