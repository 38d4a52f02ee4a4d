/*
 * Describes one pager page: the fragment class to instantiate, its arguments Bundle, its title,
 * and an index.
 */
package app.ui.pager;

import android.os.Bundle;

public class PagerItem {

    public int index;
    /**
     * FragmentListPagerAdapter instantiates this by name, so it must be a Fragment subclass.
     */
    public Class< ?> fragmentClass;
    public Bundle arguments;
    public String title;

    public PagerItem(Class< ?> fragmentClass, Bundle arguments, String title, int index) {
        this.fragmentClass = fragmentClass;
        this.arguments = arguments;
        this.title = title;
        this.index = index;
    }

}
