/*
 * Shows a list of reservations in a recycler view, with an empty-state row when there are none.
 * Each row holder's text views are filled by the matching view binding class, and its header cell
 * is built with the adapter's current flag. bind fills dates, lot and spot from the reservation's
 * assignment and wires a row click that reports the item, its position and the header's shared
 * elements to itemOpenListener. The current flag also picks the empty-state texts, and the
 * empty-state button sends the hosting activity back.
 */
package kr.co.priratra.neivee.control.reservation.history;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BindableItemViewHolder;
import app.ui.adapter.EmptyStateAdapter;
import app.ui.adapter.ItemOpenListener;
import app.ui2.DateUtils;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.adapter.EmptyViewHolder;
import kr.co.priratra.neivee.control.reservation.ReservationHeaderCell;
import kr.co.priratra.neivee.models.Like;
import kr.co.priratra.neivee.models.Parkinglot;
import kr.co.priratra.neivee.models.Reservation;

public class ReservationItemAdapter extends EmptyStateAdapter<Reservation> {

  /**
   * Set once by the constructor; it picks the current or past empty-state texts and is handed to
   * each header cell when its holder is created.
   */
  public boolean current;

  public Context context;

  public List<Like> likeList;

  public ReservationItemAdapter(Context context, List<Reservation> mItems,
                                int emptyViewRes, boolean isCurrentList) {
    super(mItems, emptyViewRes);
    this.context = context;
    this.current = isCurrentList;
  }

  @Override
  public boolean showsEmptyView() {
    return true;
  }

  @Override
  public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
    return new ReservationViewHolder(itemView);
  }

  /**
   * Set by the owner after construction; while it is null, row clicks do nothing.
   */
  public ItemOpenListener<Reservation> itemOpenListener;


  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // The base class binds first, so the empty row's texts set below are applied on top of its
    // work.
    super.onBindViewHolder(holder, position);
    if (holder instanceof EmptyViewHolder) {
      EmptyViewHolder emptyView = (EmptyViewHolder) holder;
      String subtitle = context.getString(current ? R.string.empty_history_currently_sub :
              R.string.empty_history_past_sub);
      // When the empty view does not fill its parent, each newline in the subtitle becomes a
      // space, e.g. "a\nb" becomes "a b".
      if (!emptyView.matchParent) subtitle = subtitle.replaceAll("\\n", " ");
      emptyView.setTitleAndSubtitle(context.getString(current ?
              R.string.empty_history_currently : R.string.empty_history_past), subtitle);
      emptyView.setEmptyIcon(R.drawable.img_car_smile);
      // The cast requires the adapter's context to be a ReservationListActivity; with any other
      // context the click throws ClassCastException.
      emptyView.setActionButton(context.getString(R.string.action_ok), true, view ->
              ((ReservationListActivity) context).onBackPressed());
      emptyView.setActionBottomMargin(true);
    }
  }

  public class ReservationViewHolder extends BindableItemViewHolder {

    public TextView tv_dates;

    public TextView tv_spot;

    public TextView tv_parkinglot;

    public ReservationHeaderCell headerCell;

    public ReservationViewHolder(View itemView) {
      super(itemView);

      // Created once per holder and reused on every bind; it reads the adapter's current flag at
      // creation, so a later change to that flag does not reach existing holders.
      this.headerCell = new ReservationHeaderCell(itemView.getContext(),
              itemView, current, true);
    }

    @Override
    public void bind(Object item2) {
      final Reservation item = (Reservation) item2;
      // Items with no assignment get their dates, lot and spot cleared and no click action.
      if (item == null) return;
      if (item.assignment == null) {
        tv_dates.setText("");
        tv_parkinglot.setText("");
        tv_spot.setText("");
        itemView.setOnClickListener(null);
        return;
      }

      // The header is bound only for items with an assignment, because the early return above
      // skips it.
      headerCell.bindReservation(item);

      tv_dates.setText(context.getString(R.string.interval_between_two,
              DateUtils.formatDateWithWeekday(item.start_at),
              DateUtils.formatDateWithWeekday(item.end_at)));
      if (item.assignment.parkinglot != null) {
        Parkinglot lot = item.assignment.parkinglot;
        // The lot line joins the lot's name and description through a two-part format string.
        tv_parkinglot.setText(context.getString(R.string.format_space_two, lot.name, lot.desc));
      } else {
        tv_parkinglot.setText("");
      }

      if (item.assignment.spot != null)
        tv_spot.setText(item.assignment.spot.name);
      else
        tv_spot.setText("");

      itemView.setOnClickListener(view -> {
        // The position is read when the click happens, not at bind time, so it follows moves made
        // since binding.
        if (itemOpenListener != null)
          itemOpenListener.onItemOpen(item, getAdapterPosition(),
                  headerCell.getSharedElements(), false);
      });
    }
  }
}
