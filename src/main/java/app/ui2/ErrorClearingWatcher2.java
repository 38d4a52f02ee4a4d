package app.ui2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * An {@link TextWatcher} implementation that erases the error set to a {@link AppCompatEditText}
 * once text is entered, and then enables a target view.
 */
public class ErrorClearingWatcher2 implements TextWatcher {
    public EditText editText;
    public TextView targetView;
    /** The hint the field's layout gets back once the error is cleared; 0 leaves the hint. */
    @StringRes public int hintResId;
    public TextInputLayout inputLayout;
    public boolean hadError = false;
    public boolean usesInputLayout = false;

    public ErrorClearingWatcher2(EditText editText, TextView targetView) {
        this.editText = editText;
        this.targetView = targetView;
        // The layout's error is used only for a TextInputEditText whose grandparent is a
        // TextInputLayout, since the field sits inside an inner container of the layout. Any other
        // field uses its own setError.
        if (this.editText instanceof TextInputEditText) {
            if (this.editText.getParent().getParent() instanceof TextInputLayout) {
                inputLayout = (TextInputLayout) this.editText.getParent().getParent();
                usesInputLayout = true;
            }
        }
    }

    /**
     * Without a view to enable: the field's error is cleared and its layout, if any, gets the hint
     * back.
     */
    public ErrorClearingWatcher2(EditText editText, @StringRes int hintResId) {
        this(editText, (TextView) null);
        this.hintResId = hintResId;
        if (!usesInputLayout && editText.getParent() != null && editText.getParent().getParent() instanceof TextInputLayout) {
            inputLayout = (TextInputLayout) editText.getParent().getParent();
            usesInputLayout = true;
        }
    }

    /**
     * Since this notification happens before the text is actually changed and {@link TextView#getError()}
     * is reset, previous error status is stored in advance.
     *
     * @param s     The text has not been changed yet
     * @param start The starting index of the text about to be replaced
     * @param count The number of characters about to be replaced
     * @param after The number of characters about to be added
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.hadError = usesInputLayout ? !TextUtils.isEmpty(inputLayout.getError()) : !TextUtils.isEmpty(editText.getError());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clears only when the new text is non-empty and an error existed before this edit, so
        // deleting down to empty keeps the error. targetView is only ever enabled here, never
        // disabled.
        if (!TextUtils.isEmpty(s) && this.hadError) {
            if(usesInputLayout) {
                // Disabling error mode also removes the space reserved for the error text below
                // the field.
                inputLayout.setErrorEnabled(false);
                inputLayout.setError(null);
            }
            else editText.setError(null);
            // Subclasses clear their extra fields before targetView is enabled.
            onErrorCleared();
            if (hintResId != 0 && usesInputLayout) inputLayout.setHint(editText.getContext().getString(hintResId));
            if (targetView != null) targetView.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Called after the error of {@link #editText} has been cleared, so that subclasses can
     * clear errors of further views.
     */
    public void onErrorCleared() {

    }
}
