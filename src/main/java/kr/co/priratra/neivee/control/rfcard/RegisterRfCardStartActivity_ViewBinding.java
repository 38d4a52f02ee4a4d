/*
 * Binds RegisterRfCardStartActivity to its layout. The image, top text, bottom text switcher, card
 * name field and action button are looked up by id and stored in the activity. The action button
 * gets a debounced listener that calls onAction. unbind clears those fields and the listener, then
 * the parent's bindings, and throws if called twice.
 */
package kr.co.priratra.neivee.control.rfcard;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class RegisterRfCardStartActivity_ViewBinding extends AppbarActivity_ViewBinding {
  public RegisterRfCardStartActivity target;

  public View actionButtonView;

  @UiThread
  public RegisterRfCardStartActivity_ViewBinding(final RegisterRfCardStartActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.iv_image = Utils.findRequiredViewAsType(source, R.id.image, "field 'iv_image'", ImageView.class);
    target.tv_top = Utils.findRequiredViewAsType(source, R.id.text_top, "field 'tv_top'", TextView.class);
    // Must be a TextSwitcher in the layout, since the activity sets its view factory and fade
    // animations on it.
    target.tv_bottom = Utils.findRequiredViewAsType(source, R.id.text_bottom, "field 'tv_bottom'", TextSwitcher.class);
    target.et_card_name = Utils.findRequiredViewAsType(source, R.id.card_name, "field 'et_card_name'", AppCompatEditText.class);
    // The same action_button id is also found with findViewById in initToolbar to set its label,
    // so the view must stay a Button.
    view = Utils.findRequiredView(source, R.id.action_button, "field 'btn_action' and method 'onAction'");
    target.btn_action = Utils.castView(view, R.id.action_button, "field 'btn_action'", Button.class);
    actionButtonView = view;
    // Debouncing ignores a second tap that arrives before the first is processed, so one double
    // tap runs onAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAction();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterRfCardStartActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_image = null;
    target.tv_top = null;
    target.tv_bottom = null;
    target.et_card_name = null;
    target.btn_action = null;

    actionButtonView.setOnClickListener(null);
    actionButtonView = null;

    super.unbind();
  }
}
