/*
 * Connects AppInfoActivity to its layout. The constructor looks up the two version TextViews and
 * six clickable views in the given source view, and attaches click listeners that forward to the
 * activity. unbind reverses all of it. The three terms views share showTerms, which tells them
 * apart by the passed view's id. The layout must already exist in source when the constructor
 * runs, and unbind may run only once per binding.
 */
package kr.co.priratra.neivee.control.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class AppInfoActivity_ViewBinding extends AppbarActivity_ViewBinding
{
  /**
   * Non-null from construction until unbind; its null value is how a second unbind is detected.
   */
  public AppInfoActivity target;

  /**
   * Kept so unbind can detach the listeners, since the activity has no fields for these views.
   */
  public View termsView;
  public View termsPrivacyView;
  public View termsRentalView;
  public View callView;
  public View chatView;
  public View openSourceInfosView;

  @UiThread
  public AppInfoActivity_ViewBinding(AppInfoActivity target, View source)
  {
    super(target, source);

    this.target = target;

    // Required lookups throw if the id is absent or the view is not of the requested type; the
    // quoted string names the member in that error.
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersion'", TextView.class);
    target.mVersionDesc = Utils.findRequiredViewAsType(source, R.id.version_desc, "field 'mVersionDesc'", TextView.class);
    View view;
    termsView = Utils.findRequiredView(source, R.id.terms, "method 'showTerms'");
    view = termsView;
    // The debouncing listener suppresses rapid repeat clicks, and the clicked view is passed
    // through so showTerms can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.showTerms(v);
      }
    });
    termsPrivacyView = Utils.findRequiredView(source, R.id.terms_privacy, "method 'showTerms'");
    view = termsPrivacyView;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.showTerms(v);
      }
    });
    termsRentalView = Utils.findRequiredView(source, R.id.terms_rental, "method 'showTerms'");
    view = termsRentalView;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.showTerms(v);
      }
    });
    callView = Utils.findRequiredView(source, R.id.call, "method 'callServiceCenter'");
    view = callView;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.callServiceCenter();
      }
    });
    chatView = Utils.findRequiredView(source, R.id.chat, "method 'chatServiceCenter'");
    view = chatView;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.chatServiceCenter();
      }
    });
    openSourceInfosView = Utils.findRequiredView(source, R.id.open_source_infos, "method 'showOpenSources'");
    view = openSourceInfosView;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.showOpenSources();
      }
    });
  }

  @Override
  public void unbind()
  {
    AppInfoActivity target = this.target;
    // A second call throws instead of clearing an already cleared binding.
    if (target == null)
    {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mVersion = null;
    target.mVersionDesc = null;

    termsView.setOnClickListener(null);
    termsView = null;
    termsPrivacyView.setOnClickListener(null);
    termsPrivacyView = null;
    termsRentalView.setOnClickListener(null);
    termsRentalView = null;
    callView.setOnClickListener(null);
    callView = null;
    chatView.setOnClickListener(null);
    chatView = null;
    openSourceInfosView.setOnClickListener(null);
    openSourceInfosView = null;

    // The parent binding is unbound last, after this class has released its own views.
    super.unbind();
  }
}
