/*
 * Repeating task that advances a banner pager every three seconds. It holds the presenter only
 * weakly, so once the presenter is collected the loop ends.
 */
package app.banner;

import java.lang.ref.WeakReference;

import kr.co.priratra.neivee.control.home.banner.BannerPresenter;

public class BannerAutoScrollTask implements Runnable {

    public final WeakReference<BannerPresenter> presenterRef;

    public BannerAutoScrollTask(BannerPresenter presenter) {
        presenterRef = new WeakReference<>(presenter);
    }

    @Override
    public void run() {

        BannerPresenter presenter = presenterRef.get();
        if (presenter != null) {
            if (presenter.mViewPager != null) {
                presenter.mViewPager.post(presenter::scrollToNext);
            }

            // Re-posts the presenter's autoScroller after 3000 ms; when the presenter is gone,
            // nothing is re-posted.
            BannerPresenter.uiHandler.postDelayed(presenter.autoScroller, 3000L);

        }

    }

}
