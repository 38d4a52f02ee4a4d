/*
 * Listens to a Firebase database location that holds alarm notices for the drawer activity. It
 * pushes the child count to the alarm controller and the badge, and pops up the first notice when
 * at least one exists. A cancelled listen resets both to zero.
 */
package app.control;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Iterator;

import app.status.NoticeItem;
import kr.co.priratra.neivee.control.main.DrawerMenuActivity;
import kr.co.priratra.neivee.control.notice.personal.AlarmController;

public class DrawerAlarmListener implements ValueEventListener {

    public final DrawerMenuActivity activity;

    public DrawerAlarmListener(DrawerMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot entry) {
        // Count falls back to 0 when entry.exists() is false.
        long count = entry.exists() ? entry.getChildrenCount() : 0L;

        // 컨트롤러가 없으면 처리하지 않음
        AlarmController controller = activity.alarmController;
        // The controller may be absent; the badge count is stored either way.
        if (controller != null) {
            // 리스너에서 변화된 숫자 전달
            controller.setCount(count);
        }

        // 숫자 저장
        activity.badgeCount = count;

        // 메시지가 1개 이상일 경우 첫 번째 항목을 표시
        if (entry.exists() && entry.getChildrenCount() >= 1L) {

            // Only the first child in Firebase's iteration order is shown; the count check
            // guarantees that next() has an element.
            Iterator<DataSnapshot> iterator = entry.getChildren().iterator();
            DataSnapshot noticeEntry = iterator.next();
            NoticeItem item = noticeEntry.getValue(NoticeItem.class);

            // 팝업 메시지 표시
            activity.showAlarmPopup(item);
        }

    }

    @Override
    public void onCancelled(@NonNull DatabaseError sender) {
        AlarmController controller = activity.alarmController;
        if (controller != null) {
            // A cancelled listen is treated as having no alarms.
            controller.setCount(0L);
        }
        activity.badgeCount = 0L;
    }

}
