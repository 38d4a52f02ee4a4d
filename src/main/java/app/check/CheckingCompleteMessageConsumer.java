/*
 * An RxJava consumer that casts each received value to String and stores it in the activity's
 * rentalStatus field.
 */
package app.check;

import io.reactivex.functions.Consumer;

import kr.co.priratra.neivee.control.check.CheckingCompleteActivity;

public final class CheckingCompleteMessageConsumer implements Consumer {

  private final CheckingCompleteActivity activity;

  public CheckingCompleteMessageConsumer(CheckingCompleteActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void accept(Object o) {
    // A value that is not a String throws ClassCastException here.
    activity.rentalStatus = (String) o;
  }
}
