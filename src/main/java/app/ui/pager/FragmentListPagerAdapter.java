/*
 * Backs a ViewPager with a list of PagerItem descriptions, creates each page's fragment through
 * the FragmentManager's FragmentFactory, and caches live fragments by position in a SparseArray.
 * getItem fills the cache, instantiateItem overwrites it with the fragment the state adapter
 * actually attaches, and destroyItem evicts it. Because getItemPosition returns POSITION_NONE,
 * every notifyDataSetChanged makes the pager rebuild all pages.
 */
package app.ui.pager;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Page descriptions in display order; the list index is the pager position.
     */
    public final ArrayList<PagerItem> items = new ArrayList<>();

    public Context context;
    public FragmentManager fragmentManager;
    /**
     * Fragments currently known per position; getCachedCount reports its size.
     */
    public SparseArray<Fragment> fragments;

    public FragmentListPagerAdapter(AppCompatActivity activity) {
        // With this behavior only the current page's fragment reaches RESUMED; the other pages
        // stay STARTED.
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = activity;
        fragmentManager = activity.getSupportFragmentManager();
        fragments = new SparseArray<>();
    }

    public void addItem(PagerItem pagerItem) {
        items.add(pagerItem);
        notifyDataSetChanged();
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object fobject) {
        // Removing the entry keeps a later getItem from returning a destroyed fragment.
        if(fragments.indexOfKey(position) >= 0)
            fragments.remove(position);
        super.destroyItem(container, position, fobject);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int pos) {

        Fragment fragment = fragments.get(pos);
        if (fragment == null) {
            // With no items this returns null and caches it for this position.
            if (items.isEmpty()) {
                fragment = null;
            } else {
                // A pos at or beyond items.size() throws IndexOutOfBoundsException.
                PagerItem item = items.get(pos);
                // Created by class name, so the fragment class needs a constructor the
                // FragmentFactory can use.
                fragment = fragmentManager.getFragmentFactory().instantiate(context.getClassLoader(), item.fragmentClass.getName());
                fragment.setArguments(item.arguments);
            }

            fragments.put(pos, fragment);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        // Out-of-range positions get an empty title instead of an exception.
        if (items.size() > pos) {
            return items.get(pos).title;
        } else {
            return "";
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The state adapter may hand back a fragment restored from saved state rather than one
        // from getItem, so the cache is refreshed with what it returns.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);

        return fragment;
    }
    @Override
    public int getItemPosition(@NonNull Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * addItem already notifies for each item, so adding three items sends four notifications.
     */
    public void addItems(PagerItem... items) {
        for (PagerItem item : items) {
            addItem(item);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<PagerItem> items) {
        for (PagerItem item : items) {
            addItem(item);
        }
        notifyDataSetChanged();
    }

    public int getCachedCount(){
        return fragments.size();
    }
}
