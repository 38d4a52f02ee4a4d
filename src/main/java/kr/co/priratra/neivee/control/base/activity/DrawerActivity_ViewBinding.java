/*
 * Binds the drawer layout and navigation view into a DrawerActivity after the parent binding has
 * handled its own views, and clears them again in unbind. A second unbind throws, because target
 * is set to null on the first.
 */
package kr.co.priratra.neivee.control.base.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import kr.co.priratra.neivee.R;

public class DrawerActivity_ViewBinding extends AppbarActivity_ViewBinding {
    public DrawerActivity target;

    @UiThread
    public DrawerActivity_ViewBinding(DrawerActivity target, View source) {
        super(target, source);

        this.target = target;

        // ButterKnife's findRequiredViewAsType throws when the view is absent or of another type,
        // naming the field in the message.
        target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
        target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
    }

    @Override
    public void unbind() {
        DrawerActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        target.mDrawer = null;
        target.mNavigationView = null;

        super.unbind();
    }
}
