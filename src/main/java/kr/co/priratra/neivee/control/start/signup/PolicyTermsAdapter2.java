/*
 * Lists policy terms as checkbox rows split by separator lines, and tracks agreement for each row.
 * The constructor adds six terms and two separators; a separator is an item whose title and URI
 * are null. getItemViewType gives the separator positions a line layout and every other position a
 * checkbox row. Tapping a row opens its terms URI, tapping its checkbox updates the item and may
 * flip allSelected, and setAllSelected pushes one state into every item at once.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;


import app.ui.adapter.BindableItemViewHolder;
import app.common.constant.DeepLinkUrls;
import app.async.AppHelper;
import app.util.common.CommonUtils;

import java.util.ArrayList;

import kr.co.priratra.neivee.R;

public class PolicyTermsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_LINE = 1;
    /**
     * Row data. Separator items have a null title and uri and are shown as line rows, not checkbox
     * rows.
     */
    public static class TermItem {
        public String title;
        public Uri uri;
        public boolean checked;
        public boolean separator;

        public TermItem(Uri uri, String title, boolean separator) {
            this.uri = uri;
            this.title = title;
            this.separator = separator;
        }
    }

    public interface AllCheckedListener {
    }

    public interface PolicyStateListener {
    }

    public final ArrayList<TermItem> items = new ArrayList<>();
    public Context context;

    /**
     * The combined flag. setAllSelected sets it directly, and the row listener flips it when it
     * stops matching the items.
     */
    public boolean allSelected;

    /**
     * When set, each listener must be a SignupTermsFragment, because the row callback casts to
     * that type.
     */
    public AllCheckedListener allCheckedListener;
    public PolicyStateListener policyStateListener;

    public PolicyTermsAdapter2(Context context) {
        this.context = context;

        // The two null entries land at positions 1 and 6, exactly the positions getItemViewType
        // maps to the line layout. Adding or reordering items means updating both places.
        addItem(context.getString(R.string.terms_item_license_condition), DeepLinkUrls.termsUri(this.context.getString(R.string.path_term_license)));
        addItem(null, null);
        addItem(context.getString(R.string.terms_item_service_policy), DeepLinkUrls.termsUri(this.context.getString(R.string.path_term_service)));
        addItem(context.getString(R.string.terms_item_privacy), DeepLinkUrls.termsUri(this.context.getString(R.string.path_term_privacy_basic)));
        addItem(context.getString(R.string.terms_item_rental), DeepLinkUrls.termsUri(this.context.getString(R.string.path_term_rental)));
        addItem(context.getString(R.string.terms_item_auto_approval), DeepLinkUrls.termsUri(this.context.getString(R.string.path_term_auto_approval_v2)));
        addItem(null, null);
        addItem(context.getString(R.string.terms_item_marketing), DeepLinkUrls.termsUri(this.context.getString(R.string.path_term_marketing)));
    }

    // a null text and uri adds a separator line
    public final void addItem(String text, final Uri uri) {
        if(text == null && uri == null) items.add(new TermItem(null, null, true));
        else {
            items.add(new TermItem(uri, text, false));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 6 is the second separator, between auto approval and marketing.
        // Position 5 is auto approval and gets the default type 0, a checkbox row.
        switch (position) {
            case 6:
            case 1:
                return VIEW_TYPE_LINE;
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Line holders have nothing to bind, so only checkbox rows receive their item.
        if(holder instanceof CheckHolder) {
            TermItem item = items.get(position);
            if (item != null) ((CheckHolder) holder).bind(item);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LINE) return new LineHolder(CommonUtils.inflate(parent, R.layout.view_terms_line_row, parent, false));
        return new CheckHolder(CommonUtils.inflate(parent, R.layout.view_terms_row, parent, false));
    }

    public void setAllSelected(boolean allSelected, boolean commitLastItem) {
        this.allSelected = allSelected;

        // Separators get this value too, but isAllAgreed and the row listener skip them.
        for(TermItem item : items) item.checked = allSelected;
        if (!this.allSelected && commitLastItem) {
            items.get(items.size() - 1).checked = false;
        }

        // Every row is rebound so that each checkbox shows the new state. The isPressed check in
        // the row listener keeps these setChecked calls from counting as taps.
        notifyDataSetChanged();
    }

    /**
     * Example: with all eight items checked except marketing, this returns true, because the loop
     * stops before the last index and skips the separators at 1 and 6.
     */
    public boolean isAllAgreed() {
        if(allSelected) return true;

        int size = items.size();
        for (int i = 0; i < size - 1; i++) {
            TermItem item = items.get(i);
            if(item.separator) continue;
            if (!item.checked) return false;
        }
        return true;
    }

    public class LineHolder extends RecyclerView.ViewHolder {

        public LineHolder(View itemView) {
            super(itemView);
        }
    }

    public class CheckHolder extends BindableItemViewHolder<TermItem> {
        public TextView tv_term;
        public AppCompatCheckBox cb_agree;

        public CheckHolder(View itemView ) {
            super(itemView);
        }

        @Override
        public void bind(TermItem item) {
            tv_term.setText(item.title);
            cb_agree.setChecked(item.checked);
            cb_agree.setOnCheckedChangeListener((view, isChecked) -> {
                if (!view.isPressed()) return;

                items.get(getAdapterPosition()).checked = isChecked;

                // the "all" state flips when it no longer matches the items
                boolean clicked;
                // The flip rule skips separators. With allSelected false, checking the last
                // unchecked term sets clicked. With allSelected true, unchecking any term sets it.
                if(allSelected) {
                    clicked = false;
                    for (TermItem t : items) {
                        if (t.separator) continue;
                        if (!t.checked) {
                            clicked = true;
                            break;
                        }
                    }
                } else {
                    clicked = true;
                    for (TermItem t : items) {
                        if (t.separator) continue;
                        if (!t.checked) {
                            clicked = false;
                            break;
                        }
                    }
                }

                if (clicked) {
                    allSelected = !allSelected;
                    // On a flip, the fragment's own "all" checkbox is set to match the new state.
                    if (allCheckedListener != null) ((SignupTermsFragment) allCheckedListener).cb_all.setChecked(allSelected);
                } else if (policyStateListener != null) {
                    boolean allAgreed = isAllAgreed();
                    ((SignupTermsFragment) policyStateListener).onPolicyStateChanged(allAgreed);
                }
            });

            // Tapping the row opens the terms URI of the item passed to this bind.
            itemView.setOnClickListener(v -> AppHelper.openUri(context, item.uri));
        }
    }
}
