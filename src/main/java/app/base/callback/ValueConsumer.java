package app.base.callback;

/**
 * Simple consumer interface.
 */
public interface ValueConsumer<T> {
    /**
     * Receives a single value whose type is fixed by the implementer.
     */
    void accept(T value);
}
