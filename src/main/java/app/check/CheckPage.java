/*
 * Contract for a check-screen page: it reports whether refresh is allowed, gives its title and
 * action label, and can be refreshed.
 */
package app.check;

public interface CheckPage {

    boolean isRefreshEnabled();

    CharSequence getTitle();

    CharSequence getActionLabel();

    void refresh();
}
