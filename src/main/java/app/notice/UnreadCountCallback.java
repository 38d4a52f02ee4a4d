package app.notice;

import androidx.annotation.NonNull;

import d.g.c.h.c_2;
import d.g.c.h.d_2;
import d.g.c.h.q;

import kr.co.priratra.neivee.control.notice.personal.NotificationsActivity;

public class UnreadCountCallback implements q {

    public final NotificationsActivity activity;

    public UnreadCountCallback(NotificationsActivity activity) {
        this.activity = activity;
    }

    /**
     * Unread shows only when a() holds and b() is above zero; the menu is refreshed on both paths.
     */
    @Override
    public void a(@NonNull c_2 snapshot) {
        activity.hasUnreadItems = snapshot.a() && snapshot.b() > 0L;
        activity.viewModel.setUnreadVisible(activity.hasUnreadItems);
        activity.refreshOptionsMenu();
    }

    @Override
    public void a(@NonNull d_2 error) {
        error.a().printStackTrace();
        // On error the flag is cleared, but the view model's unread visibility is left as it was.
        activity.hasUnreadItems = false;
        activity.refreshOptionsMenu();
    }
}
