/*
 * Wires a search dialog fragment's views and click actions. The constructor finds two
 * height-limited lists, the keyword field and a result label in the given root view and assigns
 * them to the fragment's fields. It then attaches debounced click handlers to three buttons and
 * keeps those button views here so that unbind can detach their listeners later. unbind works once
 * per binding; a second call throws because target is already null.
 */
package kr.co.priratra.neivee.control.start.signup.groups;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.ui.recyclerview.HeightLimitedRecyclerView;

public class SelectiveGroupsSearchingFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views; unbind sets it to null, which marks the binding as cleared.
   */
  public SelectiveGroupsSearchingFragment target;

  public View requestGroupView;

  public View deleteView;

  public View cancelView;

  @UiThread
  public SelectiveGroupsSearchingFragment_ViewBinding(
      final SelectiveGroupsSearchingFragment target, View source) {
    this.target = target;

    View view;
    target.rv_all = Utils.findRequiredViewAsType(source, R.id.rv_all, "field 'rv_all'", HeightLimitedRecyclerView.class);
    target.rv_result =
        Utils.findRequiredViewAsType(source, R.id.rv_result, "field 'rv_result'", HeightLimitedRecyclerView.class);
    target.ed_keyword =
        Utils.findRequiredViewAsType(source, R.id.ed_keyword, "field 'ed_keyword'", AppCompatEditText.class);
    target.lb_search_result = Utils.findRequiredViewAsType(source, R.id.lb_search_result, "field 'lb_search_result'",
        TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_request_group, "method 'requestGroup'");
    requestGroupView = view;
    // ButterKnife's debouncing listener swallows repeated clicks until it re-enables itself on the
    // main thread, so a double tap calls requestGroup once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.requestGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'delete'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The delete button only empties the keyword field; it calls no method on the fragment.
        target.ed_keyword.setText("");
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // dismissAllowingStateLoss closes the dialog without throwing when the fragment's state
        // has already been saved.
        target.dismissAllowingStateLoss();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectiveGroupsSearchingFragment target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_all = null;
    target.rv_result = null;
    target.ed_keyword = null;
    target.lb_search_result = null;

    // Listeners are detached before the references are dropped, so the buttons stop holding the
    // anonymous classes, which capture the fragment.
    requestGroupView.setOnClickListener(null);
    requestGroupView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
