/*
 * Binds ShareActivity to its layout: it stores the head text view in tv_head and sends clicks on
 * the share button to onSharing(), on top of the parent drawer binding. unbind() undoes this once
 * and then clears the parent's bindings.
 */
package kr.co.priratra.neivee.control.share;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.main.DrawerMenuActivity_ViewBinding;

public class ShareActivity_ViewBinding extends DrawerMenuActivity_ViewBinding {
  public ShareActivity target;

  public View shareButton;

  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tv_head = Utils.findRequiredViewAsType(source, R.id.head, "field 'tv_head'", TextView.class);
    // The quoted text names the target method in the error raised when the button is missing.
    shareButton = Utils.findRequiredView(source, R.id.btn_share, "method 'onSharing'");
    shareButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSharing();
      }
    });
  }

  @Override
  public void unbind() {
    ShareActivity target = this.target;
    // A second unbind throws because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_head = null;

    // Removing the listener keeps the button from holding a reference to the activity.
    shareButton.setOnClickListener(null);
    shareButton = null;

    super.unbind();
  }
}
