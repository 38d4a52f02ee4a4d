/*
 * Empty marker interface; the success handler casts it back to WorkerTokenErrorHandler.
 */
package app.service.tokenrefresh;

public interface TokenRefreshCallback {
}
