/*
 * Extends the base app-bar binding with GroupRegistrationActivity's progress bar and three
 * buttons. Capture and recapture both call startCapture, and verify calls onVerify, each through a
 * debouncing click listener. unbind clears the fields, detaches the listeners and then calls
 * super.unbind. A second unbind throws.
 */
package kr.co.priratra.neivee.control.start.signup.groups;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class GroupRegistrationActivity_ViewBinding extends AppbarActivity_ViewBinding {
    public GroupRegistrationActivity activityTarget;

    /**
     * The button views are kept so unbind can remove their click listeners after the activity's
     * fields are cleared.
     */
    public View btnCaptureView;
    public View btnRecaptureView;
    public View btnVerifyView;

    @UiThread
    public GroupRegistrationActivity_ViewBinding(GroupRegistrationActivity target, View source) {
        super(target, source);
        this.activityTarget = target;

        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);

        // findRequiredView throws when the id is missing from the layout. The description string
        // names the field and method in that error.
        View btnCaptureView = Utils.findRequiredView(source, R.id.btn_capture, "field 'btn_capture' and method 'startCapture'");
        target.btn_capture = Utils.castView(btnCaptureView, R.id.btn_capture, "field 'btn_capture'", Button.class);
        this.btnCaptureView = btnCaptureView;

        // ButterKnife's debouncing listener ignores a click that follows another too closely, so a
        // double tap cannot start two captures.
        btnCaptureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.startCapture();
            }
        });

        View btnRecaptureView = Utils.findRequiredView(source, R.id.btn_recapture, "field 'btn_recapture' and method 'startCapture'");
        target.btn_recapture = Utils.castView(btnRecaptureView, R.id.btn_recapture, "field 'btn_recapture'", Button.class);
        this.btnRecaptureView = btnRecaptureView;

        btnRecaptureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.startCapture();
            }
        });

        View btnVerifyView = Utils.findRequiredView(source, R.id.btn_verify, "field 'btn_verify' and method 'onVerify'");
        target.btn_verify = Utils.castView(btnVerifyView, R.id.btn_verify, "field 'btn_verify'", Button.class);
        this.btnVerifyView = btnVerifyView;

        // Debouncing here keeps a double tap from calling onVerify twice and starting two uploads.
        btnVerifyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onVerify();
            }
        });
    }

    @Override
    public void unbind() {
        GroupRegistrationActivity target = this.activityTarget;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // activityTarget is separate from the base class's own target. It is nulled here and also
        // guards against a repeated unbind.
        this.activityTarget = null;

        target.mProgressBar = null;
        target.btn_capture = null;
        target.btn_recapture = null;
        target.btn_verify = null;

        this.btnCaptureView.setOnClickListener(null);
        this.btnCaptureView = null;
        this.btnRecaptureView.setOnClickListener(null);
        this.btnRecaptureView = null;
        this.btnVerifyView.setOnClickListener(null);
        this.btnVerifyView = null;

        // The base bindings are cleared last, after this class's views and listeners.
        super.unbind();
    }
}
