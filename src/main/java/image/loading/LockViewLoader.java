/*
 * ViewLoader whose data falls back to LockState.NONE at construction and after each completed
 * load.
 */
package image.loading;

import android.content.Context;

/**자물쇠 잠금 처리 유틸 클래스*/
public class LockViewLoader extends ViewLoader {

    public enum LockState {NONE, OPEN, LOCK}

    public LockViewLoader(Context context) {
        super(context);
    }

    @Override
    public Object defaultValue() {
        return LockState.NONE;
    }
}
