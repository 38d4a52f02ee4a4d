/*
 * Shows where the reserved car is parked: a text label built from the spot and parking lot names,
 * and a web view that renders location HTML fetched from the API. onViewBound configures the web
 * view. onReservationLoaded fills the labels and starts a location request unless one is already
 * in flight, as tracked by the loading flag. showLocation renders the result or an error page and
 * appends the location description to the lot label, and each change to labels is followed by
 * updateLabel.
 */
package kr.co.priratra.neivee.control.check;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.network.api.ApiClient;
import app.check.ReturnItemFragment;
import app.check.ParkinglotCheckCallback;
import web.view.SilentWebChromeClient;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.CarLocation;
import kr.co.priratra.neivee.models.Parkinglot;
import kr.co.priratra.neivee.models.Reservation;
import kr.co.priratra.neivee.models.Spot;

public class ParkinglotCheckFragment extends ReturnItemFragment {
    public WebView    wv_location;
    public TextView tv_location;
    /**
     * Index 0 holds the spot name and index 1 the parking lot name, which showLocation later
     * extends with the location description.
     */
    public String[] labels = new String[2];
    /**
     * True while a location request is in flight, so repeated reservation callbacks do not start a
     * second one; cleared when the request terminates and again for each new view.
     */
    public boolean loading;
    public ParkinglotCheckFragment() {}
    @Override public int getTitleRes() {
        return R.string.title_check_parkinglot;
    }
    @Override public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_check_parkinglot, container, false);
    }
    @SuppressLint("SetJavaScriptEnabled")
    @Override public void onViewBound(final View view) {
        loading = false;
        wv_location.setBackgroundColor(Color.TRANSPARENT);
        FragmentActivity activity = getActivity();
        if (activity != null && wv_location != null) {
            // Scale 1 together with wide viewport and overview mode makes the page fit the view
            // width rather than open zoomed in.
            wv_location.setInitialScale(1);
            WebSettings s = wv_location.getSettings();
            s.setJavaScriptEnabled(true);
            s.setUseWideViewPort(true);
            s.setLoadWithOverviewMode(true);
            s.setBuiltInZoomControls(false);
            s.setDomStorageEnabled(true);
            s.setCacheMode(WebSettings.LOAD_NO_CACHE);
            if (Build.VERSION.SDK_INT >= 21) {
                // Lets a secure page load insecure subresources; the setting only exists from API
                // 21.
                s.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            if (Build.VERSION.SDK_INT >= 19) {
                String device = Build.PRODUCT;
                // These devices render the web view in software on API 24 to 26
                if (device.startsWith("star2lte") || device.startsWith("star2qlte") || device.startsWith("starqlte") || device.startsWith("starlte") ||
                        device.startsWith("zeroflte") || device.startsWith("zerolte") || device.startsWith("zenlte") ||
                        device.startsWith("herolte") || device.startsWith("heroqlte") || device.startsWith("hero2lte") || device.startsWith("hero2qlte") ||
                        device.startsWith("dreamlte") || device.startsWith("dreamqlte") ||
                        device.startsWith("dream2lte") || device.startsWith("dream2qlte") ||
                        device.startsWith("greatlte") || device.startsWith("greatqlte") ||
                        device.startsWith("crownlte") || device.startsWith("crownqlte") ||
                        device.startsWith("gracerlte")) {
                    // Outside API 24 to 26 the listed devices use the hardware layer like all
                    // other devices from API 19 on, while below API 19 every device gets a
                    // software layer.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                            Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                        wv_location.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    } else {
                        wv_location.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                } else {
                    wv_location.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            } else {
                wv_location.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        if (wv_location != null) {
            // Setting a plain WebViewClient keeps link navigation inside this view instead of
            // handing URLs to an external browser.
            wv_location.setWebViewClient(new WebViewClient());
        }
        if (wv_location != null) wv_location.setWebChromeClient(new SilentWebChromeClient());
    }
    @Override public void onReservationLoaded(@NonNull final Reservation reservation) {
        // Nothing is shown until the reservation is complete and has an assignment, whose id keys
        // the location request.
        if (!reservation.isIncomplete() && reservation.assignment != null) {
            if (!loading) {
                loading = true;
                Observable<CarLocation> locationSource = ApiClient.getInstance().getCarLocation(reservation.assignment.id);
                if (locationSource == null) {
                    throw new IllegalArgumentException();
                }
                // The request runs on an io thread and delivers on the main thread because
                // showLocation touches views; take keeps only the first location, and the
                // lifecycle binding ends the stream when the view is destroyed.
                addDisposable(locationSource
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .take(1)
                        .take(1)
                        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .doOnTerminate(() -> loading = false)
                        .subscribe(this::showLocation,
                                new ParkinglotCheckCallback(this, getContext()))
                );
            }
            Spot spot = reservation.assignment.spot;
            String spot_name = "";
            if (spot != null) {
                spot_name = spot.name;
            }
            Parkinglot parkinglot = reservation.assignment.parkinglot;
            String parkinglot_name = "";
            if (parkinglot != null) {
                parkinglot_name = parkinglot.name;
            }
            // Strips literal "null" text from the names; replace and replaceAll behave alike here
            // because "null" holds no regex metacharacters.
            spot_name = spot_name.replace("null", "");
            parkinglot_name = parkinglot_name.replaceAll("null", "");
            labels[0] = spot_name;
            labels[1] = parkinglot_name;
            updateLabel();
        }
    }
    /**
     * A missing html field becomes an error message, which is still wrapped and shown like normal
     * content; only a null location takes the error page path.
     */
    public final void showLocation(CarLocation location) {
        if (location != null) {
            StringBuilder sb = new StringBuilder();
            String html = location.html;
            if (html == null) {
                html = getString(R.string.html_error_msg, getString(R.string.error_not_exist_return_location));
            }
            sb.append(getString(R.string.html_content_wrapper,
                    getString(R.string.html_dummy_location) + html));
            if (wv_location != null) wv_location.loadDataWithBaseURL(null, sb.toString(), "text/html", "UTF-8", null);
            // Example: lot label "Lot 1" with desc "B2" becomes "Lot 1 B2"; a null desc gives "Lot
            // 1 null", which the next line turns into "Lot 1 " with a trailing space.
            labels[1] = labels[1] + " " + location.desc;
            labels[1] = labels[1].replaceAll("null", "");
            updateLabel();
        } else {
            if (wv_location != null) {
                wv_location.stopLoading();
                String errorPage = getString(R.string.html_errorpage, getString(R.string.error_not_exist_return_location));
                // Loading about:blank first clears whatever page is showing before the error page
                // replaces it.
                wv_location.loadUrl("about:blank");
                wv_location.loadDataWithBaseURL(null, errorPage, "text/html", "UTF-8", null);
                wv_location.invalidate();
            }
        }
    }
    public static void showLocationFor(ParkinglotCheckFragment fragment, CarLocation location) {
        fragment.showLocation(location);
    }

    /**
     * tv_location must be bound, so this only works between view binding and unbind.
     */
    public final void updateLabel() {
        tv_location.setText(getString(R.string.check_subject_parkinglot, labels[0], labels[1]));
    }
}
