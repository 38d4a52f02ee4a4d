package image.loading;

import android.content.Context;

/**이미지 논리 동기화 유틸 클래스*/
public class WarnViewLoader extends ViewLoader {

    //로직 예외여부
    public enum WarnState {NONE, WARN}

    public WarnViewLoader(Context context) {
        super(context);
    }

    /**
     * reset sets data back to WarnState.NONE after every complete.
     */
    @Override
    public Object defaultValue() {
        return WarnState.NONE;
    }
}
