/*
 * Fades between a field's error messages in a TextSwitcher. The constructor gives the switcher
 * TextViews in the error colour, unless it already holds views, and sets fade animations for both
 * directions; hasErrorText reads the view now showing, and clearError swaps in an empty text.
 */
package app.ui2;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import kr.co.priratra.neivee.R;

/**
 * Shows a field's error message in a TextSwitcher (switcher.setText(message)), fading between
 * messages; an empty text means no error.
 */
public class ErrorMessageView {
    public final TextSwitcher switcher;

    public ErrorMessageView(Context context, TextSwitcher switcher) {
        this.switcher = switcher;
        // A switcher that already has children keeps them, and no more are added.
        if (switcher.getChildCount() == 0) {
            switcher.setFactory(() -> {
                TextView view = new TextView(context);
                view.setGravity(Gravity.START);
                view.setTextColor(ContextCompat.getColor(context, R.color.error_text));
                return view;
            });
        }
        switcher.setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        switcher.setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
    }

    public boolean hasErrorText() {
        // Null before the switcher has any child; the cast assumes each child is a TextView.
        TextView current = (TextView) switcher.getCurrentView();
        return current != null && !TextUtils.isEmpty(current.getText());
    }

    public void clearError() {
        // The empty text still fades in, and hasErrorText then gives false.
        switcher.setText("");
    }
}
