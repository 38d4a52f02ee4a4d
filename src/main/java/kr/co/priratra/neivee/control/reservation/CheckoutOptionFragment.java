/*
 * A bottom-sheet dialog that shows a charges table and a checkout button, leaving the layout and
 * content steps to subclasses. setupDialog works out a minimum charge, builds the checkout info,
 * inflates and binds the content, runs the subclass steps and sizes the sheet to expandedHeight.
 * Toggling a charge row animates the sheet height through applyCharge. Pressing checkout asks for
 * confirmation, and confirming runs onCheckoutDone once before dismissing.
 */
package kr.co.priratra.neivee.control.reservation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.common.core.main.ui.reservation.CheckoutDialog;
import app.reservation.ui.ChargeRow;
import app.common.core.main.ui.reservation.CheckoutInfo;
import app.common.core.main.ui.reservation.ChargesTable;
import app.async.AppHelper;
import app.ui2.TextHelper;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Config;

/**
 *
 * @param <T> Charges table type
 * @param <S> checkout info type
 */
public abstract class CheckoutOptionFragment<T extends ChargesTable, S extends CheckoutInfo>
        extends AppCompatDialogFragment
        implements DialogInterface.OnShowListener {
    public Unbinder unbinder;
    public T tbl_charges;
    public TextView tv_checkout;
    public S checkoutInfo;
    /**
     * Running total set through addPeekHeight or setPeekHeight2 and pushed to the sheet's behavior
     * each time.
     */
    public int peekHeight;
    /**
     * Sheet height with every row shown. applyCharge subtracts hidden rows from it rather than
     * from the current height.
     */
    public int expandedHeight;
    public boolean animating = false;
    /**
     * Holds only the newest height requested during an animation; null when nothing is waiting.
     */
    private Integer pendingHeight;
    /**
     * Reset in each setupDialog so onConfirm acts only once per showing.
     */
    public boolean confirmed = false;
    public int sheetOffset;
    public View contentView;
    /**
     * The confirmation dialog; done dismisses any earlier one before creating a new one.
     */
    public AlertDialog dialog;

    /**
     * Example: 3 rows at a measured 50 px add 150. To affect the initial sheet size, this must run
     * before setupDialog's sizing step, for instance from setupContent.
     */
    public void addRowsHeight(int numRows) {
        expandedHeight += numRows * measureRowHeight();
    }

    public void addPeekHeight(int height) {
        peekHeight += height;
        // contentView must already be inside the bottom sheet; BottomSheetBehavior.from throws if
        // the parent has no such behavior.
        BottomSheetBehavior.from((View) contentView.getParent()).setPeekHeight(peekHeight);
    }

    public void setPeekHeight2(int height) {
        peekHeight = height;
        BottomSheetBehavior.from((View) contentView.getParent()).setPeekHeight(peekHeight);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new CheckoutDialog(getContext(), getTheme());
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        confirmed = false;
        Context context = getContext();
        Config config = AppHelper.getConfig();
        // Uses the configured minimum. When the config is null or its value is 0, it falls back to
        // the min_charge_kr resource.
        int minAmount = config == null ? 0 : config.MINIMUM_CHECKOUT_CHARGE;
        if (minAmount == 0 && context != null) {
            minAmount = context.getResources().getInteger(R.integer.min_charge_kr);
        }
        checkoutInfo = createCheckoutInfo(minAmount);

        View contentView = View.inflate(getContext(), getLayoutId(), null);
        this.contentView = contentView;
        dialog.setContentView(contentView);
        // Binding against the coordinator's parent lets ButterKnife find views across the whole
        // dialog. The order initViews, bind, bindContent, setupContent is fixed, so subclasses can
        // rely on bound fields from bindContent on.
        CoordinatorLayout coordinatorLayout = dialog.findViewById(R.id.coordinatorLayout);
        initViews();
        unbinder = ButterKnife.bind(this, (View) coordinatorLayout.getParent());
        bindContent(contentView);
        setupContent();
        if (isExpandable()) {
            int height = expandedHeight;
            Dialog sheetDialog = getDialog();
            // With no dialog the height is not applied; the sheet keeps its layout height.
            if (sheetDialog != null) {
                View bottomSheet = sheetDialog.findViewById(R.id.design_bottom_sheet);
                bottomSheet.getLayoutParams().height = height;
                bottomSheet.requestLayout();
            }
        }

        updateCheckoutText();
    }

    public boolean isExpandable() {
        return true;
    }

    /**
     * Measures a sample string with the first category view's paint. Example: bounds from -30 to 8
     * give 8 + 38 plus a row spacing of 10, which is 56. Without that view the bounds stay zero
     * and only the spacing is returned.
     */
    public int measureRowHeight() {
        TextView textView = tbl_charges.getCategoryView(0);
        Rect bounds = new Rect();
        if (textView != null) {
            TextPaint paint = textView.getPaint();
            String sample = getString(R.string.test_bound);
            paint.getTextBounds(sample, 0, sample.length(), bounds);
        }
        return bounds.bottom + bounds.height() + tbl_charges.getRowSpacing();
    }

    public void updateCheckoutText() {
        // Shows the current checkout amount in the pay_for_format string; call it again after the
        // amount changes.
        tv_checkout.setText(getString(R.string.pay_for_format, TextHelper.formatNumber(checkoutInfo.getAmount())));
    }

    public CharSequence getConfirmMessage() {
        return getString(R.string.alert_ask_checkout);
    }

    void done() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(getActivity())
                .setMessage(getConfirmMessage())
                .setPositiveButton(android.R.string.ok, this::onConfirm)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
    }

    public void onConfirm(DialogInterface dialog, int which) {
         // Blocks a second confirmation within one showing, for example from a repeated tap.
         if (!confirmed) {
             confirmed = true;
             onCheckoutDone();
             dismissAllowingStateLoss();
         }
    }

    void close() {
        dismissAllowingStateLoss();
    }

    public void animateHeight(int targetHeight) {
        // A call made while an animation runs is queued, and only the latest one is kept.
        if (!animating) {
            Dialog dialog = getDialog();
            if (dialog == null) {
                return;
            }
            animating = true;
            final View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            final ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            // Starts from the sheet's current layout height and runs for 200 ms. Example: while
            // animating to 500, requests for 400 and then 300 leave only 300, which runs once the
            // first animation ends.
            ValueAnimator animator = ValueAnimator.ofFloat(layoutParams.height, targetHeight);
            animator.setDuration(200);
            animator.addUpdateListener(animation -> {
                float v = (float) animation.getAnimatedValue();
                layoutParams.height = (int) v;
                bottomSheet.requestLayout();
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                    // Snaps to the exact target, because the animated float is truncated on each
                    // frame.
                    layoutParams.height = targetHeight;
                    bottomSheet.requestLayout();
                    if (pendingHeight != null) {
                        int next = pendingHeight;
                        pendingHeight = null;
                        animateHeight(next);
                    }
                }
            });
            animator.start();
        } else {
            pendingHeight = targetHeight;
        }
    }

    public void applyCharge(ChargeRow row, boolean isChecked) {
        tbl_charges.setItemVisibility(row, isChecked);

        // Example with expandedHeight 600 and rows of 50: unchecking CASH while the COUPON row
        // exists but is hidden gives 600 - 50 - 50 = 500. Checking CASH in the same state gives
        // 550.
        int targetHeight = expandedHeight;
        if (tbl_charges.hasOtherCharge(row) && !tbl_charges.isOtherChargeVisible(row)) {
            targetHeight -= measureRowHeight();
        }

        if (!isChecked) {
            targetHeight -= measureRowHeight();
        }
        animateHeight(targetHeight);
    }

    @Override
    public void onDestroyView() {
        // Clears the bound views before the base class destroys the view.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    public int getOptionRowHeight() {
        return getResources().getDimensionPixelSize(R.dimen.option_row_height);
    }


    /**
     * The hooks below run inside setupDialog: createCheckoutInfo gets the minimum charge first,
     * then initViews, bindContent and setupContent run in that order. onCheckoutDone runs only
     * from onConfirm.
     */
    public abstract int getLayoutId();

    public abstract void bindContent(View view);

    public abstract void initViews();

    public abstract void setupContent();

    public abstract S createCheckoutInfo(int minCharge);

    public abstract void onCheckoutDone();
}
