/*
 * Guides the user through taking one photo and then uploading it for the first spot. onViewBound
 * wires the button to the camera through imagePicker. The host's activity and permission results
 * are forwarded to the picker, which reports back through onStep, onImageReady and onError.
 * captureUri is the only state shared between taking the photo and uploading it. canRetry reads it
 * to let the step go on, and reset turns it into a file and uploads it.
 */
package kr.co.priratra.neivee.control.group;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.schedulers.Schedulers;

import app.async.AppHelper;
import app.async.AppPreferences;
import app.base.callback.Refreshable;
import app.base.callback.StateProvider;
import app.base.fragment.BaseFragment;
import app.bitmap.ImagePicker;
import app.event.bus.EventBus;
import app.event.bus.TimeoutEvent;
import app.fenvodor.SpotImageLoadListener;
import app.network.api.ApiClient;
import app.ui2.AppFileUtils;
import app.util.common.CommonUtils;

import java.io.File;

import kr.co.priratra.neivee.R;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Sign-up step of SignupStepsActivity that proves the user belongs to the spot: the user takes a
 * photo of the proof, and the next button uploads it as the verification of the user's first
 * spot. A finished upload posts an expired TimeoutEvent, which moves the host on.
 */
public class SpotVerifyingFragment extends BaseFragment implements StateProvider, Refreshable, ImagePicker.Callback {
    /**
     * Shows the captured photo, which onImageReady loads into it through Glide.
     */
    public ImageView iv_preview;
    public View iv_default;
    public TextView btn_upload;

    /**
     * Stays null until onImageReady. Both canRetry and reset read it, and a later photo replaces
     * the earlier one.
     */
    @Nullable
    public Uri captureUri;
    /**
     * Created in onViewBound. The forwarding callbacks check it for null because results can
     * arrive before the view is bound.
     */
    public ImagePicker imagePicker;

    /** The upload button offers a new photo once one has been taken. */
    public static void setUploadLabel(SpotVerifyingFragment fragment, boolean captured) {
        // btn_upload is only assigned in onViewBound, so before that this call changes nothing.
        if (fragment.btn_upload != null) {
            fragment.btn_upload.setText(captured ? R.string.upload_recapture : R.string.upload_capture);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_spot_verifying, container, false);
    }

    @Override
    public void onViewBound(View view) {
        iv_preview = view.findViewById(R.id.iv_preview);
        iv_default = view.findViewById(R.id.iv_default);
        btn_upload = view.findViewById(R.id.btn_upload);
        // The fragment passes itself as the picker's Callback, so onStep, onImageReady and onError
        // all arrive here.
        imagePicker = new ImagePicker(this, ImagePicker.ImageType.SPOTCARD, true, false);
        // Only the camera is offered. Each tap can produce a new photo that overwrites captureUri.
        btn_upload.setOnClickListener(v -> imagePicker.selectSource(ImagePicker.ImageSource.CAMERA));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker started the capture, so it needs the result to finish it.
        if (imagePicker != null) imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers go to the picker too, because it asked for them.
        if (imagePicker != null) imagePicker.onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    public void refresh() {
        // Only the picker's permission flag is reset here. The photo and the preview stay as they
        // are.
        if (imagePicker != null) imagePicker.resetPermissionFlag();
    }

    @Override
    public void onStep(int stepResId) {
        // stepResId is not used, so every step shows the same non-cancellable wait message until
        // onImageReady or onError dismisses it.
        showProgress(getString(R.string.msg_wait), false);
    }

    @Override
    public void onImageReady(Uri uri) {
        dismissProgress();
        captureUri = uri;
        AppHelper.getGlideRequests(this).load(uri).listener(new SpotImageLoadListener(this)).into(iv_preview);
    }

    @Override
    public void onError(int resId) {
        // Only the progress is closed. resId is not shown, and any earlier photo stays in
        // captureUri.
        dismissProgress();
    }

    /** Ready once a photo has been taken; otherwise the user is asked to take one. */
    @Override
    public boolean canRetry() {
        // Returns false with an alert when no photo exists, so the step cannot move on without
        // one.
        if (captureUri == null) showAlert(getString(R.string.alert_err_capture_not_exist2));
        return captureUri != null;
    }

    @Override
    public boolean hasMore() {
        // This step never has further pages.
        return false;
    }

    /** Uploads the photo. */
    @Override
    public void reset() {
        // If the uri cannot be turned into a file, the same alert as in canRetry is shown and no
        // request is made.
        File file = AppFileUtils.getFileFromUri(getContext(), captureUri);
        if (file == null) {
            showAlert(getString(R.string.alert_err_capture_not_exist2));
            return;
        }
        // The id is read once and captured by the lambda, so the stored proof and the posted event
        // use the same spot.
        long spotId = AppPreferences.getFirstSpotId();
        showProgress(getString(R.string.msg_wait), false);
        // The request runs on the io scheduler and results come back on the main thread. It is
        // bound until DETACH so a detached fragment gets no callback. doOnTerminate closes the
        // progress on both success and error.
        addDisposable(CommonUtils.onMainThreadRetried(ApiClient.getInstance().uploadSpotVerification(AppPreferences.getUserId(), spotId,
                RequestBody.create(MediaType.parse("image/*"), file)).subscribeOn(Schedulers.io()), 1L)
                .compose(bindUntilEvent(FragmentEvent.DETACH))
                .doOnTerminate(this::dismissProgress)
                .subscribe(spotImage -> {
                    // Stores the returned proof under this spot's id.
                    AppPreferences.setSpotProof(spotId, spotImage.proof);
                    TimeoutEvent uploaded = new TimeoutEvent(spotId);
                    uploaded.expired = true;
                    // The event goes onto the shared subject, so every subscriber sees it, not
                    // only the host.
                    EventBus.instance.subject.onNext(uploaded);
                }, error -> {
                    // On failure the photo is kept, so the user can press next again without
                    // taking a new one.
                    error.printStackTrace();
                    showAlert(getString(R.string.alert_failed_upload_group_image));
                }));
    }

    public final void showAlert(CharSequence message) {
        // With no activity (after detach) no dialog is shown.
        if (getActivity() != null) {
            new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(R.string.confirm, null).show();
        }
    }
}
