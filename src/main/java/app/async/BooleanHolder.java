package app.async;

import f.b.f0.b_2;
import f.b.f0.d_2;

public class BooleanHolder {
    public final d_2<Boolean> value =
            new b_2<Boolean>()
                    .a();
}
