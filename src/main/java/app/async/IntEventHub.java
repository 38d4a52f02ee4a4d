package app.async;

import f.b.f0.b_2;
import f.b.f0.d_2;

/**
 * 정수 값을 발행하는 서브젝트.
 */
public class IntEventHub {
  /**
   * emit forwards each value to subject.onNext. Subscribe to subject to receive the values.
   */
  public final d_2<Integer> subject;

  public IntEventHub() {
    subject = new b_2<Integer>().a();
  }

  public void emit(int n) {
    subject.onNext(n);
  }
}
