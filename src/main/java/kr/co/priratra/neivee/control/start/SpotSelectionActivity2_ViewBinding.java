/*
 * Injects the spot selection screen's app bar, spot list, intro text, apply button and bottom
 * space into its public fields after the parent binding runs, and clears them on unbind. The apply
 * button is wired through a debouncing click listener to the activity's apply method. unbind
 * removes that listener before calling the parent binding's own unbind.
 */
package kr.co.priratra.neivee.control.start;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class SpotSelectionActivity2_ViewBinding extends AppbarActivity_ViewBinding {
  private SpotSelectionActivity2 target;

  /**
   * Kept so that unbind can remove the click listener after the activity's field has been nulled.
   */
  private View viewApplyService;

  @UiThread
  public SpotSelectionActivity2_ViewBinding(final SpotSelectionActivity2 target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.rv_spots = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'rv_spots'", RecyclerView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.action_apply_service, "field 'mActionView' and method 'apply'");
    target.mActionView = view;
    viewApplyService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.apply();
      }
    });
    target.v_space = Utils.findRequiredViewAsType(source, R.id.space, "field 'v_space'", Space.class);
  }

  @Override
  public void unbind() {
    SpotSelectionActivity2 target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppBarLayout = null;
    target.rv_spots = null;
    target.mTextView = null;
    target.mActionView = null;
    target.v_space = null;

    viewApplyService.setOnClickListener(null);
    viewApplyService = null;

    super.unbind();
  }
}
