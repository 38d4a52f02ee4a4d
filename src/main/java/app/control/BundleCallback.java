/*
 * Callback that delivers a result bundle tied to a drawer menu entry.
 */
package app.control;

import android.os.Bundle;

import app.common.constant.DrawerMenu;

public interface BundleCallback {

    void onResult(DrawerMenu menu, Bundle bundle);

}
