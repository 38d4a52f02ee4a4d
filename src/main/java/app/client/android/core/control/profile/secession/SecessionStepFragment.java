package app.client.android.core.control.profile.secession;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputEditText;

import app.base.callback.FlagListener;
import app.base.callback.Selectable;
import app.base.callback.StateProvider;
import app.base.fragment.BaseFragment;
import app.core.shared.common.ui.profile.secession.SecessionViewModel;
import app.ui2.TextHelper;

import kr.co.priratra.neivee.models.SecessionProc;

/**
 * One page of the account deletion pager. Every page shares the host activity's SecessionViewModel
 * and is handed its SecessionProc through accept whenever it changes. The host asks the current
 * page through StateProvider and Selectable: next is enabled while isNextEnabled holds, the next
 * button runs onNext (validate, then submit), and back steps one page while isBackEnabled holds.
 */
public abstract class SecessionStepFragment extends BaseFragment implements StateProvider, Selectable {

    public SecessionProc secessionProc;
    public SecessionViewModel viewModel;
    /**
     * True while this page is the one on screen (the pager resumes only its current page).
     */
    public boolean active;

    public abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        if (getActivity() != null) {
            viewModel = ViewModelProviders.of(getActivity()).get(SecessionViewModel.class);
            viewModel.observe(getViewLifecycleOwner(), this::accept);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public void onPause() {
        active = false;
        super.onPause();
    }

    public void initViews(View view) {
    }

    /**
     * Receives the shared process object each time it is set.
     */
    public void accept(SecessionProc value) {
        setSecessionProc(value);
    }

    public void setSecessionProc(SecessionProc proc) {
        this.secessionProc = proc;
    }

    public boolean isInputComplete() {
        return true;
    }

    public boolean hasTextInput() {
        return false;
    }

    public boolean validate() {
        return true;
    }

    public void submit() {
    }

    public boolean isNextEnabled() {
        return isInputComplete();
    }

    public boolean isBackEnabled() {
        return true;
    }

    public boolean isCloseEnabled() {
        return true;
    }

    public void onNext() {
        if (validate()) {
            submit();
        }
    }

    /**
     * Each change to one of the fields tells a FlagListener host, while this page is on screen,
     * whether the input is complete.
     */
    public void prepareInputs(TextInputEditText... fields) {
        for (TextInputEditText field : fields) {
            field.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (active && getContext() instanceof FlagListener) {
                        ((FlagListener) getContext()).setEnabledState(isInputComplete());
                    }
                }
            });
        }
    }

    public String textOf(TextInputEditText field) {
        return TextHelper.getTrimmedText(field);
    }

    @Override
    public boolean canRetry() {
        return isNextEnabled();
    }

    @Override
    public boolean hasMore() {
        return isBackEnabled();
    }

    @Override
    public void reset() {
        onNext();
    }

    @Override
    public boolean isActive() {
        return isNextEnabled();
    }
}
