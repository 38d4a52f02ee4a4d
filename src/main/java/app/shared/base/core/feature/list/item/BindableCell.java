package app.shared.base.core.feature.list.item;

/**
 * A list cell that binds the item it is given.
 */
public interface BindableCell {
    void accept(Object item);
}
