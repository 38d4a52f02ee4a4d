package kr.co.priratra.neivee.drawable;

import android.content.Context;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

/**
 * The drawer's navigation icon: the menu bars that turn into an arrow as the drawer opens. The
 * drawer sets progress (0 closed, 1 open) and verticalMirror, then calls invalidateSelf.
 */
public class NavIconDrawable extends DrawerArrowDrawable {
    public boolean verticalMirror;
    public float progress;

    public NavIconDrawable(Context context) {
        super(context);
    }

    @Override
    public void invalidateSelf() {
        // Each setter invalidates again only when its value changes, so this settles at once.
        setVerticalMirror(verticalMirror);
        setProgress(progress);
        super.invalidateSelf();
    }
}
