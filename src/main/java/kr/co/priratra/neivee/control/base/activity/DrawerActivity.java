/*
 * Provides a base for screens with a left navigation drawer: it sets a shared drawer layout,
 * inflates the subclass layout from getLayoutResId() into a stub, and attaches an
 * ActionBarDrawerToggle to the toolbar in initToolbar. Navigation works by storing a pending
 * intent that is started once the drawer has fully closed, after which this activity finishes.
 * Back first closes an open drawer, and toggle() opens or closes it for callers through
 * Toggleable. The toggle must exist before setDrawerIndicatorEnabled can use it;
 * onConfigurationChanged and onPostCreate check it for null.
 */
package kr.co.priratra.neivee.control.base.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.ViewStubCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.common.constant.DrawerMenu;
import app.base.callback.Toggleable;

import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;

import kr.co.priratra.neivee.R;

public abstract class DrawerActivity
        extends AppbarActivity
        implements NavigationView.OnNavigationItemSelectedListener, Toggleable {

    public DrawerLayout mDrawer;
    public NavigationView mNavigationView;

    /**
     * Destination stored by setPendingIntent and started by launchPendingIntent when the drawer
     * closes.
     */
    public Intent pendingIntent;
    public ActionBarDrawerToggle drawerToggle;
    public DrawerMenu presenter;

    @Override
    public void onSetupComplete() {
        // Routes navigation item taps to onNavigationItemSelected; mNavigationView must already be
        // bound at this point.
        mNavigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_base_drawer);
    }

    @Override
    public void bindViews() {
        // The stub must be inflated before ButterKnife.bind(), so the views from
        // getLayoutResId() exist when fields are bound.
        ViewStubCompat viewStubLayout = findViewById(R.id.content_layout);
        viewStubLayout.setLayoutResource(getLayoutResId());
        viewStubLayout.inflate();
        ButterKnife.bind(this);
    }

    /**
     * Layout inflated into the content stub by bindViews.
     */
    @LayoutRes
    public abstract int getLayoutResId();

    // Called while the navigation drawer slides; override in a subclass to react to it.
    public void onDrawerSlide2(View drawerView, float slideOffset) {

    }

    public void launchPendingIntent() {
        // Without a pending intent, a drawer close does nothing more; with one, the destination
        // starts with a fade and this activity finishes.
        if (getPendingIntent() != null) {
            startActivity(getPendingIntent());
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }
    }

    public DrawerMenu getPresenter() {
        return presenter;
    }

    public void setPresenter(DrawerMenu presenter) {
        this.presenter = presenter;
    }

    public Intent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(Intent pendingIntent) {
        this.pendingIntent = pendingIntent;
        if (this.pendingIntent != null) {
            // NEW_TASK with CLEAR_TASK clears the existing task, so the destination becomes the
            // new root and back does not return to earlier screens; setFlags replaces any flags
            // the caller set.
            this.pendingIntent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    }

    @Override
    public void initToolbar(Bundle savedState) {
        super.initToolbar(savedState);

        // The toggle draws the drawer icon on the toolbar and forwards slide events to
        // onDrawerSlide2 for subclasses.
        drawerToggle = new ActionBarDrawerToggle(
                this, mDrawer, mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                onDrawerSlide2(drawerView, slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                // Waiting for the fully closed state lets the close animation finish before the
                // pending destination starts.
                launchPendingIntent();
            }
        };

        // Must run after drawerToggle is assigned above, since setDrawerIndicatorEnabled calls it
        // directly.
        setDrawerIndicatorEnabled(true);
        mDrawer.addDrawerListener(drawerToggle);
    }

    public void setDrawerIndicatorEnabled(boolean enabled) {
        drawerToggle.setDrawerIndicatorEnabled(enabled);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer and stops there; only with the drawer closed does the normal
        // back handling run.
        if (!closeDrawerIfOpen(mDrawer)) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning false leaves the tapped item unselected; subclasses override this to handle
        // items.
        return false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    /**
     * Returns true only when it actually closed an open start-side drawer; a null layout or an
     * already closed drawer gives false.
     */
    public boolean closeDrawerIfOpen(DrawerLayout layoutDrawer) {
        if (layoutDrawer != null) {
            if (layoutDrawer.isDrawerOpen(GravityCompat.START)) {
                layoutDrawer.closeDrawer(GravityCompat.START);
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean toggle() {
        // Returns false only when the drawer layout is not bound; otherwise it flips the start
        // drawer and returns true.
        if (mDrawer != null) {
            if (mDrawer.isDrawerOpen(GravityCompat.START)) {
                mDrawer.closeDrawer(GravityCompat.START);
            } else {
                mDrawer.openDrawer(GravityCompat.START);
            }
            return true;
        }
        return false;
    }
}
