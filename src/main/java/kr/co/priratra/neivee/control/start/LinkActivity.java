/*
 * Starts IntroActivity2 with this intent's data URI once the empty layout has been laid out, then
 * finishes itself.
 */
package kr.co.priratra.neivee.control.start;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.async.AppHelper;
import app.core.shared.base.view.LayoutListener;

import kr.co.priratra.neivee.R;

public class LinkActivity extends AppCompatActivity {

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_empty);

    Window window = getWindow();
    window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) window.setStatusBarColor(Color.TRANSPARENT);

    try {
      final View rootView = window.getDecorView();
      // Starting from the global layout callback waits for a layout pass of the decor view before
      // moving on.
      LayoutListener layoutListener = new LayoutListener(rootView) {
        @Override
        public void onLayout(View view) {
          startIntroActivity();
        }
      };
      rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    } catch (Exception e) {
      e.printStackTrace();
      // If registering the listener throws, API 23 waits 500 ms before starting, and other
      // versions start at once.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        new Handler().postDelayed(this::startIntroActivity, 500);
      } else {
        startIntroActivity();
      }
    }
  }

  public final void startIntroActivity() {
    Intent intent = new Intent(getApplicationContext(), IntroActivity2.class);
    // Only the data URI is copied over, so IntroActivity2's link lookup sees the same link.
    intent.setData(getIntent().getData());

    AppHelper.startWithTransition(this, intent, null);
    finish();
  }

}
