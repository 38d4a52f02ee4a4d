/*
 * Shows a preview of the image held by the current selection. The layout is inflated in
 * createView, and the generated binding fills iv_preview. Each onSelected call then has Glide load
 * the selection's uri into that view, center-cropped and with 8 dp rounded corners.
 */
package kr.co.priratra.neivee.control.start.signup.groups;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.spot.select.SelectionFragment;
import app.spot.select.Selection2;
import app.async.AppHelper;

import common.util.display.DensityUtils;

import kr.co.priratra.neivee.R;

public class GroupImageVerifyingFragment extends SelectionFragment {

    public ImageView iv_preview;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_group_image_verify, container, false);
    }

    @Override
    public void onSelected(@NonNull Selection2 selection) {
        Uri imageUri = selection.uri;
        Context context = getContext();

        // With no context (fragment not attached) or no uri, nothing loads and any earlier preview
        // stays as it was.
        if (context == null || imageUri == null) {
            return;
        }

        // 8 dp becomes whole pixels through the int cast, e.g. 8 × 2.625 = 21.0 → 21 px.
        // skipMemoryCache makes each call decode the image again instead of reusing a bitmap held
        // in memory for the same uri.
        AppHelper.getGlideRequests(this).load(imageUri).transform(new Transformation[]{
                new CenterCrop(), new RoundedCorners((int) DensityUtils.dpToPx(context, 8f))})
                .skipMemoryCache(true).into(iv_preview);
    }
}
