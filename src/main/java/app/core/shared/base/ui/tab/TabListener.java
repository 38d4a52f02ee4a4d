package app.core.shared.base.ui.tab;

/** Hears which tab (0 = start, 1 = end) became selected. */
public interface TabListener {
    void onTabSelected(int position);
}
