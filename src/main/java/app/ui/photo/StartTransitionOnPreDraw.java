/*
 * One-shot pre-draw listener that starts the owning adapter's postponed enter transition and marks
 * it done. It removes itself first so it does not fire on later frames, and returns true so the
 * current draw proceeds.
 */
package app.ui.photo;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.app.ActivityCompat;

public class StartTransitionOnPreDraw implements ViewTreeObserver.OnPreDrawListener {

  public final DefectPhotoPagerAdapter ownerHolder;
  public final View view;

  public StartTransitionOnPreDraw(DefectPhotoPagerAdapter ownerHolder, View view) {
    this.ownerHolder = ownerHolder;
    this.view = view;
  }

  @Override
  public boolean onPreDraw() {
    view.getViewTreeObserver().removeOnPreDrawListener(this);
    ActivityCompat.startPostponedEnterTransition(ownerHolder.activity);
    ownerHolder.initialTransitionDone = true;
    return true;
  }
}
