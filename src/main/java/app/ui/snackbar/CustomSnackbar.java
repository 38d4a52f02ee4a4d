/*
 * Builds a Material transient bottom bar whose content is a SnackbarFrameContent wrapping a
 * caller-supplied message view. The bar's own padding and background are removed, so only that
 * content shows. make walks up from any view to pick a parent in the same way as the platform
 * snackbar: the first CoordinatorLayout, else the android.R.id.content frame, else the outermost
 * FrameLayout it passed. It then puts the string resource into the content's message TextView and
 * applies the duration. SnackbarCallback re-exposes the dismiss event constants, and
 * handleDismissed forwards to onDismissed.
 */
package app.ui.snackbar;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import kr.co.priratra.neivee.ui.snackbar.SnackbarFrameContent;

/**
 * Customized snackbar class
 */

@SuppressWarnings("unchecked")
public final class CustomSnackbar extends BaseTransientBottomBar<CustomSnackbar> {

    public static final int LENGTH_INDEFINITE = BaseTransientBottomBar.LENGTH_INDEFINITE;
    public static final int LENGTH_SHORT = BaseTransientBottomBar.LENGTH_SHORT;
    public static final int LENGTH_LONG = BaseTransientBottomBar.LENGTH_LONG;
    public View contentView;
    public @Nullable
    BaseTransientBottomBar.BaseCallback<CustomSnackbar> callback;

    public CustomSnackbar(
            @NonNull ViewGroup parent,
            @NonNull View content,
            @NonNull final com.google.android.material.snackbar.ContentViewCallback contentViewCallback) {
        super(parent, content, contentViewCallback);
        final View view = getView();
        // Zero padding and a transparent background let the wrapped content define the whole look
        // of the bar.
        view.setPadding(0, 0, 0, 0);
        view.setBackgroundColor(Color.TRANSPARENT);
        // The content is kept here so make can reach its message TextView after construction.
        this.contentView = content;
    }

    @NonNull
    public static CustomSnackbar make(@NonNull View anyView, View messageView, @StringRes int resId,
                                      int duration) {
        // The text is resolved from anyView's resources before the walk, which may replace the
        // view variable with its ancestors.
        CharSequence text = anyView.getResources().getText(resId);
        ViewGroup parent = null;
        View view = anyView;

        // walk up the chain to find a usable parent
        do {
            if (view instanceof CoordinatorLayout) {
                // We've found a parent which supports the snackbar
                parent = (ViewGroup) view;
                break;
            } else if (view instanceof FrameLayout) {
                // Reaching the decor content frame ends the search, since no CoordinatorLayout
                // lies below it.
                if (view.getId() == android.R.id.content) {
                    // If we've hit the decor content view, then we didn't find a CoL in the
                    // hierarchy, so use it.
                    parent = (ViewGroup) view;
                    break;
                } else {
                    // It's not the content view but we'll use it as our fallback
                    parent = (ViewGroup) view;
                }
            }

            // Else, we will loop and crawl up the view hierarchy and try to find a parent
            ViewParent nextParent = view.getParent();
            // The walk stops once a parent is not a View, which happens at the root of the
            // hierarchy.
            view = nextParent instanceof View ? (View) nextParent : null;
        } while (view != null);

        // If the walk found neither a CoordinatorLayout nor a FrameLayout, parent is still null
        // and this call throws a NullPointerException.
        SnackbarFrameContent snackbarFrameContent = new SnackbarFrameContent(parent.getContext(), messageView, true);
        CustomSnackbar customSnackbar = new CustomSnackbar(parent, snackbarFrameContent, snackbarFrameContent);

        // The cast holds because make always passes a SnackbarFrameContent as the content. If it
        // has no message view, the text is silently not set.
        TextView tv = ((SnackbarFrameContent) customSnackbar.contentView).getMessageView();
        if (tv != null)
            tv.setText(text);

        // BaseTransientBottomBar accepts the LENGTH constants or a custom length in milliseconds.
        customSnackbar.setDuration(duration);

        return customSnackbar;
    }

    public static class SnackbarCallback extends BaseCallback<CustomSnackbar> {

        public static final int DISMISS_EVENT_SWIPE = BaseCallback.DISMISS_EVENT_SWIPE;
        public static final int DISMISS_EVENT_ACTION = BaseCallback.DISMISS_EVENT_ACTION;
        public static final int DISMISS_EVENT_TIMEOUT = BaseCallback.DISMISS_EVENT_TIMEOUT;
        public static final int DISMISS_EVENT_MANUAL = BaseCallback.DISMISS_EVENT_MANUAL;
        public static final int DISMISS_EVENT_CONSECUTIVE = BaseCallback.DISMISS_EVENT_CONSECUTIVE;


        @Override
        public void onShown(CustomSnackbar customSnackbar) {
            super.onShown(customSnackbar);
        }

        /**
         * The bar calls onDismissed; this method runs only when called directly, and it passes the
         * event straight to the base implementation.
         */
        public void handleDismissed(CustomSnackbar customSnackbar, int event) {
            super.onDismissed(customSnackbar, event);
        }
    }

}
