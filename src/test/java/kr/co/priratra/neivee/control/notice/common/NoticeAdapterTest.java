/*
 * The adapter keeps the list it was given, so adding to that list later changes its count without
 * any notify call. The test relies on this to cover the empty and the filled case with one adapter
 * and one parent view.
 */
package kr.co.priratra.neivee.control.notice.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.adapter.EmptyViewHolder;
import kr.co.priratra.neivee.models.Notice;

/**
 * The notice list with no notices shows a single empty row that says so; with notices, one row a
 * notice.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeAdapterTest {

    @Test
    public void noNoticesGiveOneEmptyRowWithItsMessage() {
        // Inflating rows needs a themed context, so the parent wraps the application in the app
        // theme.
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        ArrayList<Notice> notices = new ArrayList<>();
        NoticeAdapter adapter = new NoticeAdapter(notices, R.layout.layout_notice_list_item);

        assertEquals(1, adapter.getItemCount());
        // The view type of position 0 picks the holder, so this same call gives the empty holder
        // here and a notice holder once notices exist.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        assertTrue(holder instanceof EmptyViewHolder);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(parent.getContext().getString(R.string.empty_notices), ((EmptyViewHolder) holder).tv_empty.getText().toString());

        Notice notice = new Notice();
        notice.title = "Opening hours";
        notices.add(notice);
        notices.add(new Notice());
        // Two notices give exactly two rows; the empty row is gone.
        assertEquals(2, adapter.getItemCount());
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        assertEquals("Opening hours", ((NoticeAdapter.NoticeViewHolder) row).tv_subject.getText().toString());
    }
}
