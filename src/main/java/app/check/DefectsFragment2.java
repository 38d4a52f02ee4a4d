/*
 * Shows a paged grid of the car's valid defects and keeps the car and reservation ids in step with
 * the stored reservation. A camera photo starts adding a new defect. onViewCreated subscribes to
 * bus events, starts the reservation poller and builds the paged controller, which creates the
 * adapter; onDestroyView releases both. Tapping an image opens a pager activity with the loaded
 * defects and paging as JSON. On return, handleReentry and the exit shared-element callback remap
 * the transition to the item then shown, and the enter transition is postponed until the list next
 * draws.
 */
package app.check;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.async.AppHelper;
import app.async.AppPreferences;
import app.async.FragmentPoller;
import app.base.callback.Refreshable;
import app.base.callback.Tag;
import app.base.fragment.SwipeRefreshFragment;
import app.base.list.PagedRecyclerController;
import app.bitmap.ImagePicker;
import app.common.constant.QueryParams;
import app.event.bus.ClearEvent;
import app.event.bus.EventBus;
import app.event.bus.ToggleStateEvent;
import app.event.bus.VisibilityEvent;
import app.network.api.ApiClient;
import app.ui.decoration.GridSpacingItemDecoration;
import app.ui.photo.PhotoViewPagerBase;
import app.util.common.AppUtils;
import app.util.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.car.images.ImageViewPagerActivity;
import kr.co.priratra.neivee.control.check.DefectAddingActivity;
import kr.co.priratra.neivee.control.check.DefectsAdapter;
import kr.co.priratra.neivee.control.check.DepartureCheckActivity;
import kr.co.priratra.neivee.models.Defect;
import kr.co.priratra.neivee.models.DefectList;
import kr.co.priratra.neivee.models.Image;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.Paging;
import kr.co.priratra.neivee.models.Reservation;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.models.response.Paged;

public class DefectsFragment2 extends SwipeRefreshFragment<List<Defect>>
        implements ImagePicker.Callback, CheckPage, Refreshable, Tag {

    /**
     * Built in onViewCreated. It fetches 12 defects per page for carId, creates the adapter, and
     * holds the recycler and paging used elsewhere.
     */
    public PagedRecyclerController<Defect, Paged<Defect>> defectLoader;
    /**
     * Polls the stored reservation and applies each complete one through applyReservation.
     */
    public FragmentPoller<Reservation> reservationLoader;

    /**
     * Assigned inside the controller's createAdapter, so it stays null until the controller has
     * built its adapter; callers check it for null.
     */
    public DefectsAdapter adapter;

    public ImagePicker mediaPicker;

    /**
     * Both ids are set only by setReservation. carId is read each time a page is fetched, so each
     * fetch uses whatever value it holds at that moment.
     */
    public long carId;
    public long reservationId;

    /**
     * Extras from the returning pager intent. handleReentry sets them, and the exit callback
     * consumes them once and then resets the field to null.
     */
    public Bundle pendingTransition = null;

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_defects_list, container, false);
    }

    /**
     * When the user paged to a different image, this replaces the mapped shared element with the
     * view of the current item, so the return animation lands on it.
     */
    public SharedElementCallback sharedElementCallback = new SharedElementCallback() {

        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {

            if(pendingTransition != null)
            {
                int startPos = pendingTransition.getInt("start_pos", 0);
                int currentPos = pendingTransition.getInt("current_pos", 0);

                if(startPos != currentPos)
                {
                    // The name comes from the item index, while the view lookup adds one, because
                    // adapter positions sit one above item indexes (openImageViewer subtracts
                    // one). For example, current_pos 3 reads item 3 and view position 4.
                    String transitionName = defectLoader.getItems().get(currentPos).getImageKey();
                    View newSharedElement = null;
                    RecyclerView.LayoutManager layoutManager = defectLoader.mRecycler.getLayoutManager();
                    if (layoutManager != null)
                        newSharedElement = layoutManager.findViewByPosition(currentPos+1);

                    // If that view is not laid out, for example because it is scrolled off screen,
                    // the default mapping is kept.
                    if(newSharedElement != null)
                    {
                        names.clear();
                        names.add(transitionName);
                        sharedElements.clear();
                        sharedElements.put(transitionName, newSharedElement);
                    }
                }

                // Cleared whether or not a remap happened, so later exits use the default mapping.
                pendingTransition = null;
            }

        }
    };

    @Override
    public void onViewBound(View view) {

        if(getActivity() != null) {
            // The callback is set on the host activity, because that activity runs the exit
            // transition to the pager.
            ActivityCompat.setExitSharedElementCallback(getActivity(), sharedElementCallback);
        }
    }



    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(defectLoader != null)
            defectLoader.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Created in onCreate because onActivityResult, onRequestPermissionsResult,
        // resetPermissionFlag and the adapter's click listener all use it without a null check.
        mediaPicker = new ImagePicker(this, ImagePicker.ImageType.DEFECT, false, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // On an enabled visibility event, fetches only the newest valid defect (page 1, size 1,
        // newest created first). It posts a ClearEvent when that defect has a larger id than the
        // adapter's first defect, or when the list has none and the newest id is positive.
        addDisposable(EventBus.instance.ofType(VisibilityEvent.class)
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DETACH))
                .subscribe(event -> {

                    if(event.enabled)
                    {
                        io.reactivex.Observable<Paged<Defect>> checker = ApiClient.getInstance().getCarDefectList(carId, null, "valid", null, null, 1, 1, "-created_at");
                        if(checker == null) throw new IllegalArgumentException();

                        addDisposable(CommonUtils.onMainThreadRetried(checker.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
                                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DETACH))
                                .subscribe(paged -> {

                                    if (paged != null) {
                                        List<Defect> items = paged.items;
                                        if (items != null && !items.isEmpty()) {

                                            if (null != adapter) {

                                                Defect recentItem = items.get(0);
                                                Defect lastItem = adapter.getItem(1); // 아이템이 없으면 헤더가 있어서 두번째 아이템, 있으면 첫번째 결함
                                                if ((lastItem != null && lastItem.id < recentItem.id) ||
                                                        (lastItem == null && recentItem.id > 0))
                                                    EventBus.instance.subject.onNext(new ClearEvent());
                                            }
                                        }
                                    }
                                }, Throwable::printStackTrace));
                    }
                }));

        // An enabled toggle event calls refresh, which does nothing while reloading or before the
        // adapter and swipeRefresh exist.
        addDisposable(EventBus.instance.ofType(ToggleStateEvent.class)
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DETACH))
                .subscribe(toggleEvent -> {

                    if(toggleEvent != null && toggleEvent.enabled) {
                        refresh();
                    }
                }));

        // Any PhotoViewPagerBase object posted on the bus loads the next page, unless a page load
        // is already running.
        addDisposable(EventBus.instance.ofType(PhotoViewPagerBase.class)
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DETACH))
                .subscribe(event -> {

                    if(event != null && defectLoader != null && !defectLoader.loading)
                        defectLoader.loadNextPage();
                }));

        // Only complete reservations are applied, so an incomplete one leaves carId and
        // reservationId unchanged.
        reservationLoader = new FragmentPoller<Reservation>(this) {

            @Override
            public void onRetry() {
                AppPreferences.saveReservation(new Reservation());
            }

            @Override
            public Reservation fallback() {
                return new Reservation();
            }

            @Override
            public void onResult(Reservation reservation) {
                if(reservation != null && !reservation.isIncomplete()) {
                    applyReservation(DefectsFragment2.this, reservation);
                }
            }

            @Override
            public io.reactivex.Observable<Reservation> source() {
                return AppPreferences.observeReservation();
            }
        };
        // Started before the defect controller exists. setReservation checks adapter for null, so
        // a result that arrives first is still kept in the id fields.
        reservationLoader.start();

        defectLoader = new PagedRecyclerController<Defect, Paged<Defect>>(getContext(), view) {

            @Override
            public io.reactivex.Observable<Paged<Defect>> fetchPage(Paging paging) {

                // Requests pages of 12, ordered by position and then by newest creation time.
                return ApiClient.getInstance().getCarDefectList(carId, null, "valid", null, null, paging.getNextPage(),
                        12, QueryParams.join("position", "-created_at"));
            }

            @Override
            public void updatePaging(Paging paging) {
                super.updatePaging(paging);

                // After each page, the adapter's defectCount is copied from the controller's
                // updated total_count.
                if(adapter != null)
                    adapter.defectCount = this.paging.total_count;
            }

            @Override
            public Paged parseResponse(Paged<Defect> data) {
                return (Paged) data;
            }

            @Override
            public RecyclerView.ItemDecoration createItemDecoration() {
                return new GridSpacingItemDecoration((int) context.getResources().getDimension(R.dimen.base_item_space));
            }

            @Override
            public int computeColumnCount() {
                int width = AppUtils.screenWidthDp(context.getResources());
                return width / 2;
            }

            @NonNull
            @Override
            public RecyclerView.Adapter createAdapter(List list) {

                // The last argument is false only when the host activity is a
                // DepartureCheckActivity.
                adapter = new DefectsAdapter(DefectsFragment2.this.getContext(), list, R.layout.layout_grid_car_defect,
                        !(DefectsFragment2.this.getActivity() instanceof DepartureCheckActivity));// 결함 추가 활성화

                // A missing or logged-out user is stored as id -1.
                User user = AppPreferences.getUser();
                if(user != null && !user.isLoggedOut())
                    adapter.currentUserId = user.id;
                else
                    adapter.currentUserId = -1;

                adapter.currentReservationId = reservationId;

                adapter.listener = DefectsFragment2.this;

                // The add tile opens the camera through the picker, and the resulting image comes
                // back through onImageReady.
                adapter.clickListener = view -> mediaPicker.selectSource(ImagePicker.ImageSource.CAMERA);

                return adapter;
            }

            // Items of view type 2 take the full row; every other item takes one column.
            @Override
            public int getSpanSize(int position, int spanCount) {
                // View type 2 spans all columns
                if(adapter.getItemViewType(position) == 2)
                    return spanCount;

                return 1;
            }

            @Override
            public void setupFooter() {

            }
        };

        defectLoader.setUp();

        swipeRefresh.attachController(defectLoader);
    }

    @Override
    public void onDestroyView() {

        // Releases the controller and stops the poller before the base class tears down the view,
        // so neither keeps working on a destroyed view.
        if(defectLoader != null)
            defectLoader.release();

        if(reservationLoader != null)
            reservationLoader.stop();

        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        mediaPicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        mediaPicker.onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    public void onError(int statusCode) {

    }

    @Override
    public void onStep(int step) {

    }

    /**
     * Opens the image pager with the tapped image as shared element. It passes the car id, the
     * item index (click position minus one, so a click at 1 becomes start 0), the current paging
     * and every loaded defect as JSON. It returns without doing anything when the image is null or
     * the fragment is detached.
     */
    public void openImageViewer(Image image, ImageView imageView, int clickPosition) {

        if(image == null || getActivity() == null)
            return;

        Intent intent = new Intent(getActivity().getApplicationContext(), ImageViewPagerActivity.class);

        List<Pair<View, String>> sharedElements = new ArrayList<>();
        sharedElements.add(Pair.create(imageView, ViewCompat.getTransitionName(imageView)));

        intent.putExtra("cId", carId);
        intent.putExtra("start_pos", clickPosition - 1);

        intent.putExtra(Paging.class.getName(), Model.toJson2(defectLoader.paging, Paging.class));

        DefectList defectList = new DefectList();
        defectList.list = defectLoader.getItems();
        intent.putExtra(DefectList.class.getName(), Model.toJson2(defectList, DefectList.class));

        AppHelper.startWithTransition(getActivity(), intent, sharedElements);
    }

    @Override
    public void onImageReady(Uri uri) {

        // Starts DefectAddingActivity with the picked image's URI string in the "url" extra; does
        // nothing when the fragment is detached.
        if(getActivity() != null) {
            Intent intent = new Intent(getActivity().getApplicationContext(), DefectAddingActivity.class);
            intent.putExtra("url", uri.toString());
            getActivity().startActivity(intent);
        }
    }

    /**
     * Called when returning from the pager. It keeps the pager's extras for the exit callback. If
     * the user moved to another image, it scrolls to that item (adapter position is current_pos +
     * 1) and holds the enter transition until the list's next pre-draw.
     */
    public void handleReentry(Intent intent) {

        this.pendingTransition = new Bundle(intent.getExtras());

        int startPos = pendingTransition.getInt("start_pos", 0);
        int currentPos = pendingTransition.getInt("current_pos", 0);

        if(startPos != currentPos)
        {
            defectLoader.mRecycler.scrollToPosition(currentPos + 1);

            if(getActivity() != null)
                ActivityCompat.postponeEnterTransition(getActivity());

            // The listener removes itself on the first pre-draw and resumes the postponed
            // transition.
            defectLoader.mRecycler.getViewTreeObserver().addOnPreDrawListener(new SharedElementPreDrawListener(this));
        }
    }

    /**
     * carId changes only when the reservation has an assigned car. reservationId always changes
     * and is pushed to the adapter when one exists.
     */
    public final void setReservation(@NonNull Reservation reservation) {

        if(reservation.assignment != null)
            carId = reservation.assignment.id;

        this.reservationId = reservation.id;

        if(adapter != null)
            adapter.currentReservationId = reservationId;
    }

    public static void applyReservation(DefectsFragment2 instance, Reservation reservation) {
        instance.setReservation(reservation);
    }

    @Override
    public CharSequence getTitle() {
        // Returns null while the fragment is not attached, because getString needs a host.
        return !isAdded() || getActivity() == null? null: getString(R.string.title_check_defects);
    }

    @Override
    public CharSequence getActionLabel() {
        return !isAdded() || getActivity() == null? null: getString(R.string.confirm);
    }

    @Override
    public void refresh() {
        // Starting the swipe refresh reloads the controller attached to it in onViewCreated; the
        // call is skipped while a reload is already running.
        if(!reloading) {
            if(adapter != null && swipeRefresh != null)
                swipeRefresh.startRefresh();
        }
    }

    public void resetPermissionFlag() {
        mediaPicker.resetPermissionFlag();
    }
}
