/*
 * Swaps a container's tagged image for a progress indicator while some work runs, then restores
 * the image and reports the outcome. bind saves the drawable of the child tagged "img", blanks it
 * and shows the child tagged "progress". complete records the result, notifies the listener, hides
 * the progress and resets state. Both tagged views must exist in the container, since they are
 * used without null checks. data returns to the subclass's defaultValue at construction and after
 * each complete.
 */
package image.loading;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 로딩뷰/데이터 동기화 유틸클래스
 */
public abstract class ViewLoader<T> {
    public Drawable image;   //로직 실행전 이미지
    public T data;
    public LoadState state;
    public LoadListener<T> listener;
    public ViewGroup container;

    public ViewLoader(Context context) {
        reset();
    }

    /**지정된 뷰 그룹에 로딩 연결*/
    public void bind(ViewGroup container, T data) {
        if (container == null) return;

        this.container = container;
        this.state = LoadState.NONE;
        this.data = data;
        image = ((ImageView) this.container.findViewWithTag("img")).getDrawable();
        showLoading(true);
        if (listener != null) listener.onStart();
    }

    public void reset() {
        state = LoadState.NONE;
        data = defaultValue();
    }

    public abstract T defaultValue();

    public void complete(LoadState state) {
        this.state = state;
        if (listener != null) {
            if (this.state == LoadState.SUCCESS) {
                listener.onSuccess(data);
            } else if (this.state == LoadState.FAIL) {
                listener.onFailure(data);
            }
            // With a listener, hiding the progress, onComplete and the reset are posted to a
            // Handler. They therefore run after onSuccess or onFailure has returned. A Handler
            // built with no arguments needs a Looper on the calling thread.
            new Handler().post(() -> {
                showLoading(false);
                listener.onComplete(data);
                reset();
            });
        } else {
            showLoading(false);
            reset();
        }
    }

    /**로딩 시작 표시 시 UI 이미지를 null처리 하고 진행바를 보인다
     * 종료표시시 UI 이미지를 원본으로 하고 진행바를 없앤다*/
    public final void showLoading(boolean request) {
        if (container == null) return;

        ((ImageView) container.findViewWithTag("img")).setImageDrawable(request ? null : image);
        container.findViewWithTag("progress").setVisibility(request ? View.VISIBLE : View.GONE);
    }
}
