/*
 * Walks the app from the splash to Home with AppRule's helpers: screens are launched from the
 * Intents they start, and the test waits on conditions between steps. In native graphics mode,
 * each screen is laid out, drawn into a 1080x1920 ARGB_8888 bitmap and saved as a PNG. Sign-in
 * goes through SignInActivity2's button with tester01, and the user read back from AppPreferences
 * shows the sign-in was stored.
 */
package kr.co.priratra.neivee.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.async.AppPreferences;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.home.HomeActivity;
import kr.co.priratra.neivee.control.start.IntroActivity2;
import kr.co.priratra.neivee.control.start.SignInActivity2;
import testing.AppRule;

/**
 * The app from its launcher, as README's start command runs it: the splash, the sign-in screen,
 * and Home once signed in, each screen drawn into target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Rule public AppRule rule = new AppRule();

    @Test
    public void fromTheSplashThroughSignInToHome() throws Exception {
        IntroActivity2 intro = AppRule.launch(IntroActivity2.class);
        // The splash is pictured only once its text layout is fully faded in, at alpha 1, not
        // mid-fade.
        AppRule.await(() -> intro.findViewById(R.id.text_layout).getAlpha() == 1f);
        picture(intro, "1-splash");

        intro.findViewById(R.id.action_signin).performClick();
        Intent toSignIn = AppRule.nextStarted(intro);
        assertEquals(SignInActivity2.class.getName(), toSignIn.getComponent().getClassName());
        SignInActivity2 signIn = AppRule.launch(SignInActivity2.class, toSignIn);
        ((EditText) signIn.findViewById(R.id.input_id)).setText("tester01");
        ((EditText) signIn.findViewById(R.id.input_password)).setText("password12");
        // The fields' labels move up out of the text in a short animation.
        AppRule.idleFor(500);
        picture(signIn, "2-sign-in");
        // The ID sits below its label as the password does.
        assertEquals(signIn.findViewById(R.id.input_password).getPaddingTop(), signIn.findViewById(R.id.input_id).getPaddingTop());

        signIn.findViewById(R.id.btn_signin).performClick();
        // The sign-in answer arrives after the click, so the test goes on once the screen has
        // started another or is finishing.
        AppRule.await(() -> AppRule.nextStarted(signIn) != null || signIn.isFinishing());
        assertEquals("tester01", AppPreferences.getUser().account_id);

        // Home is launched from a plain Intent, not from whatever sign-in started.
        HomeActivity home = AppRule.launch(HomeActivity.class, new Intent(rule.app, HomeActivity.class));
        RecyclerView cars = home.findViewById(R.id.recyclerview);
        // More than one item must be listed before the picture, so the home screen shows loaded
        // content.
        AppRule.await(() -> cars.getAdapter() != null && cars.getAdapter().getItemCount() > 1);
        picture(home, "3-home");
        // A PNG longer than zero bytes shows the draw and the save both worked.
        assertTrue(new File("target/screens/3-home.png").length() > 0);
    }

    private static void picture(Activity activity, String name) throws Exception {
        // Every picture has the same size; the view from AppRule.layOut is drawn onto it.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        AppRule.layOut(activity).draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs creates target/screens if it is missing; an existing directory is fine, and its
        // result is not checked.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
