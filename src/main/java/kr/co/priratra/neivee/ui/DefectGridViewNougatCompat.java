/*
 * Extends ConstraintLayout so that, on API 24 and up, its aggregated visibility is copied onto its
 * direct children. When the system reports the layout visible, each child is set VISIBLE.
 * Otherwise each child becomes INVISIBLE and keeps its space.
 */
package kr.co.priratra.neivee.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class DefectGridViewNougatCompat extends ConstraintLayout {
    public DefectGridViewNougatCompat(Context context) {
        super(context);
    }

    public DefectGridViewNougatCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefectGridViewNougatCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Mirrors the aggregated visibility onto every child view.
    @TargetApi(24)
    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // This overrides any visibility a child set for itself. A GONE child also ends up VISIBLE
        // or INVISIBLE.
        int n = this.getChildCount();

        for (int i = 0; i < n; ++i)
            this.getChildAt(i).setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }
}
