/*
 * Binds RewardActivity to its layout: the constructor looks up each required view, stores it in
 * the activity's public fields and sends clicks on the action button to close(). unbind() reverses
 * this, so it can be called only once per binding.
 */
package kr.co.priratra.neivee.control.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class RewardActivity_ViewBinding extends AppbarActivity_ViewBinding {
  public RewardActivity target;

  public View closeButton;

  @UiThread
  public RewardActivity_ViewBinding(RewardActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails when the view is missing or of another type; the quoted string names the
    // field in that error.
    target.iv_img_1 = Utils.findRequiredViewAsType(source, R.id.img_1, "field 'iv_img_1'", ImageView.class);
    target.iv_img_2 = Utils.findRequiredViewAsType(source, R.id.img_2, "field 'iv_img_2'", ImageView.class);
    target.iv_img_3 = Utils.findRequiredViewAsType(source, R.id.img_3, "field 'iv_img_3'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.title, "field 'tv_title'", TextView.class);
    target.tv_subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'tv_subtitle'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.description, "field 'tv_desc'", TextView.class);
    target.tv_info = Utils.findRequiredViewAsType(source, R.id.info, "field 'tv_info'", TextView.class);
    // This is the same action button whose label bindViews sets to the close text.
    closeButton = Utils.findRequiredView(source, R.id.action_button, "method 'close'");
    closeButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    RewardActivity target = this.target;
    // A second unbind throws because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_img_1 = null;
    target.iv_img_2 = null;
    target.iv_img_3 = null;
    target.tv_title = null;
    target.tv_subtitle = null;
    target.tv_desc = null;
    target.tv_info = null;

    // Removing the listener keeps the button from holding a reference to the activity after
    // unbinding.
    closeButton.setOnClickListener(null);
    closeButton = null;

    // The parent's bindings are cleared after this class's own.
    super.unbind();
  }
}
