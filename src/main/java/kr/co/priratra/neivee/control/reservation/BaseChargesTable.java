/*
 * Lays out charge rows keyed by ChargeRow type. Each row is inflated from view_charge_tablerow and
 * has a category label and a formatted charge amount. addChargeRow appends a row and records its
 * child position in items. setItemVisibility and setItemAmount look that position up by type and
 * update the matching child. The lookups depend on rows being added and removed only through
 * addChargeRow and clearItems, which keeps child positions and items in step.
 */
package kr.co.priratra.neivee.control.reservation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import common.util.display.DensityUtils;

import app.reservation.ui.ChargeRow;
import app.common.core.main.ui.reservation.ChargesTable;
import app.ui2.TextHelper;

import kr.co.priratra.neivee.R;

/**
 * <p>Manage the item visibility and update the item amount</p>
 */

public abstract class BaseChargesTable extends TableLayout implements ChargesTable {
    /**
     * Keys are appended as 0, 1, 2 and so on, so the array index that indexOfValue returns is both
     * the key and the child position. For example, after CASH and then COUPON are added, COUPON is
     * found at 1, the second child.
     */
    public final SparseArray<ChargeRow> items = new SparseArray<>();

    public BaseChargesTable(Context context) {
        this(context, null);
    }

    public BaseChargesTable(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        // Binds ButterKnife annotations on this view, which is used both as the target and as the
        // source of the lookups.
        ButterKnife.bind(this, this);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.margin);
        this.setPadding(padding, padding, padding, padding);
        // Column 1, the second column, stretches to fill the width the other columns leave over.
        setColumnStretchable(1, true);
        setClipToPadding(false);
    }

    /**
     * Add item into the charges table
     * @param name item name
     * @param type item type
     */
    public void addChargeRow(CharSequence name, ChargeRow type) {
        // Check if table contains the item type
        if (items.indexOfValue(type) >= 0) {
            // A type that is already present is ignored, so adding the same type again never
            // creates a second row.
            return;
        }

        // The new key is the current child count, which becomes the row's child position once
        // addView runs below.
        final int itemsCount = getChildCount();
        items.append(itemsCount, type);

        View view = createRow();
        TextView tvCategory = view.findViewById(R.id.category);
        tvCategory.setText(name);

        // Space rows apart after the first one.
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Only rows after the first get a top margin. The second row, for example, gets
        // getRowSpacing() pixels, which is 8 dp converted for the screen density.
        if (items.size() > 1) {
            params.topMargin = getRowSpacing();
        }
        addView(view, params);
    }

    public void clearItems() {
        removeAllViews();
        items.clear();
    }

    public View createRow() {
        return inflate(getContext(), R.layout.view_charge_tablerow, null);
    }

    @Override
    public int getRowSpacing() {
        return (int)DensityUtils.dpToPx(getContext(), 8.0F);
    }

    public SparseArray<ChargeRow> getItems() {
        return items;
    }

    @Override
    public void setItemVisibility(ChargeRow type, boolean visible) {
        int foundIdx = items.indexOfValue(type);
        if (foundIdx >= 0) {
            // GONE takes the row out of the layout but keeps it as a child, so the positions of
            // later rows and their keys stay valid.
            View view = getChildAt(foundIdx);
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setItemAmount(ChargeRow type, int amount) {
        int foundIdx = items.indexOfValue(type);
        if (foundIdx < 0) {
            return;
        }
        View view = getChildAt(foundIdx);
        TextView tvCharges = view.findViewById(R.id.charge);
        // The amount is shown exactly as passed through format_currency, so a caller that passes a
        // negative amount for a deduction sees the minus sign.
        tvCharges.setText(getContext().getString(R.string.format_currency, TextHelper.formatNumber(amount)));
    }

    @Override
    public TextView getCategoryView(int viewIdx) {
        // An index at or past the child count gives null. A negative index is not checked here.
        if (viewIdx < getChildCount()) {
            return getChildAt(viewIdx).findViewById(R.id.category);
        }
        return null;
    }
}
