package web.view;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * The returned intent must be non-null, because launchIntent reads its action right away.
 */
public interface IntentInterceptor {

    /**URL라우터에 의해 결정된 기본 처리 후 호출. Intent를 가로채어 변경하는 용도로 활용된다
     * @param intent UriRouter에 의해 처리된 Intent
     * */
    Intent prepareIntent(@NonNull Intent intent);
}
