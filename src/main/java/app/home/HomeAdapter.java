package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.banner.BannerActionListener;
import app.base.callback.Dismissible;
import app.ui.adapter.BindableItemViewHolder;
import app.ui.adapter.EmptyStateAdapter;
import app.ui.adapter.ItemOpenListener;

import java.util.Calendar;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.home.CarItemPresenter;
import kr.co.priratra.neivee.control.home.EmptyHomeViewHolder;
import kr.co.priratra.neivee.control.home.banner.BannerPresenter;
import kr.co.priratra.neivee.models.Car;

/**
 * Renders the home list, where each HomeItem holds a car or a list of banners. Items with banners
 * get a separate view type and a banner layout built here. Other items go through the base
 * adapter, which creates CarViewHolder rows. An empty list shows a network-error layout whose
 * button asks the hosting Dismissible for more. Fields set on the adapter (calendar, weekend flag,
 * click listeners, error state) are read by the holders when they are created or bound, so they
 * must be set beforehand.
 */
public class HomeAdapter extends EmptyStateAdapter<HomeItem> {
    /**
     * Returned for banner items; it must not collide with the view types the base adapter returns.
     */
    public static final int VIEWTYPE_BANNER = 50;

    public Dismissible homeActions;

    public boolean showError = false;
    public boolean hasData = false;
    public boolean useWeekendSort = false;

    public Calendar calendar;
    public ItemOpenListener<Car> carClickListener;
    public BannerActionListener bannerListener;

    public HomeAdapter(Context context, List<HomeItem> items, int resource) {
        super(items, resource);
        // Only a context that implements Dismissible gets the empty-row button action; otherwise
        // homeActions stays null and the button does nothing.
        if (context instanceof Dismissible) {
            homeActions = (Dismissible) context;
        }
        // hasData starts true, so the empty row's first state flag is false until the owner clears
        // hasData.
        hasData = true;
    }

    @Override
    public int getItemViewType(int position) {
        HomeItem item = getItem(position);
        // An item with a non-null banner list is a banner row even if it also has a car; a null
        // item falls back to the base type.
        if (item != null && item.banners != null) return VIEWTYPE_BANNER;
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof EmptyHomeViewHolder) {
            EmptyHomeViewHolder emptyVH = (EmptyHomeViewHolder) holder;
            emptyVH.setState(!hasData, showError);
            // A fresh listener is set on every bind, replacing the previous one.
            emptyVH.btn_action.setOnClickListener(v -> {
                if (homeActions != null) homeActions.onReachEnd();
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEWTYPE_BANNER) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_banner, parent, false);
            return new BannerViewHolder(itemView);
        }
        // Every other view type, including the empty state, is created by the base adapter.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return new CarViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder createEmptyViewHolder(@NonNull ViewGroup parent) {
        return new EmptyHomeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_network_error, parent, false));
    }

    @Override
    public boolean showsEmptyView() {
        return true;
    }

    public class BannerViewHolder extends BindableItemViewHolder {
        public BannerPresenter presenter;

        public BannerViewHolder(View itemView) {
            super(itemView);
            presenter = new BannerPresenter(itemView.getContext(), itemView);
            // The listener is copied only when the holder is built, so it has to be set on the
            // adapter before banner rows are created.
            if (bannerListener != null) {
                if (presenter.adapter != null) presenter.adapter.clickListener = bannerListener;
            }
        }

        @Override
        public void bind(Object object) {
            HomeItem item = (HomeItem) object;
            // The weekend flag also puts banners in image-only mode.
            presenter.setImageOnly(useWeekendSort);
            presenter.accept(item.banners);
        }
    }

    public class CarViewHolder extends BindableItemViewHolder {
        public CarItemPresenter presenter;

        public CarViewHolder(View itemView) {
            super(itemView);
            presenter = new CarItemPresenter(itemView.getContext(), itemView, false);
        }

        @Override
        public void bind(Object object) {
            HomeItem item = (HomeItem) object;
            // Without a calendar nothing is bound, so a recycled row keeps its previous content
            // and click listener.
            if (calendar != null) {
                presenter.now = calendar;
                presenter.mScheduleView.setStartDate(presenter.now);
                presenter.imageHidden = useWeekendSort;
                presenter.accept(item.car);
                itemView.setOnClickListener(v -> {
                    if (carClickListener != null) {
                        // getAdapterPosition is read at click time, so it gives the row's current
                        // position rather than the one at bind time.
                        carClickListener.onItemOpen(item.car, getAdapterPosition(), presenter.getSharedElements(), presenter.noAvailableTime);
                    }
                });
            }
        }
    }
}
