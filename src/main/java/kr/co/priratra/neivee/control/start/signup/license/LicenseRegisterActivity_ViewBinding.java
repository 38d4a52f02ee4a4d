/*
 * Binds the license registration screen's views and two click actions onto the activity, after the
 * parent app-bar binding has bound its own views. Twelve fields are looked up as required views in
 * the root view, so a missing id fails during construction rather than at first use. The next
 * button is both stored as a typed field and given a click handler, while the input-event button
 * only gets a handler. unbind clears this class's fields and listeners and then calls the parent's
 * unbind, reversing the constructor's order.
 */
package kr.co.priratra.neivee.control.start.signup.license;

import android.view.View;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;
import kr.co.priratra.neivee.ui.compat.CompatEditText;

public class LicenseRegisterActivity_ViewBinding extends AppbarActivity_ViewBinding {
  /**
   * Kept apart from the parent binding's own target so this subclass can clear it and detect a
   * repeated unbind by itself.
   */
  public LicenseRegisterActivity target;

  public View nextView;

  public View inputEventView;

  @UiThread
  public LicenseRegisterActivity_ViewBinding(final LicenseRegisterActivity target, View source) {
    // The parent binds its views first, so this screen's lookups run on top of an already bound
    // app bar.
    super(target, source);

    this.target = target;

    View view;
    target.v_number_prefix = Utils.findRequiredView(source, R.id.v_number_prefix, "field 'v_number_prefix'");
    target.v_number_input = Utils.findRequiredView(source, R.id.v_number_input, "field 'v_number_input'");
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
    target.mImageSwicher =
        Utils.findRequiredViewAsType(source, R.id.is_license, "field 'mImageSwicher'", ImageSwitcher.class);
    target.mTextSwicher = Utils.findRequiredViewAsType(source, R.id.ts_label, "field 'mTextSwicher'", TextSwitcher.class);
    target.ed_input = Utils.findRequiredViewAsType(source, R.id.ed_input, "field 'ed_input'", CompatEditText.class);
    target.ed_prifix = Utils.findRequiredViewAsType(source, R.id.ed_prifix, "field 'ed_prifix'", CompatEditText.class);
    target.ed_number = Utils.findRequiredViewAsType(source, R.id.ed_number, "field 'ed_number'", AppCompatEditText.class);
    target.cb_region = Utils.findRequiredViewAsType(source, R.id.cb_region, "field 'cb_region'", AppCompatCheckBox.class);
    target.cb_number = Utils.findRequiredViewAsType(source, R.id.cb_number, "field 'cb_number'", AppCompatCheckBox.class);
    target.btn_input = Utils.findRequiredView(source, R.id.btn_input, "field 'btn_input'");
    // The btn_next view is found once and used twice: cast for the field and given the onNextStep
    // handler.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onNextStep'");
    // castView throws if the view with id btn_next is not a Button, naming the field in its
    // message.
    target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextStep();
      }
    });
    // This button gets no field on the activity; its view is kept only so unbind can remove the
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_input_event, "method 'showPropertyOption'");
    inputEventView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPropertyOption();
      }
    });
  }

  @Override
  public void unbind() {
    LicenseRegisterActivity target = this.target;
    // Throwing here on a second call also keeps super.unbind from running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v_number_prefix = null;
    target.v_number_input = null;
    target.progress_bar = null;
    target.mImageSwicher = null;
    target.mTextSwicher = null;
    target.ed_input = null;
    target.ed_prifix = null;
    target.ed_number = null;
    target.cb_region = null;
    target.cb_number = null;
    target.btn_input = null;
    target.btn_next = null;

    nextView.setOnClickListener(null);
    nextView = null;
    inputEventView.setOnClickListener(null);
    inputEventView = null;

    // The parent is unbound last, after every field and listener of this subclass is cleared.
    super.unbind();
  }
}
