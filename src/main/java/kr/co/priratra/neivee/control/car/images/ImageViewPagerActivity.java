/*
 * Shows a car's defect photos in a swipeable full-screen pager and fetches more pages from the API
 * as the user nears the end. The caller passes the first page of defects and its paging state as
 * JSON extras. Each page change updates currentPosition and moves the CarPositionView marker to
 * that defect's position. The shared-element enter transition is postponed and, on return,
 * remapped to the page now shown. finishAfterTransition sends the start and current positions back
 * as the activity result.
 */
package kr.co.priratra.neivee.control.car.images;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;

import app.network.api.ApiClient;
import app.common.constant.QueryParams;
import app.event.bus.EventBus;
import app.ui.photo.DefectPhotoPagerAdapter;
import app.ui.photo.ImageViewPagerErrorHandler;
import app.ui.photo.PhotoViewPagerBase;
import app.util.common.CommonUtils;

import common.util.display.DensityUtils;

import java.util.List;
import java.util.Map;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.models.Defect;
import kr.co.priratra.neivee.models.DefectList;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.Paging;
import kr.co.priratra.neivee.models.response.Paged;
import kr.co.priratra.neivee.ui.CarPositionView;

public class ImageViewPagerActivity extends AppbarActivity implements ViewPager.OnPageChangeListener {

    /**
     * mPager and v_position are assigned by ImageViewPagerActivity_ViewBinding and set back to
     * null on unbind.
     */
    public ViewPager mPager;
    public long carId;
    public long reportId;
    public String reportCondition;

    public DefectPhotoPagerAdapter imagePagerAdapter;
    public CarPositionView v_position;
    /**
     * Its has_more and next-page values decide whether onPageSelected fetches more, and each
     * response's paging is copied into it.
     */
    public Paging paging;

    /**
     * The page the caller opened, read from the "start_pos" extra; comparing it with
     * currentPosition decides whether the shared element must be remapped.
     */
    public int startPosition = 0;
    public int currentPosition = 0;

    /**
     * Set before a request is subscribed and cleared in doAfterTerminate on success or error, so
     * only one fetch runs at a time.
     */
    public boolean loadingMore = false;
    /**
     * Set only in finishAfterTransition, so the callback changes the mapping on the return
     * transition and leaves the enter transition alone.
     */
    public boolean returningFromPager = false;



    public static final String STATE_CURRENT_POS = "current_position";

    public SharedElementCallback sharedElementCallback = new SharedElementCallback() {
        // On return, map the shared element to the page that is currently shown
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            // On enter the flag is false and the caller's mapping is kept.
            if (returningFromPager) {
                View selectedChild = imagePagerAdapter.views.get(currentPosition);
                // If the user never swiped, the caller's mapping already fits; for start 2 and
                // current 5, the names are replaced by page 5's transition name.
                if (startPosition != currentPosition) {
                    String selectedName = ViewCompat.getTransitionName(selectedChild);
                    names.clear();
                    names.add(selectedName);
                    sharedElements.clear();

                    // A page view without a transition name leaves sharedElements empty, so no
                    // element is shared on return.
                    if (selectedName != null) {
                        sharedElements.put(selectedName, selectedChild);
                    }
                }
            }
        }
    };

    @Override public void setContentLayout() {
        setContentView(R.layout.activity_images_pager);
        if (isLollipopOrLater()) {
            getWindow().setSharedElementsUseOverlay(true);
        }
        // The enter transition waits until startPostponedEnterTransition is called for this
        // activity.
        ActivityCompat.postponeEnterTransition(this);
        ActivityCompat.setEnterSharedElementCallback(this, sharedElementCallback);
    }

    @Override public void setupActionBar(@NonNull ActionBar actionBar) {
        super.setupActionBar(actionBar);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_title_close_w);
    }

    @Override public void finishAfterTransition() {
        // Set before super.finishAfterTransition so the shared element callback run during the
        // exit sees it.
        returningFromPager = true;
        Intent result = new Intent();
        result.putExtra("start_pos", startPosition);
        result.putExtra("current_pos", currentPosition);
        result.putExtra("return_from_pager", true);
        setResult(RESULT_OK, result);
        super.finishAfterTransition();
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingMore = false;

        Intent intent = getIntent();

        carId = intent.getLongExtra("cId", 0L);
        // If no Paging extra is present, a fresh reset Paging is used and the passed defect list
        // is ignored, because the list is added only in the else branch.
        paging = Model.fromJson2(intent.getStringExtra(Paging.class.getName()), Paging.class);
        DefectList catchList = Model.fromJson2(intent.getStringExtra(DefectList.class.getName()), DefectList.class);

        reportId = intent.getLongExtra("rId", 0L);
        reportCondition = intent.getStringExtra("rCond");
        startPosition = intent.getIntExtra("start_pos", 0);

        // Restore state
        currentPosition = savedInstanceState != null
                ? savedInstanceState.getInt(STATE_CURRENT_POS, 0)
                : startPosition;

        // The adapter is given the restored or start position before any defects are added.
        imagePagerAdapter = new DefectPhotoPagerAdapter(this, currentPosition);
        mPager.setAdapter(imagePagerAdapter);

        if (paging == null) {
            paging = new Paging();
            paging.reset();
        }
        else if (catchList != null) {
            if (catchList.list != null) {
                imagePagerAdapter.defects.addAll(catchList.list);
            }
            imagePagerAdapter.notifyDataSetChanged();
        }

        // Positions beyond the adapter's count are clamped by the pager.
        mPager.setCurrentItem(currentPosition);
        // A restored position past the list passed in is clamped by the pager, so currentPosition
        // follows the page shown.
        currentPosition = mPager.getCurrentItem();

        // The bounds check keeps a position taken from saved state from indexing past the passed
        // list.
        if (catchList != null && catchList.list != null && currentPosition >= 0
                && currentPosition < catchList.list.size() && catchList.list.get(currentPosition) != null) {
            // Set Position
            v_position.setGravity(catchList.list.get(currentPosition).position);
        }

        // The listener is added after the initial setCurrentItem, so opening the screen does not
        // trigger a fetch.
        mPager.addOnPageChangeListener(this);
    }

    @Override public void onPageScrolled(int i, float v, int j) {
    }

    @Override public void onPageScrollStateChanged(int i) {
    }

    /**
     * A fetch starts on the last two pages: with 12 defects loaded, selecting page 10 or 11 loads
     * the next page if has_more is true.
     */
    @Override public void onPageSelected(int i) {
        currentPosition = i;

        // load more
        if (i >= imagePagerAdapter.getCount() - 2 && i <= imagePagerAdapter.getCount() - 1
                && paging != null && paging.has_more && !loadingMore) {

            // more data
            loadingMore = true;
            // Requests 12 "valid" defects per page, sorted by position and then newest created_at;
            // the report id is sent only when positive, otherwise null.
            Observable<Paged<Defect>> listObservable = ApiClient.getInstance()
                    .getCarDefectList(
                            carId, null, "valid",
                            reportId > 0 ? reportId : null,
                            reportCondition,
                            paging.getNextPage(), 12, QueryParams.join("position", "-created_at"));
            if (listObservable == null) {
                throw new IllegalArgumentException();
            }

            // The request runs on the io scheduler, goes through CommonUtils.onMainThreadRetried
            // with 1L, and is disposed when the activity is destroyed.
            addDisposable(CommonUtils.onMainThreadRetried(listObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .doAfterTerminate(() -> loadingMore = false)
                    .subscribe(
                            detailedCars -> {

                                // Paging is copied only when the response has it, so has_more
                                // otherwise keeps its earlier value.
                                if (detailedCars.paging != null) {
                                    paging.copyFrom(detailedCars.paging);
                                }

                                if (detailedCars.items != null) {
                                    imagePagerAdapter.defects.addAll(detailedCars.items);
                                }
                                // New defects are appended after the existing ones, so page
                                // indexes already shown stay valid.
                                imagePagerAdapter.notifyDataSetChanged();

                            },
                            new ImageViewPagerErrorHandler(this, this)
                    ));

            // Published as soon as the fetch starts, not when it ends, and only when neither a
            // report id nor a report condition filters the list.
            if (reportId == 0L && TextUtils.isEmpty(reportCondition))
                EventBus.instance.subject.onNext(new PhotoViewPagerBase());
        }

        v_position.setGravity(imagePagerAdapter.getItem(i).position);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so a recreated activity reopens on the same page, not on
        // start_pos.
        outState.putInt(STATE_CURRENT_POS, currentPosition);
    }

    @Override public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);
        // An 8 dp gap separates pages, and up to three pages on each side of the current one are
        // kept alive.
        int pageMargin = (int) DensityUtils.dpToPx(this, 8.0F);
        mPager.setPageMargin(pageMargin);
        mPager.setOffscreenPageLimit(3);
    }
}
