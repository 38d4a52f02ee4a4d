/*
 * Connects SortingPopup's two radio group fields to the order and list-type groups in the popup's
 * content view, and clears them on unbind. A missing or wrongly typed view makes the constructor
 * throw. unbind can run only once, and a second call throws IllegalStateException.
 */
package kr.co.priratra.neivee.control.home;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class SortingPopup_ViewBinding implements Unbinder {

    public SortingPopup target;

    @UiThread
    public SortingPopup_ViewBinding(SortingPopup target, View source) {
        this.target = target;
        target.mRadioGroupOrder = Utils.findRequiredViewAsType(source, R.id.rg_order, "field 'mRadioGroupOrder'",
                                                                   RadioGroup.class);
        target.mRadioType = Utils.findRequiredViewAsType(source, R.id.rg_list_type, "field 'mRadioType'",
                                                             RadioGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SortingPopup target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call fail the null check.
        this.target = null;
        target.mRadioGroupOrder = null;
        target.mRadioType = null;
    }
}
