/*
 * Sign-up step where the user picks a group from a search sheet and types a description for it.
 * The group name field cannot be typed into; it is filled either from a restored Identity in
 * onIdentityChanged or from a spot posted to the activity-scoped SpotViewModel, which also
 * supplies the address, the description hint and groupId. Text watchers show the description
 * fields once a name exists and tell the host activity, as a FlagListener, whether both fields are
 * filled. reset copies the fields back into the Identity and hands it to the base view model.
 */
package kr.co.priratra.neivee.control.start.signup.groups;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.ViewModelProviders;

import app.base.callback.FlagListener;
import app.base.callback.ScrollCallbacks;
import signup.IdentityFragment;
import app.spot.select.SpotViewModel;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Identity;
import kr.co.priratra.neivee.ui.compat.CompatEditText;

public class GroupSelectionFragment extends IdentityFragment {

    /**
     * Assigned by GroupSelectionFragment_ViewBinding; these views are null before binding and
     * after unbind, so code touching them has to run while the view exists.
     */
    public CompatEditText ed_selected_group;
    public TextView tv_group_desc;
    public TextView tv_group_address;
    public AppCompatEditText ed_group_desc;
    /**
     * The chosen group's address and id have no editable field of their own, so they are kept here
     * between selection and reset.
     */
    public String groupAddress;
    public long groupId;

    @Override public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_group_selection, container, false);
    }

    @Override public boolean canRetry() {
        // Both values are trimmed, so a description of only spaces fails here even though isActive
        // accepts it.
        String groupName = getTrimmedText(ed_selected_group);
        String groupDesc = getTrimmedText(ed_group_desc);

        return !TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(groupDesc);
    }

    @Override public boolean hasMore() {
        return true;
    }

    /**
     * A null identity leaves the fields as they are. groupId is read from the identity and
     * changes again when a spot is picked.
     */
    @Override public void onIdentityChanged(Identity identity) {
        this.identity = identity;
        if(identity != null) {
            ed_selected_group.setText(identity.group_name);
            ed_group_desc.setText(identity.group_desc);

            groupAddress = identity.group_address;
            groupId = identity.group_id;
            updateGroupAddress();
        }
    }

    @Override public boolean isActive() {
        // Unlike canRetry, this checks the raw text without trimming and returns false while the
        // views are still unbound.
        return ed_group_desc != null && !TextUtils.isEmpty(ed_group_desc.getText()) &&
                ed_selected_group != null && !TextUtils.isEmpty(ed_selected_group.getText());
    }

    /**
     * Writes the current fields back into the identity. groupId is still 0 if no spot was picked
     * and no restored identity carried one.
     */
    @Override public void reset() {
        Identity identity = getIdentity();
        identity.group_name = getTrimmedText(ed_selected_group);
        identity.group_desc = getTrimmedText(ed_group_desc);
        identity.group_address = groupAddress;
        identity.group_id = groupId;
        if(viewModel != null) viewModel.setData(identity);

        Activity activity = getActivity();
        // pauseLoading is called only when the host activity implements ScrollCallbacks; other
        // hosts are skipped.
        if(activity instanceof ScrollCallbacks) ((ScrollCallbacks) activity).pauseLoading();
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getActivity() != null) {
            // Scoped to the activity, so this is the same SpotViewModel instance the search sheet
            // fetches in its onCreate, which lets a pick made there reach this observer.
            SpotViewModel spotViewModel = ViewModelProviders.of(getActivity()).get(SpotViewModel.class);
            spotViewModel.observe(getViewLifecycleOwner(), spot -> {
                // A spot without its own placeholder falls back to the hint_groups_regidence
                // string. Setting the name also fires the name watcher, which reveals the
                // description fields.
                ed_group_desc.setHint(spot.detail_placeholder_text == null ? getString(R.string.hint_groups_regidence) : spot.detail_placeholder_text);
                ed_selected_group.setText(spot.name);
                groupAddress = spot.address;
                updateGroupAddress();
                groupId = spot.id;
            });
        }
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With the field read-only, the name changes only through a spot selection or a restored
        // identity.
        ed_selected_group.setReadOnly(true);

        ed_selected_group.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty name hides both the description label and its input, as before any spot
                // has been chosen.
                boolean isEmpty = TextUtils.isEmpty(charSequence);
                tv_group_desc.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                ed_group_desc.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }

            @Override public void afterTextChanged(Editable editable) {}
        });

        ed_group_desc.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The host activity must implement FlagListener or this cast throws. Only
                // description edits recompute the flag, and it is true only when the description
                // and the name are both non-empty.
                FlagListener listener = (FlagListener) getActivity();
                if(listener != null) {
                    if(!TextUtils.isEmpty(s)) {
                        if(!TextUtils.isEmpty(ed_selected_group.getText())) {
                            listener.setEnabledState(true);
                        } else {
                            listener.setEnabledState(false);
                        }
                    } else {
                        listener.setEnabledState(false);
                    }
                }
            }

            @Override public void afterTextChanged(Editable s) {}
        });

        trackFocusView(ed_group_desc, (view1, hasFocus) -> {
            // While an error is set, the label stays disabled and its selected state is left as it
            // was; otherwise the label follows focus.
            if(ed_group_desc.getError() != null) {
                tv_group_desc.setEnabled(false);
            } else {
                tv_group_desc.setEnabled(true);
                tv_group_desc.setSelected(hasFocus);
            }
        });
    }

    public final void updateGroupAddress() {
        // A null or empty address hides the line instead of showing the formatted template.
        if(!TextUtils.isEmpty(groupAddress)) {
            tv_group_address.setText(getString(R.string.desc_selected_group_address, groupAddress));
            tv_group_address.setVisibility(View.VISIBLE);
        } else {
            tv_group_address.setVisibility(View.GONE);
        }
    }
}
