package app.common.core.main.ui.reservation;

import android.widget.TextView;

import app.reservation.ui.ChargeRow;

/**
 * The table of charges shown in a checkout sheet, one row per {@link ChargeRow}.
 */
public interface ChargesTable {

    int getRowSpacing();

    void setItemVisibility(ChargeRow row, boolean visible);

    /**
     * The label view of the row at the given child index, or null past the last row.
     */
    TextView getCategoryView(int index);

    /**
     * Whether the table holds the row that counts as the given row's counterpart.
     */
    boolean hasOtherCharge(ChargeRow row);

    boolean isOtherChargeVisible(ChargeRow row);
}
