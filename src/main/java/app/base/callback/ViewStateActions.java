/*
 * Actions that switch a view among empty, content and error states and hide loading.
 */
package app.base.callback;

public interface ViewStateActions {
    void showEmpty();
    void showContent();
    void showError();
    void hideLoading();
}
