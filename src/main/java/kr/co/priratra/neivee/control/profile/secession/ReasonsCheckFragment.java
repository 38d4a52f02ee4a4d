/*
 * Shows the reason list as a SecessionStepFragment step and moves the selection between the
 * adapter and the shared SecessionProc. initViews must run before accept and submit can use the
 * adapter. accept copies a stored snapshot into the rows. submit writes the checked codes and the
 * OTHER comment back, hands the snapshot to viewModel and pauses loading on a ScrollCallbacks
 * host.
 */
package kr.co.priratra.neivee.control.profile.secession;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.constant.InquiryCategory;
import app.client.android.core.control.profile.secession.SecessionStepFragment;
import app.base.callback.ScrollCallbacks;
import app.ui.decoration.DividerItemDecoration;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Reasons;
import kr.co.priratra.neivee.models.SecessionProc;

public class ReasonsCheckFragment extends SecessionStepFragment
        implements ReasonsAdapter.OnReasonsChangedListener {

    public RecyclerView rv_list;

    public ReasonsAdapter adapter;

    @Override
    public void submit() {
        // Creates the snapshot on the first submit so the selection is kept even when nothing was
        // loaded.
        if(secessionProc == null) {
            secessionProc = new SecessionProc();
        }

        // 기존 스냅샷이 있다면 거기에 적용
        SecessionProc unit = secessionProc;
        Reasons old = unit.reasons;
        final Reasons reasons = (old == null ? new Reasons() : old);
        List<String> selected = adapter.getSelectedReasons();
        // Codes held by a reused Reasons are replaced by the current selection.
        reasons.reason.clear();
        reasons.reason.addAll(selected);

        List<ReasonsAdapter.ReasonItem> items = adapter.items;
        // Assumes the adapter is not empty; its constructor adds eight rows, so this reads the
        // OTHER row.
        ReasonsAdapter.ReasonItem lastItem = items.get(items.size() - 1);
        // The comment is kept only when OTHER is checked and has text; OTHER unchecked but still
        // holding typed text yields "".
        reasons.comment = (lastItem.reason == InquiryCategory.OTHER && lastItem.checked &&
                !TextUtils.isEmpty(lastItem.comment) ? lastItem.comment : "");
        unit.reasons = reasons;

        if(viewModel != null) {
            viewModel.setData(unit);
        }
        if (getActivity() instanceof ScrollCallbacks) {
            ((ScrollCallbacks) getActivity()).pauseLoading();
        }
    }

    @Override
    public boolean isInputComplete() {
        // False until initViews has created the adapter, e.g. while the view had no context.
        return (adapter != null && adapter.hasCheckedReason());
    }

    @Override
    public void accept(SecessionProc value) {
        secessionProc = value;
        if(value != null) {
            Reasons reasons = value.reasons;
            // Before initViews the adapter is null, so only the snapshot is stored and the rows
            // are not restored.
            if(reasons != null && adapter != null) {
                final List<String> checkedReasons = reasons.reason;
                final String comment = reasons.comment;
                if(checkedReasons != null) {
                    List<ReasonsAdapter.ReasonItem> items = adapter.items;
                    for(final ReasonsAdapter.ReasonItem item : items) {
                        final String label = item.reason.code;
                        // Matching is by category code, and codes with no row are ignored; setting
                        // checked directly fires no listener, so the host's enabled state is not
                        // updated here.
                        item.checked = checkedReasons.contains(label);
                        if(item.commentable) {
                            // 의견 입력 가능한 항목(마지막 항목)에 커멘트 적용
                            item.comment = comment;
                        }
                    }
                }
                // Refreshes every row even when the snapshot had no code list.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_secession_reason_list, container, false);
    }

    @Override
    public void initViews(View view) {
        // Without a context the adapter stays null, which leaves isInputComplete false.
        if (getContext() == null) {
            return;
        }
        rv_list.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_list.addItemDecoration(new DividerItemDecoration(getContext(),
                1, R.drawable.divider_light_gray));

        adapter = new ReasonsAdapter(getContext());
        // Needed for the adapter's cast back to this fragment when a box changes.
        adapter.listener = this;
        rv_list.setAdapter(adapter);
    }

    @Override
    public boolean hasTextInput() {
        return false;
    }

    @Override
    public boolean validate() {
        // No field checks here; the step's gate is isInputComplete.
        return true;
    }
}
