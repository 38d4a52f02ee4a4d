package app.bitmap;

/**
 * {@link FileDeleteTask}에 전달되는 콜백
 */
public interface FileClearCallback {
    default void onClearFiles() {}
}
