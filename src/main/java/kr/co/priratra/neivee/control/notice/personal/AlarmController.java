package kr.co.priratra.neivee.control.notice.personal;

import android.view.View;
import android.widget.TextView;

import kr.co.priratra.neivee.R;

/**
 * The alarm bell on the toolbar: the menu item's action view, with the unread count on its badge.
 */
public class AlarmController {
    public View actionView;
    public TextView badgeView;

    public AlarmController(View actionView) {
        this.actionView = actionView;
        badgeView = actionView.findViewById(R.id.badge);
    }

    /**
     * 0 hides the badge. Counts above 99 show the max_badge text instead of the number.
     */
    public void setCount(long count) {
        badgeView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        badgeView.setText(count > 99 ? actionView.getContext().getString(R.string.max_badge) : String.valueOf(count));
    }
}
