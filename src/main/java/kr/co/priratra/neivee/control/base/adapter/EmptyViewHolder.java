/*
 * Holds the views of an empty-list row and lets an adapter set its title, subtitle, top icon and
 * action button. The view fields are filled from outside, so these setters fail on null fields
 * until the holder has been bound.
 */
package kr.co.priratra.neivee.control.base.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.adapter.BindableViewHolder;
import app.util.common.AppUtils;

import common.util.display.DensityUtils;

import kr.co.priratra.neivee.control.App;

public class EmptyViewHolder extends BindableViewHolder {

  public TextView tv_empty;
  public TextView tv_sub;
  public Button btn_action;

  /**
   * True makes the action button fill its parent; false gives it a computed width and halves its
   * bottom margin.
   */
  public boolean matchParent = true;

  public EmptyViewHolder(View itemView) {
    super(itemView);
  }

  public void setTitleAndSubtitle(CharSequence title, CharSequence subTitle) {
    tv_empty.setText(title);
    tv_sub.setText(subTitle);
  }

  /**
   * Visibility follows withIcon, not the title. The width is chosen from matchParent at call time,
   * so set that flag first. For example, at density 2 on a 360dp-wide screen the computed width is
   * 720px minus 64px, which is 656px.
   */
  public void setActionButton(CharSequence title, boolean withIcon, View.OnClickListener listener) {
    btn_action.setVisibility(withIcon ? View.VISIBLE : View.GONE);
    btn_action.setText(title);
    btn_action.setOnClickListener(listener);

    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btn_action.getLayoutParams();
    Context appContext = App.appContext;
    float btnWidth =
      DensityUtils.dpToPx(appContext, AppUtils.screenWidthDp(appContext.getResources())) - DensityUtils.dpToPx(App.appContext, 16) * 2;

    layoutParams.width = matchParent ? LinearLayout.LayoutParams.MATCH_PARENT : (int) btnWidth;
    btn_action.setLayoutParams(layoutParams);
  }

  /**
   * The drawable id is placed above the text, and 0 leaves that side empty.
   */
  public void setEmptyIcon(int drawable) {
    tv_empty.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
  }

  /**
   * The margin is 30dp, halved when matchParent is false, plus the theme's action bar height when
   * hasNav is set. If the attribute does not resolve, that height counts as 0. For example, at
   * density 2 with a 56dp bar the margin is 60px, or 172px with hasNav.
   */
  public void setActionBottomMargin(boolean hasNav) {
    int navHeight = 0;

    TypedValue tv = new TypedValue();
    if (itemView.getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
      navHeight = TypedValue.complexToDimensionPixelOffset(tv.data,
        itemView.getResources().getDisplayMetrics());
    }

    int dp30 = (int) DensityUtils.dpToPx(itemView.getContext(), 30);
    if (!matchParent) {
      // Half the margin when the button does not fill the width
      dp30 /= 2;
    }
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn_action.getLayoutParams();
    params.bottomMargin = hasNav ? dp30 + navHeight : dp30;
    btn_action.setLayoutParams(params);
  }
}
