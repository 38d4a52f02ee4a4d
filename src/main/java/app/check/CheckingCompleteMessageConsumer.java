package app.check;

import f.b.a0.g_2;

import kr.co.priratra.neivee.control.check.CheckingCompleteActivity;

public final class CheckingCompleteMessageConsumer implements g_2 {

  private final CheckingCompleteActivity activity;

  public CheckingCompleteMessageConsumer(CheckingCompleteActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void accept(Object o) {
    // Values must be Strings, since anything else fails the cast. A null stores null.
    activity.rentalStatus = (String) o;
  }
}
