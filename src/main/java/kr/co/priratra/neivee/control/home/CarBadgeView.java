/*
 * Builds a horizontal row of badge icons: setBadges rebuilds the row from a list, maps each badge
 * code to a drawable by resource name and skips codes with no drawable. The whole row is hidden
 * when no icon was added.
 */
package kr.co.priratra.neivee.control.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import common.util.display.DensityUtils;

import java.util.List;

import kr.co.priratra.neivee.models.Badge;

public class CarBadgeView extends LinearLayout {
    public CarBadgeView(Context context) {
        this(context, null);
    }

    public CarBadgeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarBadgeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public final void initLayout() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.START);
    }

    public void setBadges(List<Badge> badges) {
        removeAllViews();
        boolean visible = false;
        if (null != badges && !badges.isEmpty()) {
            int badgeCount = badges.size();
            int endMargin = (int) DensityUtils.dpToPx(getContext(), 4.0f);
            for (int i = 0; i < badgeCount; i++) {
                // Each badge's detail must be non-null, or this line throws.
                String name = badges.get(i).detail.code;
                int badgeRes = 0;
                if (!TextUtils.isEmpty(name)) {
                    // Badge icons are looked up by code, e.g. ic_badge_<code>
                    String resourceName = "ic_badge_" + name.trim().toLowerCase();
                    // getIdentifier returns 0 when no drawable has that name, and such badges are
                    // skipped.
                    badgeRes = getResources().getIdentifier(resourceName, "drawable", getContext().getPackageName());
                }
                if (badgeRes > 0) {
                    ImageView badgeIcon = new ImageView(getContext());

                    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // Every icon, the last included, gets a 4 dp end margin.
                    layoutParams.setMargins(0, 0, endMargin, 0);

                    badgeIcon.setImageResource(badgeRes);
                    addView(badgeIcon, layoutParams);
                    visible = true;
                }
            }
        }
        // GONE when the list is null or empty or no code matched a drawable.
        setVisibility(visible ? VISIBLE : GONE);
        invalidate();
    }
}
