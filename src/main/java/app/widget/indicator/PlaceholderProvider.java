package app.widget.indicator;

import android.graphics.drawable.Drawable;

/**
 * A pager adapter that gives a page indicator its page count and the icon for each page.
 */
public interface PlaceholderProvider {
    int getCount();

    Drawable getIcon(int index);
}
