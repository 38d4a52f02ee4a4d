/*
 * Binds the credit card registration screen's views into the activity's fields by id, after the
 * superclass constructor binds the appbar part. Two views get debounced click handlers: the done
 * button calls register and the card-selection view calls openCardList. The four card-number
 * layouts are gathered into mNumberParents in order 1 to 4. unbind clears every field, detaches
 * both click handlers, then lets the superclass unbind its own part, and it can run only once per
 * binding.
 */
package kr.co.priratra.neivee.control.start.signup.creditcard;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.internal.DebouncingOnClickListener;

import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;
import kr.co.priratra.neivee.ui.compat.CompatEditText;

public class CreditCardRegisterActivity_ViewBinding extends AppbarActivity_ViewBinding {
  /**
   * Held until unbind so the fields can be cleared; null afterwards marks the binding as used up.
   */
  public CreditCardRegisterActivity target;

  /**
   * Kept so unbind can remove the click listener from the done button.
   */
  public View doneView;

  /**
   * Kept because this view has no activity field and would otherwise be unreachable at unbind
   * time.
   */
  public View selectCardView;

  @UiThread
  public CreditCardRegisterActivity_ViewBinding(CreditCardRegisterActivity target, View source) {
    // The superclass binds the shared appbar views first, using the same target and source.
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout; the typed form also throws if the
    // view has another class, and the quoted text names the field in that message.
    target.v_corp_name = Utils.findRequiredView(source, R.id.v_corp_name, "field 'v_corp_name'");
    target.corp_num_textinputlayout = Utils.findRequiredViewAsType(source, R.id.corp_num_textinputlayout, "field 'corp_num_textinputlayout'", TextInputLayout.class);
    target.month_textinputlayout = Utils.findRequiredViewAsType(source, R.id.month_textinputlayout, "field 'month_textinputlayout'", TextInputLayout.class);
    target.year_textinputlayout = Utils.findRequiredViewAsType(source, R.id.year_textinputlayout, "field 'year_textinputlayout'", TextInputLayout.class);
    target.pwd_textinputlayout = Utils.findRequiredViewAsType(source, R.id.pwd_textinputlayout, "field 'pwd_textinputlayout'", TextInputLayout.class);
    target.card_textinputlayout = Utils.findRequiredViewAsType(source, R.id.card_textinputlayout, "field 'card_textinputlayout'", TextInputLayout.class);
    target.birthday_textinputlayout = Utils.findRequiredViewAsType(source, R.id.birthday_textinputlayout, "field 'birthday_textinputlayout'", TextInputLayout.class);
    target.ed_birthday = Utils.findRequiredViewAsType(source, R.id.ed_birthday, "field 'ed_birthday'", CompatEditText.class);
    target.ed_company_reg_number = Utils.findRequiredViewAsType(source, R.id.ed_company_reg_number, "field 'ed_company_reg_number'", TextInputEditText.class);
    target.ed_card = Utils.findRequiredViewAsType(source, R.id.ed_card, "field 'ed_card'", CompatEditText.class);
    target.ed_num_1 = Utils.findRequiredViewAsType(source, R.id.ed_num_1, "field 'ed_num_1'", TextInputEditText.class);
    target.ed_num_2 = Utils.findRequiredViewAsType(source, R.id.ed_num_2, "field 'ed_num_2'", TextInputEditText.class);
    target.ed_num_3 = Utils.findRequiredViewAsType(source, R.id.ed_num_3, "field 'ed_num_3'", TextInputEditText.class);
    target.ed_num_4 = Utils.findRequiredViewAsType(source, R.id.ed_num_4, "field 'ed_num_4'", TextInputEditText.class);
    target.ed_valid_month = Utils.findRequiredViewAsType(source, R.id.ed_valid_month, "field 'ed_valid_month'", TextInputEditText.class);
    target.ed_valid_year = Utils.findRequiredViewAsType(source, R.id.ed_valid_year, "field 'ed_valid_year'", TextInputEditText.class);
    target.ed_pwd = Utils.findRequiredViewAsType(source, R.id.ed_pwd, "field 'ed_pwd'", TextInputEditText.class);
    target.tv_private = Utils.findRequiredViewAsType(source, R.id.tv_private, "field 'tv_private'", TextView.class);
    target.tv_corp_name = Utils.findRequiredViewAsType(source, R.id.tv_corp_name, "field 'tv_corp_name'", TextView.class);
    // These label fields are bound to lb_ ids, not tv_ ids, so renaming either side must keep this
    // mapping.
    target.tv_extra_number = Utils.findRequiredViewAsType(source, R.id.lb_extra_number, "field 'tv_extra_number'", TextView.class);
    target.tv_valid_date = Utils.findRequiredViewAsType(source, R.id.lb_valid_date, "field 'tv_valid_date'", TextView.class);
    target.tv_pwd = Utils.findRequiredViewAsType(source, R.id.lb_pwd, "field 'tv_pwd'", TextView.class);
    target.tv_card_number = Utils.findRequiredViewAsType(source, R.id.lb_card_number, "field 'tv_card_number'", TextView.class);
    target.tv_card_corp = Utils.findRequiredViewAsType(source, R.id.lb_card_corp, "field 'tv_card_corp'", TextView.class);
    target.btn_private = Utils.findRequiredViewAsType(source, R.id.btn_private, "field 'btn_private'", Button.class);
    target.btn_corp = Utils.findRequiredViewAsType(source, R.id.btn_corp, "field 'btn_corp'", Button.class);
    target.btn_name_exist = Utils.findRequiredViewAsType(source, R.id.btn_name_exist, "field 'btn_name_exist'", Button.class);
    target.btn_name_n_exist = Utils.findRequiredViewAsType(source, R.id.btn_name_n_exist, "field 'btn_name_n_exist'", Button.class);
    target.btn_toggle_pwd = Utils.findRequiredViewAsType(source, R.id.btn_toggle_pwd, "field 'btn_toggle_pwd'", AppCompatCheckBox.class);
    // One lookup serves both the field and the click handler; castView then checks that the view
    // is a Button.
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'btn_done' and method 'register'");
    target.btn_done = Utils.castView(view, R.id.btn_done, "field 'btn_done'", Button.class);
    doneView = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself, so a fast
    // double tap reaches register once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.register();
      }
    });
    // Only a click handler is bound for this id; no activity field receives the view.
    view = Utils.findRequiredView(source, R.id.btn_select_card_event, "method 'openCardList'");
    selectCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openCardList();
      }
    });
    // listFilteringNull builds the list from the four layouts in order; each lookup is required,
    // so all four are present.
    target.mNumberParents = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.num_textinputlayout_1, "field 'mNumberParents'", TextInputLayout.class), Utils.findRequiredViewAsType(source, R.id.num_textinputlayout_2, "field 'mNumberParents'", TextInputLayout.class), Utils.findRequiredViewAsType(source, R.id.num_textinputlayout_3, "field 'mNumberParents'", TextInputLayout.class), Utils.findRequiredViewAsType(source, R.id.num_textinputlayout_4, "field 'mNumberParents'", TextInputLayout.class));
  }

  @Override
  public void unbind() {
    CreditCardRegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw rather than clear the fields twice.
    this.target = null;

    target.v_corp_name = null;
    target.corp_num_textinputlayout = null;
    target.month_textinputlayout = null;
    target.year_textinputlayout = null;
    target.pwd_textinputlayout = null;
    target.card_textinputlayout = null;
    target.birthday_textinputlayout = null;
    target.ed_birthday = null;
    target.ed_company_reg_number = null;
    target.ed_card = null;
    target.ed_num_1 = null;
    target.ed_num_2 = null;
    target.ed_num_3 = null;
    target.ed_num_4 = null;
    target.ed_valid_month = null;
    target.ed_valid_year = null;
    target.ed_pwd = null;
    target.tv_private = null;
    target.tv_corp_name = null;
    target.tv_extra_number = null;
    target.tv_valid_date = null;
    target.tv_pwd = null;
    target.tv_card_number = null;
    target.tv_card_corp = null;
    target.btn_private = null;
    target.btn_corp = null;
    target.btn_name_exist = null;
    target.btn_name_n_exist = null;
    target.btn_toggle_pwd = null;
    target.btn_done = null;
    target.mNumberParents = null;

    // The listeners are detached so the views no longer hold references to the target activity.
    doneView.setOnClickListener(null);
    doneView = null;
    selectCardView.setOnClickListener(null);
    selectCardView = null;

    // The superclass unbind runs last, after this class's fields and listeners are cleared.
    super.unbind();
  }
}
