/*
 * Runs a two-page flow for uploading a proof image for one spot: page 0 shows the spot's guide,
 * and page 1 previews the image. onCreate requires a positive spot_id extra and polls the stored
 * user. bindUser finds that spot, then publishes its guide URL and any existing proof through the
 * activity-scoped SelectionViewModel. Captures arrive from ImagePicker in onImageReady, and
 * onVerify uploads the file. A successful upload posts an expired TimeoutEvent. The subscription
 * made in onCreate turns that event into a confirmation dialog, which then routes to the next
 * sign-up step.
 */
package kr.co.priratra.neivee.control.start.signup.groups;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import app.network.api.ApiClient;
import app.network.api.ApiErrorHandler;
import app.spot.select.SelectionViewModel;
import app.ui.pager.PagerItem;
import app.util.common.AppUtils;
import app.util.common.CommonUtils;
import signup.IdentityPagerAdapter;
import app.event.bus.TimeoutEvent;
import app.event.bus.StatusFlagsEvent;
import app.event.bus.ClickEvent;
import app.event.bus.EventBus;
import app.async.AppPreferences;
import app.async.AppHelper;
import app.async.ActivityPoller;
import app.bitmap.ImagePicker;
import app.ui2.AppFileUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.FragmentPagerActivity;
import kr.co.priratra.neivee.control.start.signup.SignUpCompletedActivity;
import kr.co.priratra.neivee.control.start.signup.creditcard.CreditCardRegisterActivity;
import kr.co.priratra.neivee.control.start.signup.license.LicenseRegisterActivity;
import kr.co.priratra.neivee.models.Spot;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.ui.SwipeOptionalViewPager;

public class GroupRegistrationActivity extends FragmentPagerActivity<SwipeOptionalViewPager, IdentityPagerAdapter> implements ImagePicker.Callback {

    public ProgressBar mProgressBar;

    public Button btn_capture;

    public Button btn_recapture;

    public Button btn_verify;

    /**
     * Holds the image to upload or preview. It is set only in onImageReady, either from a capture
     * or from the spot's stored proof URL.
     */
    @Nullable
    public Uri captureUri;

    /**
     * Watches AppPreferences.observeUser. It is started at the end of onCreate and stopped in
     * onDestroy.
     */
    public ActivityPoller<User> userObserver;

    /**
     * Created in initToolbar. onActivityResult, onRequestPermissionsResult and onResumeFragments
     * call it directly, so initToolbar must have run before any of them.
     */
    public ImagePicker captureHelper;

    public long userId;
    public long spotId;
    /**
     * These flags are filled by bindUser and read by the TimeoutEvent dialog to choose the next
     * screen.
     */
    public boolean licenseRegistered;
    public boolean cardRegistered;
    /**
     * Holds AppUtils.isOfLicenseAge for the user's birthday. It is used together with
     * licenseRegistered.
     */
    public boolean isUnderage;
    /**
     * Carries the guide URL as its label and the image as its uri. The two pager pages read these
     * same fields, label and uri, from the Selection2 they receive.
     */
    public SelectionViewModel verifyViewModel;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_register_community);
    }

    @Override
    public void onAdapterCreated() {
        // The page order is fixed: index 0 is the guide and index 1 is the preview.
        // handleBackPress, updateButtons and onImageReady all rely on these indices.
        adapter.addItems(new PagerItem[]{new PagerItem(GroupRegisterInfoFragment.class, new Bundle(), null, 0)});
        adapter.addItems(new PagerItem[]{new PagerItem(GroupImageVerifyingFragment.class, new Bundle(), null, 0)});
    }

    @Override
    public void initPager() {
        super.initPager();
        // Toolbar and buttons are set for the restored position right away, since a jump without
        // animation may not raise a page-change callback.
        viewPager.setCurrentItem(currentPosition, false);
        onPageSelected(currentPosition);
    }

    public final void handleBackPress() {
        // Back on the preview returns to the guide. Back on the guide leaves the activity: it
        // finishes if opened from profile settings, and otherwise navigates up.
        if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0);
        } else {
            boolean fromSettings = getIntent().getBooleanExtra("from_profile_settings", false);
            if (fromSettings) {
                supportFinishAfterTransition();
            } else {
                navigateUpToParent();
            }
        }
    }

    @Override
    public void onStep(int id) {
        // Step ids 1 to 4 show the wait dialog; other ids are ignored. onError dismisses the
        // dialog for the same ids.
        switch (id) {
            case 1:
            case 2:
            case 3:
            case 4:
                showProgressDialog(getString(R.string.msg_wait), false);
                break;
        }
    }

    @Override
    public void onSinglePageSelected(int position) {
        updateToolbar(position);
        updateButtons(position);
    }

    public final void updateButtons(int position) {
        // Page 0 offers only capture. Page 1 offers recapture and verify.
        btn_capture.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        btn_recapture.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        btn_verify.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }

    public void updateToolbar(int position) {
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(position == 0 ? R.drawable.ic_menu_close
                    : R.drawable.ic_title_back_dark);
        }

        if (mProgressBar != null) {
            // Integer division spreads 100 across the pages: with 2 pages, max = 50, so page 0
            // shows 50 and page 1 shows 100. With 3 pages the last one would reach only 99.
            int max =  100 / adapter.getCount();
            mProgressBar.setProgress((position + 1) * max);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the picker can handle the camera result.
        captureHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        spotId = getIntent().getLongExtra("spot_id", 0L);
        // With a missing or non-positive spot_id the activity closes before any subscription or
        // poller is set up.
        if (spotId <= 0L) {
            finish();
            return;
        }

        // Reacts to any expired TimeoutEvent, not only this spot's, until destroy. uploadImage
        // posts one after a successful upload.
        addDisposable(EventBus.instance.ofType(TimeoutEvent.class).compose(
                bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(ev -> {
                    if (ev.expired) {
                        showAlertDialogWithButtons(getString(R.string.alert_success_upload_group_image2),
                                R.string.confirm, 0, true, null, null, dialog -> {
                                    boolean fromSettings = getIntent().getBooleanExtra("from_profile_settings", false);
                                    if (fromSettings) {
                                        supportFinishAfterTransition();
                                    } else {
                                        // Routing order: license registration (when unregistered
                                        // and isUnderage), then card registration, then the
                                        // completion screen. In every case this activity finishes
                                        // afterwards.
                                        if (!licenseRegistered && isUnderage) {
                                            AppHelper.startWithTransition(this, new Intent(
                                                    getApplicationContext(), LicenseRegisterActivity.class), null);
                                        } else if (!cardRegistered) {
                                            AppHelper.startWithTransition(this, new Intent(
                                                    getApplicationContext(), CreditCardRegisterActivity.class), null);
                                        } else {
                                            Intent intent = new Intent(getApplicationContext(), SignUpCompletedActivity.class);
                                            // CLEAR_TOP with NEW_TASK removes any activities above
                                            // an existing SignUpCompletedActivity in its task, so
                                            // the completion screen ends up on top.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            AppHelper.startWithTransition(this, intent, null);
                                        }

                                        supportFinishAfterTransition();
                                    }
                                });
                    }
                }));

        verifyViewModel = ViewModelProviders.of(this).get(SelectionViewModel.class);

        userObserver = new ActivityPoller<User>(this) {

            @Override
            public void onResult(@Nullable User me) {
                // A missing or logged-out user closes the flow. Any other user is applied through
                // bindUser on each result.
                if (me != null && !me.isLoggedOut()) {
                    bindUser(me);
                } else {
                    closeActivity();
                }
            }

            @NonNull
            @Override
            public User fallback() {
                return new User();
            }

            @NonNull
            @Override
            public Observable<User> source() {
                return AppPreferences.observeUser();
            }
        };

        userObserver.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (captureHelper != null) {
            captureHelper.scheduleCleanup(this);
        }

        if (userObserver != null) {
            userObserver.stop();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handleBackPress();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        updateToolbar(position);
        updateButtons(position);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        captureHelper.onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        captureHelper.resetPermissionFlag();
    }

    public void onVerify() {
        boolean startVerify = true;

        if (captureUri == null) {
            showAlertDialog(getString(R.string.alert_err_capture_not_exist2));
            startVerify = false;
        } else {
            // A remote image is the proof that was already uploaded
            String scheme = captureUri.getScheme();
            if (!TextUtils.isEmpty(scheme) && scheme.toLowerCase().startsWith("http")) {
                showAlertDialog(getString(R.string.alert_err_capture_same_image));
                startVerify = false;
            }
        }

        if (startVerify) {
            showProgressDialog(getString(R.string.msg_wait), false);

            // When the uri cannot be turned into a file, uploadImage is still called, with a null
            // body.
            File file = captureUri != null ? AppFileUtils.getFileFromUri(this, captureUri) : null;
            RequestBody imageBody = file != null ? RequestBody.create(MediaType.parse("image/*"), file) : null;
            uploadImage(imageBody);
        }
    }

    public void startCapture() {
        if (captureHelper != null) {
            captureHelper.selectSource(ImagePicker.ImageSource.CAMERA);
        }
    }

    @NonNull
    @Override
    public IdentityPagerAdapter createAdapter() {
        return new IdentityPagerAdapter(this);
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);
        captureHelper = new ImagePicker(this, ImagePicker.ImageType.SPOTCARD, true, false);
    }

    @NonNull
    @Override
    public SwipeOptionalViewPager createViewPager() {
        return findViewById(R.id.viewpager);
    }

    public final void bindUser(@NonNull User me) {
        userId = me.id;
        licenseRegistered = me.hasLicense();
        cardRegistered = me.isCreditCardRegistered();
        // birthday is passed as-is to isOfLicenseAge, and the result is stored in isUnderage.
        isUnderage = AppUtils.isOfLicenseAge(this, me.birthday);

        Spot currentSpot = null;
        // Linear search of the user's spots for spotId. When no spot matches, or the user id is
        // not positive, the activity closes.
        if (me.spots != null && me.spots.size() >= 1 && spotId > 0L) {
            for (Spot spot : me.spots) {
                if (spot.id == spotId) {
                    currentSpot = spot;
                    break;
                }
            }
        }

        if (currentSpot == null || userId <= 0L) {
            finish();
            return;
        }

        if (verifyViewModel != null) {
            verifyViewModel.setLabel(currentSpot.verification_guide_url);
        }

        String imageUrl = currentSpot.proof;
        // found is true when there is no proof: an empty value or the literal text "null". Only a
        // real proof URL is previewed. Its http(s) scheme means onVerify refuses it until the user
        // recaptures.
        boolean found = TextUtils.isEmpty(imageUrl) || "null".equals(imageUrl);
        if (!found) {
            onImageReady(Uri.parse(imageUrl));
        }
    }

    @Override
    public void onIndexChanged(int status) {
        super.onIndexChanged(status);
        // Status 0 sends two app broadcasts whose actions are read from string resources.
        if (status == 0) {
            sendBroadcast(new Intent(getString(R.string.intent_action_signup_instantiated)));
            sendBroadcast(new Intent(getString(R.string.intent_action_group_verify)));
        }
    }

    @Override
    public void onImageReady(Uri image) {
        captureUri = image;

        if (verifyViewModel != null) {
            verifyViewModel.setUri(image);
        }

        // The pager jumps only from the guide page, so a recapture on page 1 just refreshes the
        // preview in place.
        if (viewPager.getCurrentItem() == 0) {
            viewPager.setCurrentItem(1, false);
        }
    }

    @Override
    public void onError(int status) {
        // Every listed status dismisses the wait dialog; other statuses leave it alone.
        switch (status) {
            case 1:
            case 3:
            case 4:
                dismissProgressDialog();
                break;

            case 2:
                dismissProgressDialog();
                break;
        }
    }

    public void uploadImage(RequestBody proofBody) {
        // The request runs on the io scheduler and is disposed on destroy. doOnTerminate dismisses
        // the wait dialog on both success and error. On success the returned proof is saved, and
        // three events are posted. The expired TimeoutEvent triggers the dialog subscribed in
        // onCreate.
        addDisposable(CommonUtils.onMainThreadRetried(ApiClient.getInstance().uploadSpotVerification(userId, spotId, proofBody)
                .subscribeOn(Schedulers.io()), 1L)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))

                .doOnTerminate(this::dismissProgressDialog)
                .subscribe(spot -> {
                    AppPreferences.setSpotProof(spotId, spot.proof);

                    TimeoutEvent timeout = new TimeoutEvent(spotId);
                    timeout.expired = true;
                    EventBus.instance.subject.onNext(timeout);

                    StatusFlagsEvent config = new StatusFlagsEvent();
                    config.enabled = true;
                    EventBus.instance.subject.onNext(config);

                    EventBus.instance.subject.onNext(new ClickEvent());

                }, new ApiErrorHandler(this) {
                    @Override
                    public void handleError(boolean tokenValid, kr.co.priratra.neivee.models.response.Error error, Throwable err) {
                        // An alert appears only when tokenValid is true. Other cases are left to
                        // ApiErrorHandler.
                        if (tokenValid) {
                            GroupRegistrationActivity.this.showAlertDialog(getString(R.string.alert_failed_upload_group_image));
                        }
                    }
                }));
    }
}
