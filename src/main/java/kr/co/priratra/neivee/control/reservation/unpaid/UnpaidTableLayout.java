/*
 * Supplies the hooks that BaseChargesTable overrides for a table of charges with no paired rows.
 * Each row is inflated from a fixed layout, rows are spaced 6dp apart and the table gets 20dp side
 * padding. Both other-charge checks answer false for every row.
 */
package kr.co.priratra.neivee.control.reservation.unpaid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.reservation.ui.ChargeRow;

import common.util.display.DensityUtils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.reservation.BaseChargesTable;

/**
 * Read-only charges table: no row has a counterpart row.
 */
public class UnpaidTableLayout extends BaseChargesTable {

  public UnpaidTableLayout(Context context) {
    super(context);
  }

  public UnpaidTableLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public View createRow() {
    // No parent is passed, so the layout params of the row's root element are not applied at
    // inflation.
    return View.inflate(getContext(), R.layout.view_unpaid_charge_row, null);
  }

  @Override
  public int getRowSpacing() {
    return (int) DensityUtils.dpToPx(getContext(), 6.0F);
  }

  @Override
  public void init(Context context, AttributeSet attrs) {
    // super.init runs first, so this padding replaces any set there. 20dp is converted by screen
    // density, e.g. 40px at density 2, and the int cast drops any fraction.
    super.init(context, attrs);
    int padding = (int) DensityUtils.dpToPx(context, 20.0F);
    setPadding(padding, 0, padding, 0);
  }

  @Override
  public boolean hasOtherCharge(ChargeRow row) {
    return false;
  }

  @Override
  public boolean isOtherChargeVisible(ChargeRow row) {
    return false;
  }
}
