/*
 * Binds the pager and the position marker of ImageViewPagerActivity from the layout by id, and
 * fails if a view is missing or has the wrong type. unbind clears both fields and the target, so a
 * second unbind throws.
 */
package kr.co.priratra.neivee.control.car.images;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;
import kr.co.priratra.neivee.ui.CarPositionView;

public class ImageViewPagerActivity_ViewBinding extends AppbarActivity_ViewBinding {
    public ImageViewPagerActivity target;

    @UiThread
    public ImageViewPagerActivity_ViewBinding(ImageViewPagerActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
        target.v_position = Utils.findRequiredViewAsType(source, R.id.v_position, "field 'v_position'", CarPositionView.class);
    }

    @Override public void unbind() {
        ImageViewPagerActivity target = this.target;
        // A null target means unbind already ran once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPager = null;
        target.v_position = null;
        super.unbind();
    }
}
