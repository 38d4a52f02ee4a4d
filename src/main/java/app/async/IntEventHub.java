/*
 * Wraps a serialized PublishSubject so integers emitted from any thread reach current subscribers
 * one at a time.
 */
package app.async;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 정수 값을 발행하는 서브젝트.
 */
public class IntEventHub {
  public final Subject<Integer> subject;

  public IntEventHub() {
    subject = PublishSubject.<Integer>create().toSerialized();
  }

  public void emit(int n) {
    subject.onNext(n);
  }
}
