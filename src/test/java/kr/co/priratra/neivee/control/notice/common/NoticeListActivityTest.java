/*
 * Opens spot 1's notice list, taps the newest notice, and checks that its unread mark goes away
 * and that the detail screen loads that notice's page. A list opened afresh still shows the notice
 * as read while the next one stays unread, so the read state outlives the first screen.
 */
package kr.co.priratra.neivee.control.notice.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.main.DrawerMenuActivity;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class NoticeListActivityTest {
    @Rule public AppRule rule = new AppRule();

    /** The notice list of spot 1, as the drawer opens it. */
    private NoticeListActivity openNotices() {
        Intent intent = new Intent(rule.app, NoticeListActivity.class).putExtra(DrawerMenuActivity.STATE_SPOT_ID, 1L);
        NoticeListActivity notices = AppRule.launch(NoticeListActivity.class, intent);
        // Half a second lets the first page of notices load and lay out.
        AppRule.idleFor(500);
        return notices;
    }

    /**
     * Reads the unread marker of the laid-out row at that index: VISIBLE means unread, GONE means
     * read.
     */
    private static int unreadMark(NoticeListActivity notices, int row) {
        RecyclerView list = notices.pagingController.mRecycler;
        return list.getChildAt(row).findViewById(R.id.read_checker).getVisibility();
    }

    @Test
    public void aNoticeOpensItsPageAndStaysRead() {
        rule.signIn();
        NoticeListActivity notices = openNotices();
        NoticeAdapter.NoticeViewHolder newest = (NoticeAdapter.NoticeViewHolder) notices.pagingController.mRecycler
                .findViewHolderForAdapterPosition(0);
        assertEquals("Car wash on Mondays", newest.tv_subject.getText().toString());
        assertEquals(View.VISIBLE, unreadMark(notices, 0));

        newest.itemView.performClick();
        Intent page = AppRule.nextStarted(notices);
        AppRule.idle();
        assertEquals(View.GONE, unreadMark(notices, 0));
        NoticeDetailActivity detail = AppRule.launch(NoticeDetailActivity.class, page);
        AppRule.idleFor(500);
        // The detail web view loads the page of the tapped notice, addressed by its id.
        assertEquals("http://localhost:8089/notice/12", shadowOf(detail.webView).getLastLoadedUrl());

        // A new list screen reads the read state again, so the mark staying GONE shows it was kept
        // beyond the first screen.
        NoticeListActivity again = openNotices();
        assertEquals(View.GONE, unreadMark(again, 0));
        assertEquals(View.VISIBLE, unreadMark(again, 1));
    }
}
