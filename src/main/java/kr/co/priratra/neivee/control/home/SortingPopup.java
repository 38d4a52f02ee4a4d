/*
 * Shows a popup for choosing the car list's sort order and its list style. It starts from the
 * stored order, and every change updates that order and tells the listener. The new order is then
 * serialized to JSON, encrypted to hex, saved in preferences under hkey_carlist_order, and the
 * popup closes.
 */
package kr.co.priratra.neivee.control.home;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import app.common.constant.SortType;
import app.async.AppHelper;
import app.async.StringCrypto;
import app.prefs.Prefs;

import common.util.display.DensityUtils;

import com.f2prateek.rx.preferences2.Preference;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.models.CarsOrder;
import kr.co.priratra.neivee.models.Model;

public class SortingPopup extends PopupWindow implements RadioGroup.OnCheckedChangeListener {

    public RadioGroup mRadioGroupOrder;

    public RadioGroup mRadioType;

    public OnSortChangeListener listener;

    public SortingPopup(Context context) {
        super(context);

        View contentView = View.inflate(context, R.layout.view_home_filter, null);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);

        setAnimationStyle(R.style.PopupAnimStyleTopBase);

        // A transparent background together with outside-touchable and focusable lets a tap
        // outside the popup close it.
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        setOutsideTouchable(true);
        setFocusable(true);
        setWidth((int) DensityUtils.dpToPx(context, 184.0F));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        CarsOrder order = AppHelper.getCarsOrder();
        // The stored order is compared with SortType ordinals. Any value other than LOW_PRICE or
        // FAST_START selects the recommended button.
        mRadioGroupOrder.check(order.order == SortType.LOW_PRICE.ordinal() ? R.id.rb_price : order.order == SortType.FAST_START.ordinal() ? R.id.rb_fast : R.id.rb_rec);
        // A viewtype of 1 means the short list; any other value selects the card list.
        mRadioType.check(order.viewtype == 1 ? R.id.rb_short : R.id.rb_card);
        // Listeners are attached only after the initial checks, so restoring the stored state does
        // not save it again or close the popup.
        mRadioGroupOrder.setOnCheckedChangeListener(this);
        mRadioType.setOnCheckedChangeListener(this);
        // The listener is set only when the context implements the interface. Otherwise it stays
        // null and changes are only saved.
        if (context instanceof OnSortChangeListener)
            listener = (OnSortChangeListener) context;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The order is read fresh on each change, so only the field of the group that changed is
        // replaced.
        CarsOrder order = AppHelper.getCarsOrder();
        if (group.getId() == R.id.rg_order) {
            // Any checked id other than price or fast maps to RECOMMEND.
            SortType sort = checkedId == R.id.rb_price ? SortType.LOW_PRICE : checkedId == R.id.rb_fast ? SortType.FAST_START : SortType.RECOMMEND;
            order.order = sort.ordinal();
            if (listener != null)
                listener.onSortChanged(sort);
        } else {
            // The short list is stored as 1 and anything else as 0, and the listener receives true
            // for 1.
            order.viewtype = checkedId == R.id.rb_short ? 1 : 0;
            if (listener != null)
                listener.onViewTypeChanged(order.viewtype != 0);
        }
        String orderJson = Model.toJson2(order, CarsOrder.class);
        // Saving is skipped when serialization or encryption returns an empty string, but the
        // popup still closes.
        if (!TextUtils.isEmpty(orderJson)) {
            String encrypted = StringCrypto.encryptToHex(orderJson);
            if (!TextUtils.isEmpty(encrypted)) {
                Prefs.get(App.appContext).getString(App.appContext.getString(R.string.hkey_carlist_order)).set(encrypted);
            }
        }
        dismiss();
    }

    /**
     * onSortChanged receives the newly chosen sort type, and onViewTypeChanged receives true for
     * the short list.
     */
    public interface OnSortChangeListener {
        void onSortChanged(SortType sort);

        void onViewTypeChanged(boolean shortSize);
    }
}
