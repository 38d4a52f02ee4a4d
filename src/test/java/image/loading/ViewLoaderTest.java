/*
 * Builds a FrameLayout with an icon tagged img and a spinner tagged progress, then drives
 * LockViewLoader with a listener that records each call as text. After bind with OPEN, the icon is
 * empty and the spinner is visible. By the time complete(SUCCESS) returns, onStart and onSuccess
 * with OPEN have run. onComplete, the icon's drawable, the hidden spinner and the reset of data
 * and state to NONE all appear only after the main looper idles.
 */
package image.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The loading overlay of a key button: bind hides the icon behind the spinner, a result is told
 * at once with its data, and the icon comes back and the state resets only after that.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewLoaderTest {

    @Test
    public void successIsToldAtOnceAndTheIconComesBackAfterCompletion() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout container = new FrameLayout(context);
        ImageView icon = new ImageView(context);
        icon.setTag("img");
        // assertSame later requires this exact drawable object back on the icon.
        ColorDrawable drawable = new ColorDrawable(0xFF00FF00);
        icon.setImageDrawable(drawable);
        ProgressBar progress = new ProgressBar(context);
        progress.setTag("progress");
        container.addView(icon);
        container.addView(progress);

        List<String> calls = new ArrayList<>();
        LockViewLoader loader = new LockViewLoader(context);
        loader.listener = new LoadListener() {
            @Override public void onStart() { calls.add("start"); }
            @Override public void onSuccess(Object data) { calls.add("success " + data); }
            @Override public void onComplete(Object data) { calls.add("complete " + data); }
            @Override public void onFailure(Object data) { calls.add("failure " + data); }
        };

        loader.bind(container, LockViewLoader.LockState.OPEN);
        assertNull(icon.getDrawable());
        assertEquals(View.VISIBLE, progress.getVisibility());

        loader.complete(LoadState.SUCCESS);
        assertEquals("[start, success OPEN]", calls.toString());
        // Just after complete the icon is still empty, so the restore has been posted, not done
        // inline.
        assertNull(icon.getDrawable());

        // Running the main looper delivers the posted completion with the same OPEN data.
        ShadowLooper.idleMainLooper();
        assertEquals("[start, success OPEN, complete OPEN]", calls.toString());
        assertSame(drawable, icon.getDrawable());
        assertEquals(View.GONE, progress.getVisibility());
        // Once completion has run, data is LockState.NONE and state is LoadState.NONE again.
        assertEquals(LockViewLoader.LockState.NONE, loader.data);
        assertEquals(LoadState.NONE, loader.state);
    }
}
