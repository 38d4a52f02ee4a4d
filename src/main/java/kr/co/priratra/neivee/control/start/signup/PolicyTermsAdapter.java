/*
 * Shows a fixed list of policy terms as checkbox rows and tracks which ones the user has agreed
 * to. The constructor builds four items, each with a clickable title that opens its terms page
 * plus a suffix chosen by its flags. When the user taps a row's checkbox, CheckHolder updates that
 * item and works out whether the combined "all" state must flip. It then reports either the new
 * "all" state or the required-terms state to listeners taken from the context.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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

public class PolicyTermsAdapter extends RecyclerView.Adapter {
    /**
     * One row: its styled text and whether the user has checked it. agreed starts false.
     */
    public class TermItem {
        public SpannableStringBuilder text;
        public boolean agreed;

        public TermItem(String title, SpannableStringBuilder text) {
            this.text = text;
        }
    }

    public interface AllCheckedListener {
        void onAllChecked(boolean selected);
    }

    public final ArrayList<TermItem> items = new ArrayList<>();
    public Context context;
    public boolean allSelected;

    public AllCheckedListener allCheckedListener;
    public PolicyStateListener policyStateListener;

    /**
     * Each listener is wired only when the context itself implements it. Otherwise it stays null
     * and the matching callback is skipped.
     */
    public PolicyTermsAdapter(Context context) {
        this.context = context;

        if (context instanceof AllCheckedListener) allCheckedListener = (AllCheckedListener) context;
        if (context instanceof PolicyStateListener) policyStateListener = (PolicyStateListener) context;

        // Order matters here: isAllAgreed ignores whichever item is added last. Here that is the
        // marketing term, the only one created with option set.
        addItem(context.getString(R.string.terms_service_policy), DeepLinkUrls.termsUri(this.context.getString(R.string.path_term_service)), false, false);
        addItem(context.getString(R.string.terms_privacy2), DeepLinkUrls.termsUri(this.context.getString(R.string.path_term_privacy_basic)), false, false);
        addItem(context.getString(R.string.terms_rental), DeepLinkUrls.termsUri(this.context.getString(R.string.path_term_rental)), true, false);
        addItem(context.getString(R.string.terms_marketing), DeepLinkUrls.termsUri(this.context.getString(R.string.path_term_marketing)), true, true);
    }

    public final void addItem(String text, final Uri uri, boolean space, boolean option) {
        SpannableStringBuilder termDesc = new SpannableStringBuilder(text);
        // The span covers only the title, because it is set before any suffix is appended. Tapping
        // the suffix does not open the URI.
        termDesc.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                AppHelper.openUri(context, uri);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The default link styling is kept, including the link color, and only the
                // underline is removed.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 0, termDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // option takes priority over space. The marketing item passes both flags and gets the
        // option suffix, the rental item passes only space, and the rest get the plain suffix.
        if (option) {
            termDesc.append(context.getText(R.string.terms_suffix_option));
        } else if (space) {
            termDesc.append(context.getText(R.string.terms_suffix_space));
        } else {
            termDesc.append(context.getText(R.string.terms_suffix));
        }

        items.add(new TermItem(uri.toString(), termDesc));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CheckHolder checkHolder = (CheckHolder) holder;
        TermItem item = items.get(position);
        if (item != null) checkHolder.bind(item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CheckHolder(CommonUtils.inflate(parent, R.layout.layout_terms_row, parent, false));
    }

    /**
     * Example: with four items agreed as [true, true, true, false], the loop checks indices 0 to 2
     * only and returns true. With fewer than two items the loop never runs and the result is true.
     */
    public boolean isAllAgreed() {
        if(allSelected) return true;

        // the last term is optional and not required
        int size = items.size();
        for (int i = 0; i < size - 1; i++) {
            if (!items.get(i).agreed) return false;
        }
        return true;
    }

    public class CheckHolder extends BindableItemViewHolder<TermItem> {
        public TextView tv_term;
        public AppCompatCheckBox cb_agree;

        public CheckHolder(View itemView ) {
            super(itemView);

            // LinkMovementMethod routes taps to the ClickableSpan in the term text, and a zero
            // highlight color keeps the tapped span from being tinted. tv_term must already be
            // assigned when super returns.
            tv_term.setMovementMethod(LinkMovementMethod.getInstance());
            tv_term.setHighlightColor(0);
        }

        @Override
        public void bind(TermItem item) {
            tv_term.setText(item.text);
            cb_agree.setChecked(item.agreed);
            cb_agree.setOnCheckedChangeListener((view, isChecked) -> {
                // Only presses count. setChecked calls are ignored, including the one just above,
                // which runs while a recycled row's previous listener is still attached.
                if (!view.isPressed()) return;

                items.get(getAdapterPosition()).agreed = isChecked;

                // the "all" state flips when it no longer matches the items
                boolean clicked;
                // Example: allSelected is false and only the last of four items is unchecked.
                // Checking it makes every item agreed, so clicked is true and allSelected turns
                // true. Unchecking any item afterwards flips it back to false. Unlike isAllAgreed,
                // these loops include the last item.
                if(allSelected) {
                    clicked = false;
                    for (TermItem t : items) {
                        if (!t.agreed) {
                            clicked = true;
                            break;
                        }
                    }
                } else {
                    clicked = true;
                    for (TermItem t : items) {
                        if (!t.agreed) {
                            clicked = false;
                            break;
                        }
                    }
                }

                // A flip is reported only to the all-checked listener. Otherwise the policy
                // listener gets isAllAgreed, which returns true at once while allSelected holds.
                if (clicked) {
                    allSelected = !allSelected;
                    if (allCheckedListener != null) allCheckedListener.onAllChecked(allSelected);
                } else if (policyStateListener != null) {
                    boolean allAgreed = isAllAgreed();
                    policyStateListener.onPolicyStateChanged(allAgreed);
                }
            });
        }
    }

    public interface PolicyStateListener {
        void onPolicyStateChanged(boolean state);
    }
}
