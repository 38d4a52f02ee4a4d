package app.fenvodor;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.group.SpotVerifyingFragment;

/**
 * Glide request listener that updates a SpotVerifyingFragment as a spot image loads. On success it
 * hides the default image and, if the fragment holds a captured uri and a drawable arrived, sets
 * the upload label. On failure it shows the default image again and resets the upload button text.
 * Both callbacks return false, so Glide still applies the result or the error to the target.
 */
public class SpotImageLoadListener implements RequestListener {
    public final SpotVerifyingFragment fragment;

    public SpotImageLoadListener(SpotVerifyingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        fragment.iv_default.setVisibility(View.GONE);
        // The label changes only for a captured photo; a successful load without captureUri just
        // hides the default image.
        if (fragment.captureUri != null && drawable != null) {
            SpotVerifyingFragment.setUploadLabel(fragment, true);
        }
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        fragment.iv_default.setVisibility(View.VISIBLE);
        TextView btn_upload = fragment.btn_upload;
        // The upload button may be null, so it is checked before its text is reset.
        if (btn_upload != null) btn_upload.setText(R.string.upload_capture);
        return false;
    }
}
