package kr.co.priratra.neivee.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

/**
 * A spinner that also reports choosing the already selected item to its OnItemSelectedListener.
 */
public class ReselectiveSpinner extends ViewStateObservableSpinner {

    public ReselectiveSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReselectiveSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReselectiveSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ReselectiveSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, defStyleRes, popupTheme);
    }

    @Override
    public void setSelection(int position) {
        // Compare before calling super. Afterwards the position always equals the selection, and
        // every call would look like a reselection.
        boolean same = position == getSelectedItemPosition();
        super.setSelection(position);
        if (same && getOnItemSelectedListener() != null) {
             // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        boolean same = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (same && getOnItemSelectedListener() != null) {
             // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
