/*
 * Binds a DefectAddingActivity to its layout with ButterKnife. The constructor looks up the
 * content layout, the capture image and nine part images, stores each clickable view in a field
 * and attaches a click handler to it. The nine part views send clicks to onSelected, and the two
 * bottom menu items send them to cancel and update. The superclass binds the app-bar views first
 * and releases them last, so base and subclass bindings are set up and torn down in nesting order.
 * Each instance may be unbound only once; a second unbind throws.
 */
package kr.co.priratra.neivee.control.check;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class DefectAddingActivity_ViewBinding extends AppbarActivity_ViewBinding {
  /**
   * The activity whose fields are filled. unbind() sets it to null and uses that null to detect a
   * repeated unbind.
   */
  public DefectAddingActivity target;

  /**
   * Kept so unbind() can remove the click listener attached in the constructor. The eight fields
   * below do the same for the other part views and the two menu items.
   */
  public View viewPartLt;

  public View viewPartCt;

  public View viewPartRt;

  public View viewPartLc;

  public View viewPartCc;

  public View viewPartRc;

  public View viewPartLb;

  public View viewPartCb;

  public View viewPartRb;

  public View viewCancel;

  public View viewDone;

  @UiThread
  public DefectAddingActivity_ViewBinding(DefectAddingActivity target, View source) {
    // Runs first so the app-bar bindings from AppbarActivity_ViewBinding are in place before this
    // class looks up its own views.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class, so a layout without coordinatorLayout fails at bind time rather than later.
    target.cl_content = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'cl_content'", CoordinatorLayout.class);
    target.iv_capture = Utils.findRequiredViewAsType(source, R.id.image, "field 'iv_capture'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.part_lt, "method 'onSelected'");
    viewPartLt = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a quick
    // double tap runs onSelected once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam passes the clicked view on as an ImageView and throws if part_lt is another
        // widget type. The same cast guards each of the nine part handlers.
        target.onSelected(Utils.castParam(p0, "doClick", 0, "onSelected", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.part_ct, "method 'onSelected'");
    viewPartCt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelected(Utils.castParam(p0, "doClick", 0, "onSelected", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.part_rt, "method 'onSelected'");
    viewPartRt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelected(Utils.castParam(p0, "doClick", 0, "onSelected", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.part_lc, "method 'onSelected'");
    viewPartLc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelected(Utils.castParam(p0, "doClick", 0, "onSelected", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.part_cc, "method 'onSelected'");
    viewPartCc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelected(Utils.castParam(p0, "doClick", 0, "onSelected", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.part_rc, "method 'onSelected'");
    viewPartRc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelected(Utils.castParam(p0, "doClick", 0, "onSelected", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.part_lb, "method 'onSelected'");
    viewPartLb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelected(Utils.castParam(p0, "doClick", 0, "onSelected", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.part_cb, "method 'onSelected'");
    viewPartCb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelected(Utils.castParam(p0, "doClick", 0, "onSelected", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.part_rb, "method 'onSelected'");
    viewPartRb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelected(Utils.castParam(p0, "doClick", 0, "onSelected", 0, ImageView.class));
      }
    });
    // Cancel and done take no parameter, so their handlers call cancel() and update() directly.
    view = Utils.findRequiredView(source, R.id.menu_bottom_cancel, "method 'cancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_bottom_done, "method 'update'");
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.update();
      }
    });
    // Collects the same nine ids bound to onSelected above into iv_parts, in the order lt, ct, rt,
    // lc, cc, rc, lb, cb, rb. Each lookup is required, so filtering out nulls leaves all nine in
    // place.
    target.iv_parts = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.part_lt, "field 'iv_parts'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.part_ct, "field 'iv_parts'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.part_rt, "field 'iv_parts'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.part_lc, "field 'iv_parts'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.part_cc, "field 'iv_parts'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.part_rc, "field 'iv_parts'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.part_lb, "field 'iv_parts'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.part_cb, "field 'iv_parts'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.part_rb, "field 'iv_parts'", ImageView.class));
  }

  @Override
  public void unbind() {
    DefectAddingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step so the null check above catches a second call.
    this.target = null;

    target.cl_content = null;
    target.iv_capture = null;
    target.iv_parts = null;

    // Detaching each listener drops the anonymous handler's reference to the activity, so the
    // released views no longer call into it.
    viewPartLt.setOnClickListener(null);
    viewPartLt = null;
    viewPartCt.setOnClickListener(null);
    viewPartCt = null;
    viewPartRt.setOnClickListener(null);
    viewPartRt = null;
    viewPartLc.setOnClickListener(null);
    viewPartLc = null;
    viewPartCc.setOnClickListener(null);
    viewPartCc = null;
    viewPartRc.setOnClickListener(null);
    viewPartRc = null;
    viewPartLb.setOnClickListener(null);
    viewPartLb = null;
    viewPartCb.setOnClickListener(null);
    viewPartCb = null;
    viewPartRb.setOnClickListener(null);
    viewPartRb = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewDone.setOnClickListener(null);
    viewDone = null;

    // Called last so the app-bar bindings are released after this class's own.
    super.unbind();
  }
}
