package app.notice;

import android.view.View;

import androidx.annotation.NonNull;

import d.g.c.h.c_2;
import d.g.c.h.d_2;
import d.g.c.h.q;

import kr.co.priratra.neivee.control.notice.personal.NotificationsActivity;

public class ReadStatusCallback implements q {

    public final NotificationsActivity activity;

    public ReadStatusCallback(NotificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(@NonNull c_2 snapshot) {
        // section_read is null-checked; the view-model update below runs either way.
        if (activity.section_read != null) {
            activity.section_read.setVisibility(!snapshot.a() ? View.INVISIBLE : View.VISIBLE);
        }
        activity.viewModel.setUnreadAvailable(snapshot.b() > 0L);
    }

    /**
     * Errors leave both the section and the view model unchanged.
     */
    @Override
    public void a(@NonNull d_2 error) {

    }
}
