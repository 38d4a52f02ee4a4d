package app.widget;

/** A field that can be made read-only, keeping its text shown. */
public interface ReadOnlyTarget {
    void setReadOnly(boolean readOnly);
}
