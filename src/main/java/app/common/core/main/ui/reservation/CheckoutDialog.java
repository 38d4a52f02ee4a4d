/*
 * Builds a full-screen dialog that wraps each view passed to setContentView in a layout holding a
 * bottom sheet. Both the sheet being swiped away and a tap on the layout's touch_outside view end
 * in cancel(), so cancel listeners see either one. onStart stretches the window so that this
 * layout covers the whole screen.
 */
package app.common.core.main.ui.reservation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import kr.co.priratra.neivee.R;

/**
 * The window of a checkout sheet: the content slides up in a bottom sheet over a fixed bar with
 * the cancel and checkout buttons. Touching outside the sheet, or swiping it away, cancels.
 */
public class CheckoutDialog extends AppCompatDialog {

    public CheckoutDialog(Context context, int theme) {
        super(context, theme);
        // Title removal is requested here in the constructor, before any content is set, because
        // window features cannot be requested once content exists.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(@NonNull View view) {
        View container = View.inflate(getContext(), R.layout.layout_checkout_dialog, null);
        FrameLayout sheet = container.findViewById(R.id.design_bottom_sheet);
        sheet.addView(view);
        container.findViewById(R.id.touch_outside).setOnClickListener(v -> cancel());
        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(sheet);
        // Without hideable the sheet could not be swiped to STATE_HIDDEN, and the callback below
        // would never cancel.
        behavior.setHideable(true);
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    cancel();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        // The wrapper, not the caller's view, becomes the dialog content; the caller's view lives
        // inside the sheet.
        super.setContentView(container);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // A full-size transparent window lets the touch_outside view span the screen and shows
            // only the layout's own drawing.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
