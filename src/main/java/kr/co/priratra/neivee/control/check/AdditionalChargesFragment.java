/*
 * Shows the extra charges of a return: toll entries and a late-return charge. When the return item
 * arrives, each section is shown only if it has something to charge, its amount is added to the
 * inherited running total, a summary row is filled, and a stub is inflated with the details. The
 * total is then displayed. The nested adapter lists tolls behind a synthetic count row.
 */
package kr.co.priratra.neivee.control.check;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BindableItemViewHolder;
import app.ui.adapter.EmptyStateAdapter;
import app.ui2.DateUtils;
import app.ui2.TextHelper;

import java.util.Calendar;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Delay;
import kr.co.priratra.neivee.models.ReturnItem;
import kr.co.priratra.neivee.models.Toll;

public class AdditionalChargesFragment extends FuelBasedCheckingFragment {
  public View v_highpass_layout;
  public View v_delaying_layout;

  @Override
  public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.layout_check_added_pay, container, false);
  }

  @Override
  public int getTitleRes() {
    return R.string.title_check_added_charges;
  }

  @Override
  public boolean isEarnedCash() {
    return false;
  }

  @Override
  public int getConfirmTextRes() {
    // Missing arguments, or a missing or false "isBeforeLast" flag, fall back to the plain confirm
    // label.
    return getArguments() != null && getArguments().getBoolean("isBeforeLast", false) ? R.string.action_check_carstatus : R.string.confirm;
  }

  @Override
  public void onReturnItemLoaded(@NonNull ReturnItem item) {
    // The amounts added below accumulate on top of whatever chargeTotal holds after the superclass
    // handling.
    super.onReturnItemLoaded(item);

    List<Toll> toll = item.toll;
    Delay delay = item.delay;

    // A null or empty toll list hides the toll section. A missing delay, or a delay whose total is
    // zero or less, hides the delay section and adds nothing.
    boolean showToll = toll != null && !toll.isEmpty();
    boolean showDelay = delay != null && delay.total > 0;

    setVisible(v_highpass_layout, showToll);
    setVisible(v_delaying_layout, showDelay);

    if (showToll) {
      // Sums all toll amounts, so tolls of 1200 and 800 give 2000, which is shown in the row and
      // added to the total.
      int charge = 0;

      for (Toll chargedToll : toll) {
        charge += chargedToll.amount;
      }

      chargeTotal += charge;

      setChargeRow(v_highpass_layout, R.string.highpass, charge);
      inflateStub(v_highpass_layout, R.layout.view_recyclerview, (stub, inflatedView) -> {
        RecyclerView recyclerView = (RecyclerView) inflatedView;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is turned off so the list does not scroll on its own inside the
        // surrounding layout.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(new HighPassAdapter(toll));
        recyclerView.requestLayout();
      });
    }

    if (showDelay) {
      chargeTotal += delay.total;

      // Lateness is returned_at minus end_at and is shown as a duration. The charged amount is
      // delay.total, while the stub lists its rental and penalty parts separately.
      long delayMillis = item.returned_at - item.end_at;
      setChargeRow(v_delaying_layout, R.string.check_label_delayed, delay.total);
      inflateStub(v_delaying_layout, R.layout.viewstub_check_delay, (stub, inflatedView) -> {
        ((TextView) inflatedView.findViewById(R.id.tv_delay_time)).setText(getString(R.string.check_label_penalty_timed, DateUtils.formatDuration(delayMillis)));
        ((TextView) inflatedView.findViewById(R.id.tv_delay_charge)).setText(getString(R.string.format_won, TextHelper.formatNumber(delay.rental)));
        ((TextView) inflatedView.findViewById(R.id.tv_penalty_charge)).setText(getString(R.string.format_won, TextHelper.formatNumber(delay.penalty)));
      });
    }

    // Runs even when both sections are hidden, so the total is always shown after a load.
    showTotalCharge(chargeTotal);
  }

  /**
   * Adapter over the toll list that puts one summary row ahead of the tolls. It is created only
   * when the list is non-empty.
   */
  public class HighPassAdapter extends EmptyStateAdapter {
    public HighPassAdapter(List<Toll> toll) {
      super(toll, R.layout.view_check_2tv_row);
    }

    // Position 0 is a summary row, marked by an amount of -1
    @Override
    public Object getItem(int position) {
      Toll toll;

      if (position == 0) {
        toll = new Toll();
        toll.amount = -1;
      } else {
        // Later positions shift back by one, so position 1 maps to list item 0.
        toll = (Toll) super.getItem(position - 1);
      }

      return toll;
    }

    @Override
    public int getItemCount() {
      // The extra row is for the summary, so three tolls give four rows.
      return super.getItemCount() + 1;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
      return new RowHolder(view);
    }

    public class RowHolder extends BindableItemViewHolder {
      public TextView tv_time;
      public TextView tv_charge;

      public RowHolder(View itemView) {
        super(itemView);
      }

      @Override
      public void bind(Object data) {
        Toll toll = (Toll) data;

        if (toll.amount == -1) {
          tv_charge.setVisibility(View.GONE);
          // The count shown excludes the summary row itself: four rows display a count of 3.
          tv_time.setText(getString(R.string.format_count, getItemCount() -1));
        } else {
          tv_charge.setVisibility(View.VISIBLE);
          tv_charge.setText(getString(R.string.format_won, TextHelper.formatNumber(toll.amount)));

          // The charge time is preferred when set and positive. Otherwise the creation time is
          // used, shown 2000 ms earlier, but only if it is positive and before now. Otherwise the
          // time is left blank.
          if (toll.charged_at != null && toll.charged_at > 0) {
            tv_time.setText(DateUtils.formatShortDateTime(toll.charged_at));
          } else if (toll.created_at > 0 && toll.created_at < Calendar.getInstance().getTimeInMillis()) {
            tv_time.setText(DateUtils.formatShortDateTime(toll.created_at - 2000));
          } else {
            tv_time.setText("");
          }
        }
      }
    }
  }
}
