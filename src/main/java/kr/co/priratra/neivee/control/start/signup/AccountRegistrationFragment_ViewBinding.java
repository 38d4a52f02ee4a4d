/*
 * Injects the account registration form's views into the fragment and wires four click actions to
 * it. They open or close a group popup anchored under the current-group label, check the entered
 * ID, check the inviter ID, and pick a profile photo source. The popup, its list and its adapter
 * are stored on the fragment and built lazily on the first open. Both ID checks send a request off
 * the main thread, show a progress indicator until the request ends, and report to fragment
 * callbacks. unbind clears every injected field and removes the four listeners.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.network.api.ApiClient;
import app.util.common.AppUtils;

import common.util.display.DensityUtils;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.SpotData;
import kr.co.priratra.neivee.ui.ReselectiveSpinner;
import kr.co.priratra.neivee.ui.ViewStateObservableSpinner;
import kr.co.priratra.neivee.ui.compat.CompatEditText;
import kr.co.priratra.neivee.ui.compat.CompatTextInputEditText;

public class AccountRegistrationFragment_ViewBinding implements Unbinder {
  private AccountRegistrationFragment target;

  /**
   * Each view that gets a listener is kept here so unbind can detach the listener.
   */
  private View viewCurrentGroup;

  private View viewIdChecker;

  private View viewInviterIdChecker;

  private View viewEditProfile;

  @UiThread
  public AccountRegistrationFragment_ViewBinding(final AccountRegistrationFragment target,
      View source) {
    this.target = target;

    View view;
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.name, "field 'tv_name'", TextView.class);
    target.iv_profile = Utils.findRequiredViewAsType(source, R.id.profile, "field 'iv_profile'", ImageView.class);
    target.tl_id = Utils.findRequiredViewAsType(source, R.id.input_id_layout, "field 'tl_id'", TextInputLayout.class);
    target.tl_inviter_id = Utils.findRequiredViewAsType(source, R.id.input_inviter_layout, "field 'tl_inviter_id'", TextInputLayout.class);
    target.tl_email = Utils.findRequiredViewAsType(source, R.id.input_email_layout, "field 'tl_email'", TextInputLayout.class);
    target.tl_pwd = Utils.findRequiredViewAsType(source, R.id.input_pwd_layout, "field 'tl_pwd'", TextInputLayout.class);
    target.tl_pwd_confirm = Utils.findRequiredViewAsType(source, R.id.input_pwd_confirm_layout, "field 'tl_pwd_confirm'", TextInputLayout.class);
    target.et_id = Utils.findRequiredViewAsType(source, R.id.input_id, "field 'et_id'", TextInputEditText.class);
    target.et_pwd = Utils.findRequiredViewAsType(source, R.id.input_pwd, "field 'et_pwd'", TextInputEditText.class);
    target.et_pwd_confirm = Utils.findRequiredViewAsType(source, R.id.input_pwd_confirm, "field 'et_pwd_confirm'", TextInputEditText.class);
    target.et_phone_number = Utils.findRequiredViewAsType(source, R.id.input_phone_number, "field 'et_phone_number'", CompatTextInputEditText.class);
    target.et_birthday = Utils.findRequiredViewAsType(source, R.id.input_birthday, "field 'et_birthday'", CompatTextInputEditText.class);
    target.et_gender = Utils.findRequiredViewAsType(source, R.id.input_gender, "field 'et_gender'", CompatTextInputEditText.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'et_email'", TextInputEditText.class);
    target.et_inviter_id = Utils.findRequiredViewAsType(source, R.id.input_inviter_id, "field 'et_inviter_id'", TextInputEditText.class);
    target.et_email_domain = Utils.findRequiredViewAsType(source, R.id.input_email_domain, "field 'et_email_domain'", CompatEditText.class);
    target.et_group_detail = Utils.findRequiredViewAsType(source, R.id.input_group_detail, "field 'et_group_detail'", AppCompatEditText.class);
    target.sp_group = Utils.findRequiredViewAsType(source, R.id.group_spinner, "field 'sp_group'", ViewStateObservableSpinner.class);
    target.sp_email = Utils.findRequiredViewAsType(source, R.id.email_spinner, "field 'sp_email'", ReselectiveSpinner.class);
    target.label_group = Utils.findRequiredViewAsType(source, R.id.label_group, "field 'label_group'", TextView.class);
    // This one view is stored as tv_current_group and also serves as the popup anchor.
    view = Utils.findRequiredView(source, R.id.tv_current_group, "field 'tv_current_group' and method 'onCurrentGroupClicked'");
    target.tv_current_group = Utils.castView(view, R.id.tv_current_group, "field 'tv_current_group'", TextView.class);
    viewCurrentGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Closes the spot popup when it is showing, otherwise builds it on first use and shows it
        PopupWindow popupWindow = target.popupWindow;
        // The popup counts as built only if both the window and the list exist; if either is
        // missing, everything is rebuilt, including a new PopupWindow.
        if (popupWindow != null && target.spotListView != null) {
          if (popupWindow.isShowing()) {
            target.dismissGroupPopup();
            return;
          }
        } else {
          View popupView = View.inflate(target.getContext(), R.layout.view_spot_popup_list, null);
          target.spotListView = (RecyclerView) popupView.findViewById(R.id.recyclerview);
          target.spotListView.setLayoutManager(new LinearLayoutManager(target.getContext()));
          target.spotListView.setHasFixedSize(true);
          // The adapter is kept across rebuilds of the list; on each build its items are replaced
          // from spotDataList and its selected id is reset to groupId.
          if (target.spotsAdapter == null) {
            target.spotsAdapter = new SpotsAdapter();
          }
          SpotsAdapter adapter = target.spotsAdapter;
          adapter.selectedSpotId = target.groupId;
          // The fragment itself receives the prompt and spot callbacks.
          adapter.promptListener = target;
          adapter.spotListener = target;
          List<SpotData> spots = target.spotDataList;
          adapter.spots.clear();
          adapter.spots.addAll(spots);
          adapter.notifyDataSetChanged();
          target.spotListView.setAdapter(target.spotsAdapter);
          target.popupWindow = new PopupWindow(popupView);
          int measuredWidth = target.tv_current_group.getMeasuredWidth();
          // If the label has not been measured yet (width 0 or less) and the fragment has an
          // activity, the width falls back to the screen width minus the action bar height, for
          // example 1080 - 168 = 912px; without an activity the raw measured width is used.
          int width = measuredWidth <= 0 && target.getActivity() != null
              ? DensityUtils.getScreenWidth(target.getActivity()) - AppUtils.actionBarHeight(target.getActivity()) : measuredWidth;
          target.popupWindow.setWidth(width);
          target.popupWindow.setOutsideTouchable(true);
          target.popupWindow.setFocusable(true);
          // A background drawable together with outside-touchable and focusable lets a touch
          // outside close the popup.
          target.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
          if (Build.VERSION.SDK_INT >= 21) {
            target.popupWindow.setElevation(10.0F);
          }
          // Every dismissal of the window runs unselectGroup.
          target.popupWindow.setOnDismissListener(() -> target.unselectGroup());
        }
        PopupWindow popup = target.popupWindow;
        int[] location = new int[2];
        target.tv_current_group.getLocationOnScreen(location);
        int measuredHeight = target.tv_current_group.getMeasuredHeight();
        // Space left below the anchor, limits the popup height
        int availableHeight = DensityUtils.getScreenHeight(target.getContext()) - location[1] - measuredHeight;
        // The list height is one preferred item height per adapter item, capped at the space below
        // the anchor; for example, 5 items at 48px give 240px, and with 200px available the popup
        // gets 200px.
        int listHeight = target.getResources().getDimensionPixelSize(R.dimen.dropdownListPreferredItemHeight)
            * target.spotsAdapter.getItemCount();
        popup.setHeight(listHeight >= availableHeight ? availableHeight : listHeight);
        // The label stays marked as selected while the popup is open.
        target.tv_current_group.setSelected(true);
        target.popupWindow.showAsDropDown(target.tv_current_group, 0, 0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_checker, "method 'checkId'");
    viewIdChecker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        String id = target.getTrimmedText(target.et_id);
        // The check runs only for a non-empty ID that passes validateId and when the phone field
        // returns a text object; otherwise the click does nothing.
        if (!TextUtils.isEmpty(id) && target.validateId(id) && target.et_phone_number.getText() != null) {
          target.showProgress(target.getString(R.string.msg_checking), false);
          // Sends the ID together with the name label's text and the trimmed phone number.
          io.reactivex.Completable request = ApiClient.getInstance()
              .checkAccountExists(id, target.tv_name.getText().toString(),
              target.getTrimmedText(target.et_phone_number));
          if (request == null) {
            throw new IllegalArgumentException("No completable object.");
          }
          // The request runs on io, delivers on the main thread, and ends when the fragment
          // detaches; doOnTerminate hides the progress on completion or error. Completion means
          // the account exists and calls onIdAlreadyExists, and any error goes to onIdCheckError.
          target.addDisposable(request.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(target.bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DETACH))
              .doOnTerminate(() -> target.dismissProgress()).subscribe(() -> target.onIdAlreadyExists(), error -> target.onIdCheckError(error)));
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.inviter_id_checker, "method 'checkInviterId'");
    viewInviterIdChecker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        String inviterId = target.getTrimmedText(target.et_inviter_id);
        // Empty inviter IDs are ignored; unlike the ID check, no validateId step is applied.
        if (!TextUtils.isEmpty(inviterId)) {
          target.showProgress(target.getString(R.string.msg_checking), false);
          io.reactivex.Completable request = ApiClient.getInstance().checkInviterValidity(inviterId);
          if (request == null) {
            throw new IllegalArgumentException("No completable object.");
          }
          target.addDisposable(request.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(target.bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DETACH))
              .doOnTerminate(() -> target.dismissProgress()).subscribe(() -> target.showInviterIdConfirm(inviterId), error -> target.onInviterIdCheckError(error)));
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_profile, "method 'showPickerSelector'");
    viewEditProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The index of the chosen item in R.array.pickers is passed as which to
        // onPhotoSourceSelected.
        new AlertDialog.Builder(target.getActivity()).setTitle(R.string.select_profile_picker)
            .setItems(R.array.pickers, (dialog, which) -> target.onPhotoSourceSelected(dialog, which)).create().show();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountRegistrationFragment target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.iv_profile = null;
    target.tl_id = null;
    target.tl_inviter_id = null;
    target.tl_email = null;
    target.tl_pwd = null;
    target.tl_pwd_confirm = null;
    target.et_id = null;
    target.et_pwd = null;
    target.et_pwd_confirm = null;
    target.et_phone_number = null;
    target.et_birthday = null;
    target.et_gender = null;
    target.et_email = null;
    target.et_inviter_id = null;
    target.et_email_domain = null;
    target.et_group_detail = null;
    target.sp_group = null;
    target.sp_email = null;
    target.label_group = null;
    target.tv_current_group = null;

    // Listeners are removed through the stored views, since the fragment's fields were nulled
    // above.
    viewCurrentGroup.setOnClickListener(null);
    viewCurrentGroup = null;
    viewIdChecker.setOnClickListener(null);
    viewIdChecker = null;
    viewInviterIdChecker.setOnClickListener(null);
    viewInviterIdChecker = null;
    viewEditProfile.setOnClickListener(null);
    viewEditProfile = null;
  }
}
