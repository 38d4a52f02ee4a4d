/*
 * Checks that AppHelper returns the app's GlideRequests, and that ImageLoader.loadImage puts a
 * ColorDrawable of the Image's colour into the view. The URL names a file that does not exist, so
 * no picture replaces the colour, and the six-digit colour is expected back opaque, as 0xFF336699.
 */
package app.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import app.async.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import kr.co.priratra.neivee.models.Image;

/**
 * Images go through the app's Glide requests: a load shows the image's own colour until the
 * picture arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void imageShowsItsColourWhileLoading() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(AppHelper.getGlideRequests(context) instanceof GlideRequests);

        ImageView view = new ImageView(context);
        Image image = new Image();
        image.url = "file:///nonexistent/car.png";
        image.color = "#336699";
        ImageLoader.loadImage(context, view, image);
        // Idling runs any main-thread work the load posted before the drawable is read.
        ShadowLooper.idleMainLooper();

        assertEquals(0xFF336699, ((ColorDrawable) view.getDrawable()).getColor());
    }
}
