/*
 * Checks the defect-adding screen in two stages. Pressing done with no car part chosen shows an
 * error snackbar and starts no upload. After a part is tapped, the screen uploads and finishes,
 * and the first defect the API lists carries that part's position and a photo still 800 pixels
 * wide. The photo is an 800x600 JPEG written into the app's image folder and passed to the screen
 * as a content URI in the "url" extra.
 */
package kr.co.priratra.neivee.control.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.async.AppPreferences;
import app.network.api.ApiClient;
import app.ui2.AppFileUtils;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Defect;
import kr.co.priratra.neivee.models.response.Paged;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class DefectAddingActivityTest {
    @Rule public AppRule rule = new AppRule();

    @Test
    public void aDefectNeedsItsPartAndASmallPhotoGoesUpAsItIs() throws IOException {
        rule.signIn();
        // The screen is launched only after car 1 is booked and the current reservation is stored
        // in AppPreferences.
        rule.reserve(1, 0, 2);
        AppPreferences.saveReservation(ApiClient.getInstance().getCurrentReservation().blockingFirst());
        File photo = new File(AppFileUtils.getImagesDir(rule.app), "small.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 800x600 bitmap at JPEG quality 90; its width of 800 is what the last
            // assertion expects back, showing a photo this small is sent unscaled.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(rule.app, DefectAddingActivity.class).putExtra("url", AppFileUtils.getUriForFile(rule.app, photo).toString());
        DefectAddingActivity adding = AppRule.launch(DefectAddingActivity.class, intent);

        adding.findViewById(R.id.menu_bottom_done).performClick();
        AppRule.idle();
        assertEquals(rule.app.getString(R.string.error_need_defect_part_position), adding.snackbar.getView()
                .<android.widget.TextView>findViewById(com.google.android.material.R.id.snackbar_text).getText().toString());
        // uploading is still false, so the missing part stopped the done action before any request
        // began.
        assertFalse(adding.uploading);

        // Part index 0 is the one that comes back from the server as position "lt".
        adding.iv_parts.get(0).performClick();
        AppRule.idle();
        adding.findViewById(R.id.menu_bottom_done).performClick();
        // The screen finishes itself once the upload succeeds, so the test waits on isFinishing
        // rather than on a fixed delay.
        AppRule.await(adding::isFinishing);
        // A null tempFileName after success shows the screen let go of its temporary photo file
        // name.
        assertNull(adding.tempFileName);
        Paged<Defect> defects = ApiClient.getInstance().getCarDefectList(1, null, null, null, null, 1, 12, null).blockingFirst();
        assertEquals("lt", defects.items.get(0).position);
        byte[] sent = new OkHttpClient().newCall(new Request.Builder().url(defects.items.get(0).image.url).build()).execute().body().bytes();
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image header, so outWidth is filled without decoding
        // any pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(sent, 0, sent.length, size);
        assertEquals(800, size.outWidth);
    }
}
