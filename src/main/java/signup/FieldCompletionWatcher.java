/*
 * Text watcher for registration fields with two jobs, each switched on by its arguments. With a
 * next field and a nonzero maxLength, it clears the validator's error once text is typed and moves
 * focus ahead when the length reaches maxLength. With a current field and a shared
 * SparseBooleanArray, it records whether this field is non-empty. It then tells the context, if
 * that context is a FlagListener, whether every recorded field is filled.
 */
package signup;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.widget.EditText;

import app.base.callback.FlagListener;
import app.ui2.ErrorMessageView;

public class FieldCompletionWatcher implements TextWatcher {
    public EditText nextField, currentField;
    public ErrorMessageView validator;
    public Context context;
    public int maxLength;
    public SparseBooleanArray fieldStates;

    public FieldCompletionWatcher(Context context, ErrorMessageView validator, EditText currentField, EditText nextField, SparseBooleanArray fieldStates, int maxLength) {
        this.validator = validator;
        this.nextField = nextField;
        this.maxLength = maxLength;
        this.fieldStates = fieldStates;
        this.currentField = currentField;
        this.context = context;
        // When no context is given, falls back to the base context of the field's own context,
        // which must be a ContextWrapper for this cast.
        if (this.context == null && this.currentField != null) this.context = ((ContextWrapper)this.currentField.getContext()).getBaseContext();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (nextField != null && maxLength != 0) {
            if (s.length() > 0 && validator != null && validator.hasErrorText()) validator.clearError();
            // Focus moves only on an exact match: with maxLength 4, it jumps at the fourth
            // character, but a length going straight from 3 to 5 does not jump.
            if (s.length() == maxLength) nextField.requestFocus();
        }

        if (currentField != null && fieldStates != null) {
            if (s.length() == 0) fieldStates.put(currentField.getId(), false);
            else fieldStates.put(currentField.getId(), true);

            // Check if all fields are filled in and report the result to the context.
            int length;
            boolean enabled = true;
            // Scans the shared states from the last entry down. For example, states {a:true,
            // b:false, c:true} stop at b and report false, and an empty array reports true.
            for (length=fieldStates.size(); length>0; length--) {
                // Stop at the first empty field.
                if (!fieldStates.valueAt(length - 1)) {
                    enabled = false;
                    break;
                }
            }
            if (context != null && context instanceof FlagListener) {
                ((FlagListener)context).setEnabledState(enabled);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) { }
}
