/*
 * Binds the view stub and progress bar of AppWebViewActivity by resource id, after the parent
 * binding has set the toolbar. On unbind it clears its own fields first and then the parent's
 * through super.unbind. Both views are required, so binding throws if either id is missing from
 * the layout.
 */
package kr.co.priratra.neivee.control.base.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

/** @noinspection ALL*/
public class AppWebViewActivity_ViewBinding extends AppbarActivity_ViewBinding {
  public AppWebViewActivity webViewTarget;

  @UiThread
  public AppWebViewActivity_ViewBinding(AppWebViewActivity target, View source) {
    super(target, source);

    // Kept apart from the parent's target field so each level clears its own fields on unbind.
    this.webViewTarget = target;

    target.mViewStub = Utils.findRequiredViewAsType(source, R.id.viewstub, "field 'mViewStub'", ViewStub.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AppWebViewActivity target = this.webViewTarget;
    // A second unbind throws, because the first one clears this reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.webViewTarget = null;

    target.mViewStub = null;
    target.mProgressBar = null;

    super.unbind();
  }
}
