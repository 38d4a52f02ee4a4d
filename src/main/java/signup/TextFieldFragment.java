package signup;

import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import app.base.fragment.BaseFragment;
import app.base.callback.StateProvider;
import app.ui2.ErrorMessageView;

/**
 * Fragment that participates in displaying a registration data.
 */
public abstract class TextFieldFragment extends BaseFragment implements StateProvider {
    /**
     * View id to "has text". Shared by every watcher this fragment creates.
     */
    public SparseBooleanArray inputStates = new SparseBooleanArray();

    public void watchFields(AppCompatEditText... fields) {
        for (AppCompatEditText field : fields) {
            // Starts each watched field as empty, so the completion check fails until every field
            // has text.
            inputStates.put(field.getId(), false);
            field.addTextChangedListener(createInputWatcher(field));
        }
    }

    public TextWatcher createInputWatcher(AppCompatEditText field) {
        // No validator, no next field and a maxLength of 0 mean this watcher only tracks
        // completion.
        return new FieldCompletionWatcher(getActivity(), null, field, null, inputStates, 0);
    }

    public TextWatcher createNextFocusWatcher(ErrorMessageView view, AppCompatEditText field1, AppCompatEditText field2, int maxLength) {
        // Does not seed an entry for field1; it appears in fieldStates only after the first text
        // change.
        return new FieldCompletionWatcher(getActivity(), view, field1, field2, inputStates, maxLength);
    }

    /**
     * Common method to read the trimmed field text.
     *
     * @param field The target field.
     * @return The trimmed field text or an empty string if no value is set.
     */
    public String getTrimmedText(EditText field) {
        return field.getText() != null ? field.getText().toString().trim() : "";
    }
}
