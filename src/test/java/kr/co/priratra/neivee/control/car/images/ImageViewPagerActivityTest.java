/*
 * Both tests use one setup. A signed-in user's reservation gets a key, is picked up and is saved
 * as current. Thirteen defect photos are then uploaded through ApiService, and tapping the third
 * row of ReportDefectActivity's list gives the pager's Intent. The first test pages toward the end
 * until all thirteen are loaded, and checks the positions in the result. The second recreates the
 * activity and checks that the pager stays on a page it holds.
 */
package kr.co.priratra.neivee.control.car.images;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.async.AppPreferences;
import app.network.api.ApiClient;
import app.network.api.ApiService;
import kr.co.priratra.neivee.control.check.ReportDefectActivity;
import kr.co.priratra.neivee.models.Reservation;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class ImageViewPagerActivityTest {
    @Rule public AppRule rule = new AppRule();

    @Test
    public void theDefectPhotosPageOnAndLoadTheNextPageNearTheEnd() {
        Intent open = openThirdOfThirteenPhotos();
        ImageViewPagerActivity pager = AppRule.launch(ImageViewPagerActivity.class, open);
        // Tapping report position 2 opens the pager at item 1; the result's start_pos later
        // reports that same 1.
        assertEquals(1, pager.mPager.getCurrentItem());
        // The wait ends when page 1's view exists and holds a BitmapDrawable, that is, a decoded
        // bitmap.
        AppRule.await(() -> pager.imagePagerAdapter.views.get(1) != null && ((ImageView) pager.imagePagerAdapter.views.get(1)).getDrawable() instanceof BitmapDrawable);

        // Moving to item 10 brings the pager near the end of what it holds, and the test waits
        // until the adapter counts all 13.
        pager.mPager.setCurrentItem(10);
        AppRule.await(() -> pager.imagePagerAdapter.getCount() == 13);
        pager.mPager.setCurrentItem(12);
        // finishAfterTransition sets the result read here: start_pos is the opening item and
        // current_pos is the page now shown, 12.
        pager.finishAfterTransition();
        Intent result = shadowOf(pager).getResultIntent();
        assertEquals(1, result.getIntExtra("start_pos", -1));
        assertEquals(12, result.getIntExtra("current_pos", -1));
    }

    @Test
    public void turningThePagerOnALaterLoadedPhotoKeepsItOpenOnAPhotoItHolds() {
        ActivityController<ImageViewPagerActivity> controller = Robolectric.buildActivity(ImageViewPagerActivity.class, openThirdOfThirteenPhotos()).setup();
        ImageViewPagerActivity pager = controller.get();
        pager.mPager.setCurrentItem(10);
        AppRule.await(() -> pager.imagePagerAdapter.getCount() == 13);
        pager.mPager.setCurrentItem(12);

        // recreate destroys the activity and builds it again from the same Intent, as a
        // configuration change does.
        ImageViewPagerActivity turned = controller.recreate().get();

        // The rebuilt pager must sit on its own last item, count - 1, whatever count its adapter
        // holds, not on an item past its end.
        assertEquals(turned.imagePagerAdapter.getCount() - 1, turned.mPager.getCurrentItem());
    }

    private Intent openThirdOfThirteenPhotos() {
        rule.signIn();
        Reservation booked = rule.reserve(1, 0, 2);
        ApiService api = ApiClient.getInstance();
        // Each blocking call finishes before the next: the key, then pickup, then the current
        // reservation saved to AppPreferences.
        api.getReservationKey(booked.id).blockingAwait();
        api.pickupReservation(booked.id).blockingAwait();
        AppPreferences.saveReservation(api.getCurrentReservation().blockingFirst());
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // One 40x30 JPEG at quality 90 is encoded once, and its bytes are reused for all thirteen
        // uploads.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        MediaType text = MediaType.parse("text/plain");
        for (int i = 0; i < 13; i++) {
            api.addCarDefect(1, RequestBody.create(text, "cc"), RequestBody.create(text, String.valueOf(booked.id)),
                    RequestBody.create(MediaType.parse("image/*"), photo.toByteArray())).blockingAwait();
        }

        ReportDefectActivity report = AppRule.launch(ReportDefectActivity.class);
        // Waiting for all thirteen rows makes sure position 2 has a view holder to click.
        AppRule.await(() -> report.reportFragment.adapter.getItemCount() == 13);
        report.reportFragment.defectLoader.mRecycler.findViewHolderForAdapterPosition(2).itemView.performClick();
        return AppRule.nextStarted(report);
    }
}
