/*
 * Connects the six view fields of an alarm row holder to the views with matching ids inside the
 * inflated row, and disconnects them again. The constructor looks up each id under source and
 * assigns it to the target. unbind nulls those fields and the stored target, so a second unbind
 * throws instead of silently passing.
 */
package kr.co.priratra.neivee.control.profile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.ui.AlarmToggleButton;

public class AlarmSettingAdapter$AlarmViewHolder_ViewBinding implements Unbinder {
  public AlarmSettingAdapter.AlarmViewHolder target;

  @UiThread
  public AlarmSettingAdapter$AlarmViewHolder_ViewBinding(AlarmSettingAdapter.AlarmViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView fails with the quoted field description if the row layout lacks the id, so
    // a renamed id shows up when the row is created rather than as a later null dereference.
    target.mTopLine = Utils.findRequiredView(source, R.id.top_line, "field 'mTopLine'");
    target.mMidLine = Utils.findRequiredView(source, R.id.mid_line, "field 'mMidLine'");
    target.mEndLine = Utils.findRequiredView(source, R.id.final_line, "field 'mEndLine'");
    // The AsType variant also checks the view's class, so the checker id must be an
    // AlarmToggleButton in the layout.
    target.mChecker = Utils.findRequiredViewAsType(source, R.id.checker, "field 'mChecker'", AlarmToggleButton.class);
    target.mAlarmHead = Utils.findRequiredViewAsType(source, R.id.alarm_text, "field 'mAlarmHead'", TextView.class);
    target.mAlarmName = Utils.findRequiredViewAsType(source, R.id.alarm_name, "field 'mAlarmName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmSettingAdapter.AlarmViewHolder target = this.target;
    // target is the marker of a live binding; clearing it first makes unbind a one-shot call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopLine = null;
    target.mMidLine = null;
    target.mEndLine = null;
    target.mChecker = null;
    target.mAlarmHead = null;
    target.mAlarmName = null;
  }
}
