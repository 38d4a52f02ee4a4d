package app.base.list;

public interface Retryable {
    /**
     * Single action asking the implementer to try its work again.
     */
    void retry();
}
