package app.base.list;

/**
 * Declares no methods. Implementing it only adds the type.
 */
public interface Placeholder {
}
