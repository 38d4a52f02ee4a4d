/*
 * Shows a fixed list of reasons as checkable rows and records each row's check state and free-text
 * comment in the shared items list. The constructor builds eight ReasonItem entries from a string
 * array. Each holder's accept wires a check listener and a comment watcher that write back into
 * items by adapter position. getSelectedReasons and hasCheckedReason read that list when the
 * fragment submits or tests completeness. Only the last entry, OTHER, takes a comment, and
 * ReasonsCheckFragment relies on it staying last.
 */
package kr.co.priratra.neivee.control.profile.secession;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import app.base.callback.FlagListener;
import app.common.constant.InquiryCategory;
import app.ui.adapter.BindableItemViewHolder;
import app.ui2.TextHelper;
import app.util.common.CommonUtils;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.priratra.neivee.R;

public class ReasonsAdapter extends RecyclerView.Adapter {

    /**
     * Shared by every holder and read by ReasonsCheckFragment; rows reach their entry by adapter
     * position, so list order matters.
     */
    public final ArrayList<ReasonItem> items = new ArrayList<>();

    public ReasonsAdapter(Context context) {
        super();

        // Indices 0 through 7 are read, so the array needs at least eight entries or get throws an
        // IndexOutOfBoundsException; label i pairs with the category on the same line.
        List<String> labels = Arrays.asList(context.getResources().getStringArray(R.array.secession_reasons));
        addItem(labels.get(0), InquiryCategory.MOVE, false);
        addItem(labels.get(1), InquiryCategory.QUALIFICATION, false);
        addItem(labels.get(2), InquiryCategory.LINEUP, false);
        addItem(labels.get(3), InquiryCategory.ERROR, false);
        addItem(labels.get(4), InquiryCategory.PURCHASE, false);
        addItem(labels.get(5), InquiryCategory.PARKING, false);
        addItem(labels.get(6), InquiryCategory.BENEFIT, false);
        // Added last and the only commentable entry; ReasonsCheckFragment.submit reads the comment
        // from the final entry of items.
        addItem(labels.get(7), InquiryCategory.OTHER, true);
    }

    public final void addItem(String text, InquiryCategory reason, boolean commentable) {
        items.add(new ReasonItem(text, reason, commentable));
    }

    /**
     * One row's state: checked and comment start as false and null and are changed by the holder's
     * listeners or by ReasonsCheckFragment.accept.
     */
    public static class ReasonItem {

        public String text;
        public InquiryCategory reason;
        public boolean commentable,
                checked;
        public String comment;

        public ReasonItem(String text, InquiryCategory reason, boolean commentable) {
            this.text = text;
            this.reason = reason;
            this.commentable = commentable;
        }

    }

    public class ReasonViewHolder extends BindableItemViewHolder<ReasonItem> {

        public TextView tv_reason;
        public AppCompatCheckBox cb_checker;
        public AppCompatEditText ed_comment;
        private TextWatcher commentWatcher;

        public ReasonViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Runs on every bind. It replaces the check listener and the comment watcher, and both
         * write back into items.
         */
        @Override
        public void accept(ReasonItem reason) {
            tv_reason.setText(reason.text);
            // The old listener is removed first so that restoring checked on a recycled row does
            // not fire it and write into items or change the host's enabled state.
            cb_checker.setOnCheckedChangeListener(null);
            cb_checker.setChecked(reason.checked);
            ed_comment.setVisibility(reason.commentable && reason.checked ? View.VISIBLE : View.GONE);
            // Detaching the previous watcher before setText keeps the restored comment from being
            // written back through it; a null comment shows as empty text.
            if (commentWatcher != null) {
                ed_comment.removeTextChangedListener(commentWatcher);
            }
            ed_comment.setText(reason.comment);

            // Stores the new state at the holder's current adapter position, then re-evaluates
            // whether any row is checked.
            cb_checker.setOnCheckedChangeListener((view, checked) -> {
                int position = getAdapterPosition();
                items.get(position).checked = checked;

                boolean isAnyChecked = hasCheckedReason();
                // The listener is cast to ReasonsCheckFragment; while it is active and its context
                // implements FlagListener, the host gets setEnabledState, e.g. true after the
                // first box is checked and false after the last one is cleared.
                if (listener != null) {
                    if (((ReasonsCheckFragment) listener).active &&
                            ((ReasonsCheckFragment) listener).getContext() instanceof FlagListener) {
                        ((FlagListener) ((ReasonsCheckFragment) listener).getContext()).setEnabledState(isAnyChecked);
                    }
                }

                // Uses the bound item's flag, so the comment box is shown or hidden only on the
                // OTHER row.
                if (reason.commentable) {
                    ed_comment.setVisibility(checked ? View.VISIBLE : View.GONE);
                }

                // 텍스트 폰트 스타일 변경을 위해
                SpannableStringBuilder builder = new SpannableStringBuilder(reason.text);
                // Style value 3 is applied when checked and 1 when unchecked, and the label's
                // selected state follows the box.
                TextHelper.setFontSpan(builder, 0, builder.length(),
                        checked ? 3 : 1);
                tv_reason.setText(builder);
                tv_reason.setSelected(checked);
            });

            commentWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    final ReasonsAdapter adapter = getOuterAdapter();
                    int position = getAdapterPosition();
                    String input = s.toString();
                    // Each text change overwrites the comment at this position, so items holds the
                    // latest text before the row is recycled.
                    adapter.items.get(position).comment = input;
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            ed_comment.addTextChangedListener(commentWatcher);
        }

        /**
         * Gives the anonymous watcher the enclosing adapter, whose items is the same list the
         * check listener writes to.
         */
        private ReasonsAdapter getOuterAdapter() {
            return ReasonsAdapter.this;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View root = CommonUtils.inflate(parent, R.layout.view_secession_reason_row,
                parent, false);
        return new ReasonViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ReasonItem reason = items.get(position);
        // addItem never adds null, so this guard matters only for entries put straight into the
        // public list.
        if(reason != null) {
            ((ReasonViewHolder) holder).accept(reason);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns codes in list order, e.g. rows 0 and 7 checked give MOVE's code then OTHER's; the
     * list is empty when nothing is checked.
     */
    public List<String> getSelectedReasons() {
        List<String> selectedReasons = new ArrayList<>();
        for(ReasonItem item : items) {
            if(item.checked) {
                selectedReasons.add(item.reason.code);
            }
        }
        return selectedReasons;
    }

    /**
     * Stops at the first checked row; returns false for an empty list.
     */
    public boolean hasCheckedReason() {
        boolean hasChecked = false;
        for(ReasonItem item : items) {
            if(item.checked) {
                hasChecked = true;
                break;
            }
        }
        return hasChecked;
    }

    /**
     * Set by ReasonsCheckFragment.initViews; while it is null the check listener skips the host
     * callback.
     */
    public OnReasonsChangedListener listener;

    /**
     * Declares no methods; it only types the listener field.
     */
    public interface OnReasonsChangedListener {
    }

}
