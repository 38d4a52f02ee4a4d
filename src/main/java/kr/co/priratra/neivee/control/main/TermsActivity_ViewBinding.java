/*
 * Wires the three terms buttons of TermsActivity to showTerms and undoes that on unbind. The
 * superclass binding runs first in the constructor and last in unbind, so the inherited views are
 * bound before these and released after them. Each button view is kept in a field so unbind can
 * remove its click listener.
 */
package kr.co.priratra.neivee.control.main;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class TermsActivity_ViewBinding extends AppbarActivity_ViewBinding {
  public TermsActivity target;

  public View termsAppView;

  public View termsPrivacyView;

  public View termsRentView;

  @UiThread
  public TermsActivity_ViewBinding(TermsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.terms_app, "method 'showTerms'");
    termsAppView = view;
    // DebouncingOnClickListener forwards the click to doClick; the clicked view is passed on so
    // showTerms can choose the page by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showTerms(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.terms_privacy, "method 'showTerms'");
    termsPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showTerms(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.terms_rent, "method 'showTerms'");
    termsRentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showTerms(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws here before any listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    termsAppView.setOnClickListener(null);
    termsAppView = null;
    termsPrivacyView.setOnClickListener(null);
    termsPrivacyView = null;
    termsRentView.setOnClickListener(null);
    termsRentView = null;

    super.unbind();
  }
}
