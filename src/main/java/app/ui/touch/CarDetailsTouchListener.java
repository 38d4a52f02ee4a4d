/*
 * Stateless singleton touch listener that passes every touch to CarDetailsActivity2.consumeTouch
 * and returns true, so the view's own touch handling never runs.
 */
package app.ui.touch;

import android.view.MotionEvent;
import android.view.View;

import kr.co.priratra.neivee.control.car.CarDetailsActivity2;

public final class CarDetailsTouchListener implements View.OnTouchListener {

  public static final CarDetailsTouchListener INSTANCE = new CarDetailsTouchListener();

  private CarDetailsTouchListener() {}

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    CarDetailsActivity2.consumeTouch(v, event);
    return true;
  }
}
