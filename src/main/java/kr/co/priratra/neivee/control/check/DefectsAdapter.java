/*
 * Lists defect photos in a RecyclerView, with a header row at position 0 and a SpotViewHolder for
 * each defect after it. getItem, getItemId and getItemCount shift positions by one against
 * EmptyStateAdapter, so adapter position p shows defect p - 1. The header text depends on
 * returnMode and defectCount. Each photo row loads its image, places a marker by the defect's
 * anchor code, and shows a frame when the defect belongs to currentUserId and
 * currentReservationId. Header add-button clicks reach clickListener through the binding; photo
 * clicks go to listener.
 */
package kr.co.priratra.neivee.control.check;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;


import app.ui.adapter.BindableViewHolder;
import app.ui.adapter.BindableItemViewHolder;
import app.ui.adapter.EmptyStateAdapter;
import app.base.callback.Tag;
import app.check.DefectsFragment2;
import app.common.constant.AnchorPosition;
import app.bitmap.ImageLoader;
import app.util.common.CommonUtils;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Defect;
import kr.co.priratra.neivee.models.Image;
import kr.co.priratra.neivee.models.User;

public class DefectsAdapter extends EmptyStateAdapter<Defect> {

    public Context context;
    /**
     * Set only when the context implements Tag. It stays null otherwise, and photo clicks then do
     * nothing.
     */
    public Tag listener;
    /**
     * Read when the header is bound, so a new value appears only after the header row is rebound.
     */
    public int defectCount;
    public boolean returnMode;

    public DefectsAdapter(Context context, List<Defect> defects, int reservationId, boolean isReturnMode) {
        super(defects, reservationId);
        this.context = context;
        if (context instanceof Tag) {
            this.listener = (Tag) context;
        }
        this.returnMode = isReturnMode;
    }

    /**
     * Static accessor the header binding uses to reach clickListener at click time.
     */
    public static View.OnClickListener getClickListener(DefectsAdapter adapter) {
        return adapter.clickListener;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return new SpotViewHolder(view);
    }

    /**
     * Receives clicks on the header's add button. It may be null, in which case those clicks are
     * ignored.
     */
    public View.OnClickListener clickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header rows get their own layout; every other view type is left to EmptyStateAdapter.
        if (viewType == VIEW_TYPE_HEADER) {
            View view = CommonUtils.inflate(parent, R.layout.layout_check_defects_header, parent, false);
            return new HeaderHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Returned by getItemViewType only for position 0.
     */
    public static final int VIEW_TYPE_HEADER = 2;

    // Position 0 is the header; item positions are shifted by one.
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        if (position == 0) {
            // The header has no stable id, so it reports RecyclerView.NO_ID.
            return RecyclerView.NO_ID;
        }
        return super.getItemId(position - 1);
    }

    @Override
    public Defect getItem(int position) {
        if (position == 0) {
            // Callers must handle null here, since position 0 is the header and holds no defect.
            return null;
        }
        return super.getItem(position - 1);
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header. An empty list gives a count of 1; three defects give 4,
        // with positions 1 to 3 showing defects 0 to 2.
        return super.getItemCount() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            if (returnMode) {
                String desc = headerHolder.itemView.getContext().getString(R.string.check_desc_defects_return);
                // The span runs from the first line break to the end. For "Line one\nLine two",
                // start is 8, and the break plus the second line take the accent colour. The
                // string must contain a break, because -1 is not a valid span start.
                int start = desc.indexOf("\n");
                SpannableString spannable = new SpannableString(desc);
                spannable.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(context.getResources(), R.color.accent_1, context.getTheme())), start, desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                headerHolder.tv_desc.setText(spannable);
                headerHolder.tv_count.setText(context.getString(R.string.check_label_defects_by_user, defectCount));
            } else {
                headerHolder.tv_desc.setText(context.getString(R.string.check_desc_defects, defectCount));
                headerHolder.tv_count.setText(context.getString(R.string.check_label_defects_on_start, defectCount));
            }
        }
    }

    // * Viewholders
    public class HeaderHolder extends BindableViewHolder {

        // Enclosing adapter, read by the generated binding.
        public final DefectsAdapter outer = DefectsAdapter.this;

        public TextView tv_subject;
        public TextView tv_desc;
        public TextView tv_count;

        public HeaderHolder(View view) {
            super(view);
            // tv_subject must already be bound when super(view) returns. The subject is set here
            // once per holder and not again on rebind.
            tv_subject.setText(view.getContext().getString(returnMode
                    ? R.string.check_subject_defects_return
                    : R.string.check_subject_defects));
        }
    }

    public class SpotViewHolder extends BindableItemViewHolder {

        public ImageView iv_image;
        public ImageView iv_spot;
        public ImageView iv_myFrame;

        public SpotViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(Object o) {
            Defect item = (Defect) o;
            if (item != null) {
                // Gives the image a per-defect transition name so a shared-element transition can
                // match it.
                ViewCompat.setTransitionName(iv_image, item.getImageKey());
                Image image = item.image;
                User uploader = item.uploader;
                ImageLoader.loadImage(context, iv_image, image);
                placeSpot(item.position, iv_spot);
                boolean isMine = false;
                // A null reservation id becomes -1, so such a defect counts as the user's own only
                // if currentReservationId is also -1.
                long reservationId = item.reservation_id != null
                        ? item.reservation_id : -1;
                // With no uploader, isMine stays false and the frame stays hidden.
                if (uploader != null) {
                    isMine = uploader.id == currentUserId
                            && currentReservationId == reservationId;
                }
                iv_myFrame.setVisibility(isMine ? View.VISIBLE : View.GONE);
                // getAdapterPosition() is read at click time and includes the header row, so it is
                // one more than the defect's index in the list.
                itemView.setOnClickListener(view -> {
                    if (DefectsAdapter.this.listener != null) {
                        ((DefectsFragment2) DefectsAdapter.this.listener).openImageViewer(image, iv_image, getAdapterPosition());
                    }
                });
            }
        }
    }

    public long currentUserId;
    public long currentReservationId;

    /**
     * Positions the marker inside its RelativeLayout parent from an anchor code. All rules are
     * cleared first so a recycled view does not keep the alignment of the defect it showed before.
     * The LT code adds no rule and leaves the marker at the top left. Each other known code adds
     * one or two alignment rules; RB, for example, adds ALIGN_PARENT_RIGHT and
     * ALIGN_PARENT_BOTTOM. Any other code, including null, hides the marker.
     */
    public final void placeSpot(String position, ImageView spot) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) spot.getLayoutParams();
        int[] rules = params.getRules();
        for (int i = 0; i < rules.length; i++) {
            // addRule with subject 0 clears that verb, so this loop resets every rule index.
            params.addRule(i, 0);
        }
        // Made visible up front because a recycled marker may have been hidden for an unknown
        // code.
        spot.setVisibility(View.VISIBLE);
        if (AnchorPosition.CT.code.equals(position)) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        else if (AnchorPosition.RT.code.equals(position)) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        else if (AnchorPosition.LC.code.equals(position)) {
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        else if (AnchorPosition.CC.code.equals(position)) {
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        else if (AnchorPosition.RC.code.equals(position)) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        else if (AnchorPosition.LB.code.equals(position)) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        else if (AnchorPosition.CB.code.equals(position)) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        else if (AnchorPosition.RB.code.equals(position)) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        else if (!AnchorPosition.LT.code.equals(position)) {
            spot.setVisibility(View.GONE);
        }
        // Reassigning the params makes the view lay itself out again with the changed rules.
        spot.setLayoutParams(params);
    }
}
