/*
 * Attaches ErrorClearingWatcher2 to an AppCompat edit text and a next view, and checks the field's
 * error and the view's enabled state after each text change.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.priratra.neivee.R;

/**
 * A field's error stays while the field is emptied and goes once something is typed; then the
 * button the error disabled is enabled again.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorClearingWatcher2Test {

    @Test
    public void typingClearsTheErrorButEmptyingKeepsIt() {
        // Wraps the application in R.style.AppTheme so the AppCompat field is built with the app's
        // theme.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        AppCompatEditText field = new AppCompatEditText(context);
        TextView next = new TextView(context);
        next.setEnabled(false);
        // The text is set before the watcher is added, so this change never reaches it.
        field.setText("a");
        field.addTextChangedListener(new ErrorClearingWatcher2(field, next));

        // The error is set before emptying, so the watcher sees an empty field that has an error.
        field.setError("required");
        field.setText("");
        assertEquals("required", field.getError().toString());
        assertFalse(next.isEnabled());

        // Typing b makes the field non-empty, and this is the change that must clear the error and
        // enable next.
        field.setText("b");
        assertNull(field.getError());
        assertTrue(next.isEnabled());
    }
}
