package app.base.list;

public interface Reloadable {
    /**
     * Single action asking the implementer to load its data again.
     */
    void reload();
}
