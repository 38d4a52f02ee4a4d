/*
 * Lists downloadable coupons in a swipe-refresh grid and registers the one the user taps. A
 * RecyclerController loads getDownloadableCoupons and reports the count to CouponsActivity. Rows
 * flagged canRegister first open TermsWithCouponActivity, whose OK result comes back through
 * onActivityResult. Other rows register at once. registerCoupon calls getCouponInstances and, on
 * success, posts LoadEvent(true) so the activity flags tabs for refresh; onToggled and
 * setMenuVisibility turn that flag into a reload when this tab is shown.
 */
package kr.co.priratra.neivee.control.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.buffer.ItemBuffer;
import app.base.callback.VisibilityListener;
import app.base.fragment.SwipeRefreshFragment;
import app.coupon.CouponListAdapter;
import app.event.bus.EventBus;
import app.event.bus.LoadEvent;
import app.network.api.ApiClient;
import app.network.api.ApiErrorHandler;
import app.ui2.ToastWrapper;
import app.async.AppHelper;
import app.util.common.CommonUtils;

import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.recycler.RecyclerController;
import kr.co.priratra.neivee.models.Coupon;

import retrofit2.HttpException;

public class CouponsFragment extends SwipeRefreshFragment<List<Coupon>> implements VisibilityListener {
    public static final String ACTIVATED = "activated";

    /**
     * Request code for the terms screen; onActivityResult only acts on results carrying it.
     */
    public static final int REQ_TERMS = 1;

    public RecyclerController<Coupon, List<Coupon>> couponList;

    public boolean needsRefresh = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs an OK result with data; the coupon_id extra defaults to 0, which is skipped.
        if (requestCode == REQ_TERMS && resultCode == Activity.RESULT_OK && data != null) {
            long couponId = data.getLongExtra("coupon_id", 0);
            if (couponId > 0) registerCoupon(couponId);
        }
    }

    @Override
    public void onDestroyView() {
        // The controller was built from this view, so it is released before the view goes away;
        // the new controller comes from onViewCreated.
        if (couponList != null) {
            couponList.release();
        }
        super.onDestroyView();
    }

    public void onMoveCouponAdding() {
        Intent intent = new Intent(getActivity(), CouponRegisterActivity.class);
        AppHelper.startWithTransition(this.getContext(), intent, null);
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_active_coupons, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        couponList = new RecyclerController<Coupon, List<Coupon>>(getContext(), view) {
            @NonNull
            @Override
            public RecyclerView.Adapter createAdapter(List resultList) {
                CouponListAdapter adapter = new CouponListAdapter(CouponsFragment.this.getContext(), resultList, R.layout.layout_coupon_row);
                // Rows with canRegister true go through the terms screen first; all other rows
                // register immediately.
                adapter.cellListener = (couponId, title, canRegister, url) -> {
                    if (canRegister) {
                        if (CouponsFragment.this.getActivity() != null) {
                            Intent intent = new Intent(CouponsFragment.this.getActivity().getApplicationContext(), TermsWithCouponActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("coupon_id", couponId);
                            // Started from the fragment rather than the activity, so the result
                            // reaches this fragment's onActivityResult.
                            CouponsFragment.this.startActivityForResult(intent, REQ_TERMS);
                        }
                    } else {
                        CouponsFragment.registerCouponById(CouponsFragment.this, couponId);
                    }
                };
                return adapter;
            }

            @Override
            public List toItems(List responseData) {
                List coupons = responseData;
                // Assumes the host is CouponsActivity, otherwise ClassCastException; the list
                // passes through unchanged.
                if (CouponsFragment.this.getActivity() != null)
                    ((CouponsActivity)CouponsFragment.this.getActivity()).updateTabTitle(coupons != null? coupons.size(): 0);
                return coupons;
            }

            @Override
            public Observable<List<Coupon>> createObservable() {
                return ApiClient.getInstance().getDownloadableCoupons();
            }

            @NonNull
            @Override
            public ItemBuffer<Coupon> createDataSource() {
                return new ItemBuffer<>();
            }

            // Get the span size of a coupon item
            @Override
            public int getSpanSize(int position, int spanCount) {
                // For no result item if adapter's item count is equal to zero and the position is zero
                if (getItemCount() == 0 && position == 0) return spanCount;
                else return 1;
            }
        };
        couponList.directErrors = false;
        couponList.setUp();

        swipeRefresh.attachController(couponList);

        // Only a visible tab loads right away; a hidden tab waits for setMenuVisibility.
        if (isMenuVisible()) {
            swipeRefresh.startRefresh();
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getView() != null) {
            // A pending flag from onToggled is consumed once, with a full refresh, when the tab
            // becomes visible. Otherwise the controller decides. Nothing runs before the view
            // exists, because swipeRefresh and couponList are set up in onViewCreated.
            if (needsRefresh && menuVisible) {
                needsRefresh = false;
                swipeRefresh.startRefresh();
            } else {
                if (couponList != null) couponList.refreshIfNeeded(menuVisible);
            }
        }
    }

    @Override
    public void onToggled(boolean show) {
        // Only records the request; the refresh happens in setMenuVisibility, and onToggled(false)
        // cancels a pending one.
        needsRefresh = show;
    }

    public final void registerCoupon(long couponId) {
        showProgress(getString(R.string.msg_downloading_coupon), false);

        Observable observer = ApiClient.getInstance().getCouponInstances(couponId);
        if (observer != null) {
            // Bound to DETACH, so a response arriving after the fragment detaches is dropped.
            addDisposable(CommonUtils.onMainThreadRetried(observer.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
                    .compose(this.bindUntilEvent(FragmentEvent.DETACH))
                    .subscribe(list -> {
                        dismissProgress();

                        if (CouponsFragment.this.getActivity() != null) {
                            AlertDialog dialog = new AlertDialog.Builder(CouponsFragment.this.getActivity())
                                    .setMessage(R.string.alert_success_register_coupon)
                                    .setNeutralButton(R.string.confirm, null)
                                    .create();
                            // The LoadEvent is deferred until the dialog is dismissed. Without an
                            // activity it is posted immediately.
                            dialog.setOnDismissListener(dialog1 -> EventBus.instance.subject.onNext(new LoadEvent(true)));
                            dialog.show();
                        } else {
                            EventBus.instance.subject.onNext(new LoadEvent(true));
                        }
                    }, new ApiErrorHandler(this.getContext()) {
                        @Override
                        public void handleError(boolean networkError, kr.co.priratra.neivee.models.response.Error errorBody, Throwable error) {
                            // Progress is dismissed for every error. Only a 404, seen in the error
                            // body or the HTTP exception, while networkError is true shows the
                            // invalid-or-duplicate toast; other errors show nothing here.
                            dismissProgress(CouponsFragment.this);
                            if (networkError) {
                                if ((errorBody != null && errorBody.code == 404) || (error instanceof HttpException && ((HttpException) error).code() == 404)) {
                                    if (CouponsFragment.this.getActivity() != null) {
                                        ToastWrapper.createToast(CouponsFragment.this.getActivity()
                                                , CouponsFragment.this.getString(R.string.toast_invalid_or_duplicated_coupon_code)
                                                , true
                                                , 0).show();
                                    }
                                }
                            }
                        }
                    }));
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Static entry point used by the adapter's row listener to start registration on a given
     * fragment.
     */
    public static void registerCouponById(CouponsFragment fragment, long couponId) {
        fragment.registerCoupon(couponId);
    }

    public static void dismissProgress(CouponsFragment fragment) {
        fragment.dismissProgress();
    }
}
