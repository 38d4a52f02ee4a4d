/*
 * Shows a list of reservation waitings in a recycler view, with an empty-state row when there are
 * none. Each row holder's views are filled by the matching view binding class, and a header cell
 * is built per holder. bind shows dates and the car's spot and wires two clicks: the row opens the
 * item through itemOpenListener, and the cancel button passes the waiting's id and position to
 * cancelListener. The empty row shows a title and icon but no subtitle and no action button.
 */
package kr.co.priratra.neivee.control.reservation.history;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.reservation.ui.history.ReservationActionListener;
import app.ui.adapter.BindableItemViewHolder;
import app.ui.adapter.EmptyStateAdapter;
import app.ui.adapter.ItemOpenListener;
import app.ui2.DateUtils;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.adapter.EmptyViewHolder;
import kr.co.priratra.neivee.control.reservation.WaitingHeaderCell;
import kr.co.priratra.neivee.models.ReservationWaiting;

public class ReservationWaitItemAdapter extends EmptyStateAdapter<ReservationWaiting> {

  public Context context;

  public ReservationWaitItemAdapter(Context context, List<ReservationWaiting> mItems,
                                    int emptyViewRes, boolean isCurrentWait) {
    super(mItems, emptyViewRes);
    this.context = context;
  }

  @Override
  public boolean showsEmptyView() {
    return true;
  }

  @Override
  public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
    return new WaitingViewHolder(itemView);
  }

  public ItemOpenListener<ReservationWaiting> itemOpenListener;
  /**
   * Both listeners are set by the owner after construction; while either is null, its click does
   * nothing.
   */
  public ReservationActionListener cancelListener;

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    super.onBindViewHolder(holder, position);
    if (holder instanceof EmptyViewHolder) {
      EmptyViewHolder emptyView = (EmptyViewHolder) holder;
      String subtitle = null;
      // The subtitle is always null here, so the empty row shows only a title.
      emptyView.setTitleAndSubtitle(context.getString(R.string.empty_history_waitings), subtitle);
      emptyView.setEmptyIcon(R.drawable.img_car_smile);
      // Passing null text, false and a null listener leaves the empty row without an action
      // button.
      emptyView.setActionButton(null, false, null);
      emptyView.setActionBottomMargin(true);
    }
  }

  public class WaitingViewHolder extends BindableItemViewHolder {

    public TextView tv_dates;

    public TextView tv_spot;

    public TextView btn_cancel;

    public WaitingHeaderCell headerCell;

    public WaitingViewHolder(View itemView) {
      super(itemView);

      // Unlike the reservation list, the header cell here always gets false for its third
      // argument.
      this.headerCell = new WaitingHeaderCell(itemView.getContext(), itemView, false, true);
    }

    @Override
    public void bind(Object item2) {
      final ReservationWaiting item = (ReservationWaiting) item2;
      // Waitings with no car get their dates and spot cleared and no click actions. For this list
      // the spot comes from the car, not from an assignment.
      if (item == null || item.car == null) {
        tv_dates.setText(null);
        tv_spot.setText(null);
        itemView.setOnClickListener(null);
        btn_cancel.setOnClickListener(null);
        return;
      }

      // The header is filled before the texts and only for waitings that have a car.
      headerCell.accept(item);

      tv_dates.setText(context.getString(R.string.interval_between_two,
              DateUtils.formatDateWithWeekday(item.start_at),
              DateUtils.formatDateWithWeekday(item.end_at)));
      if (item.car.spot != null)
        tv_spot.setText(item.car.spot.name);
      else
        tv_spot.setText(null);

      itemView.setOnClickListener(view -> {
        if (itemOpenListener != null)
          itemOpenListener.onItemOpen(item, getAdapterPosition(),
                  headerCell.getSharedElements(), false);
      });

      // The cancel click sends the waiting's id together with the position read at click time, so
      // the listener can find the row even after it has moved.
      btn_cancel.setOnClickListener(view -> {
        if (cancelListener != null)
          cancelListener.onItemAction(item.id, getAdapterPosition());
      });

    }
  }
}
