/*
 * Extends the error-clearing watcher so that, once typing clears the watched field's error, the
 * errors on a fixed set of other fields are cleared too, through the onErrorCleared hook the
 * parent calls right after its own clearing.
 */
package app.ui2;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Arrays;
import java.util.List;

/**
 * An {@link android.text.TextWatcher} subclass which also clears errors from multiple other views
 * once the watched field's error is cleared.
 */
public class MultiFieldErrorWatcher extends ErrorClearingWatcher2 {

    public List<AppCompatEditText> texts;

    public MultiFieldErrorWatcher(AppCompatEditText editText, TextView targetView, AppCompatEditText... texts) {
        super(editText, targetView);
        this.texts = Arrays.asList(texts);
    }

    @Override
    public void onErrorCleared() {
        // Calling with no extra fields gives an empty list, so nothing happens. The watched
        // field's usesInputLayout decides the path for every extra field: if it is set, each extra
        // field's grandparent is cast to TextInputLayout and its error cleared there.
        if (texts != null && texts.size() > 0) {
            if(usesInputLayout) {
                for (AppCompatEditText text : texts) {
                    TextInputLayout textInputLayout = (TextInputLayout) text.getParent().getParent();
                    textInputLayout.setError(null);
                }
            }
            else {
                for (AppCompatEditText text : texts) {
                    text.setError(null);
                }
            }
        }
    }
}
