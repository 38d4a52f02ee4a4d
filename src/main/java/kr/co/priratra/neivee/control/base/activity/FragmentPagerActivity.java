/*
 * Provides a base for screens built around a ViewPager of fragments: bindViews binds views and
 * asks the subclass for the pager, then initToolbar restores the saved page index and builds the
 * pager. The adapter is created only once and set on the pager, followed by the configurePager and
 * onPagerInitialized hooks. The current index follows onPageSelected and is saved in
 * onSaveInstanceState. Activity and permission results are forwarded to every attached fragment,
 * and Refreshable fragments are refreshed whenever fragments resume.
 */
package kr.co.priratra.neivee.control.base.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.base.callback.IndexListener;
import app.base.callback.Refreshable;
import app.ui.pager.FragmentListPagerAdapter;

import butterknife.ButterKnife;

import java.util.List;

public abstract class FragmentPagerActivity<V extends ViewPager, T extends FragmentListPagerAdapter>
        extends AppbarActivity
        implements ViewPager.OnPageChangeListener, IndexListener {

    /**
     * Bundle key under which currentPosition is saved and restored.
     */
    public static final String STATE_CURRENT_INDEX = "kr.co.priratra.neivee.pager.index";

    public V viewPager;
    public T adapter;

    public int currentPosition;

    @Override
    public void onSetupComplete() {
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this);

        // The pager is requested after ButterKnife has bound fields, so createViewPager may return
        // a bound view.
        this.viewPager = createViewPager();
    }

    @NonNull
    public abstract V createViewPager();

    @Override
    public void initToolbar(Bundle savedState) {
        super.initToolbar(savedState);
        if (savedState != null) {
            // A restored state brings back the last selected page, with getInt giving 0 if the key
            // is absent; a fresh start uses page 0.
            currentPosition = savedState.getInt(STATE_CURRENT_INDEX);
        } else {
            currentPosition = 0;
        }
        initPager();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CURRENT_INDEX, currentPosition);
    }

    public void initPager() {
        // The adapter survives repeated initPager calls, and onAdapterCreated runs only when it is
        // first built.
        if (adapter == null) {
            adapter = createAdapter();
            onAdapterCreated();
        }

        viewPager.setAdapter(adapter);
        configurePager(viewPager);
        onPagerInitialized(viewPager);
    }

    public abstract void onAdapterCreated();

    @NonNull
    public abstract T createAdapter();

    public void configurePager(V viewPager) {
        // Keeps up to three pages on each side of the current one alive instead of the ViewPager
        // default of one; subclasses may override this.
        viewPager.setOffscreenPageLimit(3);
    }

    public void onPagerInitialized(V viewPager) {

    }

    public void onSinglePageSelected(int position) {

    }

    @Override
    public void onIndexChanged(int prevPosition) {
        // Calls onSinglePageSelected(0) only when the previous index is 0 and the adapter holds
        // exactly one fragment.
        if (prevPosition == 0) {
            if (adapter.fragments.size() == 1) {
                onSinglePageSelected(prevPosition);
            }
        }
    }

    public Fragment getFragment(int position) {
        // Out-of-range positions give null; with three pages, position 3 returns null.
        if (adapter != null && adapter.getCount() > position) {
            return adapter.getItem(position);
        }
        return null;
    }

    public void goToNextPage(int nextPosition) {
        // Advances one page with animation unless the given position is the last page; with three
        // pages, 1 moves to 2 and 2 stays put.
        if (nextPosition != adapter.getCount() - 1) {
            viewPager.setCurrentItem(nextPosition + 1, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        // Each fragment receives the result directly, and null entries in the manager's list are
        // skipped.
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Kept current so onSaveInstanceState stores the visible page.
        currentPosition = position;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        for (Fragment fragment : fragments) {
            // Every attached fragment that implements Refreshable is refreshed, not only the
            // visible one.
            if (fragment instanceof Refreshable) {
                ((Refreshable) fragment).refresh();
            }
        }
    }
}
