/*
 * Shows an intro screen that lists at most three saved spots and opens the home screen for the
 * spot the user taps. bindViews injects the views and sizes the intro text, the bottom space and
 * the inset margins for the current orientation, and onConfigurationChanged redoes all three.
 * initToolbar builds the list, and its adapter routes each tap through a progress dialog into
 * enterSpot. enterSpot fetches holidays, payment partners and car models in parallel and stores
 * them through AppHelper. It then publishes a refresh event and replaces this screen with the home
 * screen.
 */
package kr.co.priratra.neivee.control.start;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;

import io.reactivex.Observable;

import app.event.bus.EventBus;
import app.event.bus.RefreshEvent;
import app.network.api.ApiClient;
import app.ui.adapter.BindableItemViewHolder;
import app.ui.adapter.EmptyStateAdapter;
import app.ui2.InsetsAdjuster;
import app.async.AppHelper;
import app.ui.decoration.SpacingItemDecoration;
import app.util.common.CommonUtils;

import common.util.display.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.control.home.HomeActivity;
import kr.co.priratra.neivee.models.CarModel;
import kr.co.priratra.neivee.models.CreditCard;
import kr.co.priratra.neivee.models.Holiday;
import kr.co.priratra.neivee.models.Spot;
import kr.co.priratra.neivee.models.response.Paged;
import kr.co.priratra.neivee.ui.UnderLineTextView;

public class SpotSelectionActivity2 extends AppbarActivity {

    /**
     * These fields are public so the view binding class can assign them; they are filled by
     * ButterKnife.bind in bindViews and nulled on unbind.
     */
    public AppBarLayout mAppBarLayout;
    public RecyclerView rv_spots;
    public TextView mTextView;
    public View mActionView;
    public Space v_space;
    /**
     * Created in bindViews and used again on each configuration change to reapply margins.
     */
    private InsetsAdjuster appBarHelper;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_spot_selector2);

        // Lets the window lay out past the screen decorations; on API 21 and above the status bar
        // is made transparent so the app bar shows through it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.TRANSPARENT);

    }

    @Override
    public void bindViews() {
        // This must run first, because it fills mTextView, v_space and the other fields that the
        // following calls read.
        ButterKnife.bind(this);
        Configuration configuration = getResources().getConfiguration();
        updateIntroText(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
        updateSpaceHeight(configuration);

        appBarHelper = new InsetsAdjuster(this);
        appBarHelper.topView = mAppBarLayout;
        appBarHelper.bottomView = mActionView;
        // The top view is the app bar, the bottom view is the apply button, and the side views are
        // the intro text and the spot list; applyMargins is run after this setup.
        appBarHelper.sideViews = Arrays.asList(mTextView, rv_spots);
        appBarHelper.applyMargins();
    }

    /**
     * The view binding class wires this as the click handler of the apply-service button; it opens
     * the service application URL.
     */
    public void apply() {
        AppHelper.openUrl(this, getString(R.string.url_service_apply));
    }

    // Loads and caches holidays, cards and spots, then opens the home screen for the chosen spot
    private void enterSpot(final Spot spot) {
        // Each source is checked for null and fails fast with IllegalArgumentException; each
        // request is subscribed on the io scheduler and passed through onMainThreadRetried with
        // 1L.
        Observable<List<Holiday>> holidaysSource = ApiClient.getInstance().getHolidays();
        if (holidaysSource == null) {
            throw new IllegalArgumentException();
        }
        Observable<List<Holiday>> holidaysRequest = CommonUtils.onMainThreadRetried(holidaysSource.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L);
        Observable<List<CreditCard>> cardsSource = ApiClient.getInstance().getPayPartners();
        if (cardsSource == null) {
            throw new IllegalArgumentException();
        }
        Observable<List<CreditCard>> cardsRequest = CommonUtils.onMainThreadRetried(cardsSource.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L);
        Observable<Paged<CarModel>> pagedSpotsSource = ApiClient.getInstance().getCarModels(null, 1, 0, null);
        if (pagedSpotsSource == null) {
            throw new IllegalArgumentException();
        }
        // zip pairs the first item of each of the three streams, so the combiner runs only once
        // all three have emitted; if any stream fails, the combiner is skipped and the error
        // reaches the subscribe error handler.
        addDisposable(Observable.zip(
                holidaysRequest,
                cardsRequest,
                CommonUtils.onMainThreadRetried(pagedSpotsSource.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L),
                (holidays, cards, pagedSpots) -> {
                    List<String> holidayList = new ArrayList<>();
                    for (Holiday holiday : holidays) {
                        // Only days of at least 10 characters are kept, cut to their first 10; for
                        // example, a 19-character value keeps its leading 10 characters, while a
                        // null or 8-character value is dropped.
                        if (holiday.day != null && (holiday.day.length() >= 10))
                            holidayList.add(holiday.day.substring(0, 10));
                    }
                    AppHelper.saveHolidays(holidayList);
                    AppHelper.saveCards(cards);
                    AppHelper.saveCarModels(pagedSpots.items);
                    return true;
                })
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .doAfterTerminate(() -> {
                    dismissProgressDialog();
                    EventBus.instance.subject.onNext(new RefreshEvent());
                    Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
                    homeIntent.putExtra("current_spot_id", spot.id);
                    homeIntent.putExtra("current_spot_name", spot.name);
                    homeIntent.putExtra("from_spotList", true);
                    // With CLEAR_TOP and NEW_TASK, an existing home activity in the task is
                    // brought forward and the activities above it are cleared; this screen then
                    // finishes itself.
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppHelper.startWithTransition(this, homeIntent, null);
                    supportFinishAfterTransition();
                })
                .subscribe(ok -> {}, Throwable::printStackTrace));
    }

    private void updateIntroText(boolean isLandscapeMode) {
        // In landscape the string resource must contain at least one newline; otherwise indexOf
        // returns -1 and the replace call throws.
        StringBuilder builder = new StringBuilder(getString(R.string.desc_intro_spot_title2));
        if (isLandscapeMode) {
            final int firstIndex = builder.toString().indexOf("\n");
            final int lastIndex = builder.toString().lastIndexOf("\n");
            // Swapping one character for one keeps the length, so lastIndex is still valid after
            // the first replace; with a single newline both indices match and the second replace
            // writes a space over the same position again.
            builder.replace(firstIndex, firstIndex+1, " ");
            builder.replace(lastIndex, lastIndex+1, " ");
        }

        mTextView.setText(builder);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateIntroText(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        updateSpaceHeight(newConfig);
        appBarHelper.applyMargins();
    }

    private void updateSpaceHeight(Configuration newConfig) {
        // Below API 21 the space keeps the height from its layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;

        // The cast requires the space to sit directly in a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v_space.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // landscape
            lp.height = (int) DensityUtils.dpToPx(this, 86);
        } else {
            // Portrait adds the system navigation bar height when the platform exposes that dimen;
            // getIdentifier returns 0 when it is missing, and the offset is then 0. For example,
            // at density 2.0, 86dp is 172px, and with a 96px bar the space becomes 268px.
            int baseHeight = (int) DensityUtils.dpToPx(this, 86);
            int id = App.appContext.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            int offset = id > 0 ? App.appContext.getResources().getDimensionPixelSize(id) : 0;
            lp.height = baseHeight + offset;
        }

        v_space.setLayoutParams(lp);
    }

    @Override
    public void setupActionBar(@NonNull ActionBar actionBar) {
        super.setupActionBar(actionBar);
        // Hides the title and replaces the up arrow with a white back icon.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_title_back_white);
    }

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);
        List<Spot> spots = AppHelper.getSpots();
        // Keeps at most the first three spots, so 5 spots give indexes 0 to 2; copying into a new
        // list detaches it from the subList view of the stored list.
        List<Spot> briefSpots = new ArrayList<>(spots.size() > 3 ? spots.subList(0, 3) : spots);
        rv_spots.setLayoutManager(new LinearLayoutManager(this));
        // Adds 8dp of spacing between rows through SpacingItemDecoration.
        rv_spots.addItemDecoration(new SpacingItemDecoration((int) DensityUtils.dpToPx(this, 8), 0, false));
        rv_spots.setItemAnimator(new DefaultItemAnimator());
        // The second argument is the layout used for each spot row.
        rv_spots.setAdapter(new BriefSpotAdapter(briefSpots, R.layout.layout_intro_spot_item2));
    }

    public class BriefSpotAdapter extends EmptyStateAdapter<Spot> {

        public BriefSpotAdapter(List<Spot> items, int emptyResourceId) {
            super(items, emptyResourceId);
            // A tap shows a progress dialog and starts enterSpot, which closes the dialog and
            // leaves the screen once its requests end.
            itemClickListener = (item, pos) -> {
                showProgressDialog(getString(R.string.msg_wait), false);
                enterSpot(item);
            };
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
            return new SpotViewHolder(itemView);
        }

        public class SpotViewHolder extends BindableItemViewHolder {
            public UnderLineTextView tv_name;
            public SpotViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            @Override
            public void bind(Object o) {
                // A null item leaves the row as it was, including any click listener from an
                // earlier binding of a recycled view.
                final Spot spot = (Spot) o;
                if (spot != null) {

                    tv_name.setText(spot.name);
                    // The listener is set on every bind so that a recycled row reports its current
                    // spot; getAdapterPosition gives the position at click time.
                    itemView.setOnClickListener(view -> {
                        if (itemClickListener != null)
                            itemClickListener.onItemClick(spot, getAdapterPosition());
                    });
                }
            }
        }
    }
}
