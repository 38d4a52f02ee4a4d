/*
 * Connects RegisterInviterFragment to its layout by finding each required view by id and assigning
 * it to the fragment's public fields. The done button trims the input and checks it with the
 * server, then hands the result to submitInviter or handleInviterError. The skip button clears the
 * field, the error and the identity's inviter, then takes the same view-model and pauseLoading
 * path as a submit. unbind detaches both listeners and nulls every field. It may run only once.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.network.api.ApiClient;
import app.base.callback.ScrollCallbacks;
import signup.IdentityViewModel;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Identity;

public class RegisterInviterFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind; unbind treats null as already cleared.
   */
  public RegisterInviterFragment target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  public View btnDone;

  public View btnSkip;

  @UiThread
  public RegisterInviterFragment_ViewBinding(final RegisterInviterFragment target, View source) {
    this.target = target;

    target.til_input_id = Utils.findRequiredViewAsType(source, R.id.id_textinputlayout, "field 'til_input_id'", TextInputLayout.class);
    target.ed_input_id = Utils.findRequiredViewAsType(source, R.id.input_inviter_id, "field 'ed_input_id'", TextInputEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'btn_done' and method 'checkInviter'");
    target.btn_done = Utils.castView(view, R.id.btn_done, "field 'btn_done'", Button.class);
    btnDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // verify the entered inviter id with the server before moving on
        final String input = target.getTrimmedText(target.ed_input_id);
        // Blank input does nothing: no progress dialog and no request.
        if (!TextUtils.isEmpty(input)) {
          target.showProgress(target.getString(R.string.msg_checking), false);
          io.reactivex.Completable completable = ApiClient.getInstance().checkInviterValidity(input);
          // A null Completable stops the click with an exception before any subscription; the
          // progress dialog shown just above stays open.
          if (completable == null) {
            throw new IllegalArgumentException("No completable object.");
          }
          // The request runs on the io scheduler and its result is delivered on the main thread,
          // so both callbacks can touch views. bindUntilEvent ends the chain when the fragment
          // detaches. doOnTerminate dismisses the progress dialog on both success and error.
          target.addDisposable(completable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                  .compose(target.bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DETACH))
                  .doOnTerminate(() -> target.dismissProgress())
                  .subscribe(() -> target.submitInviter(input), throwable -> target.handleInviterError(throwable)));
        }
      }
    });
    target.tv_inviter = Utils.findRequiredViewAsType(source, R.id.lb_inviter, "field 'tv_inviter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_skip, "method 'skip'");
    btnSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // clear the inviter and continue without one
        target.ed_input_id.setText(null);
        target.til_input_id.setErrorEnabled(false);
        target.til_input_id.setError(null);
        // The error is gone, so the label can be enabled again.
        target.tv_inviter.setEnabled(true);
        Identity identity = target.getIdentity();
        // Drops any inviter entered or stored earlier, so none is carried forward.
        identity.inviter = null;
        IdentityViewModel viewModel = target.viewModel;
        if (viewModel != null) {
          viewModel.setData(identity);
        }
        if (target.getActivity() instanceof ScrollCallbacks) {
          ((ScrollCallbacks) target.getActivity()).pauseLoading();
        }
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterInviterFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.til_input_id = null;
    target.ed_input_id = null;
    target.btn_done = null;
    target.tv_inviter = null;

    btnDone.setOnClickListener(null);
    btnDone = null;
    btnSkip.setOnClickListener(null);
    btnSkip = null;
  }
}
