/*
 * Base for return-check pages that receive a ReturnItem as JSON in their arguments, stored under
 * the ReturnItem class name. After the superclass has started the reservation poller, the parsed
 * item is passed to onReturnItemLoaded.
 */
package app.check;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.ReturnItem;

public abstract class ReturnItemFragment extends ReservationBaseFragment {

    public static final String ARG_ENABLE_BACK = "enableBack";
    public static final String ARG_IS_BEFORE_LAST = "isBeforeLast";

    @Override
    public boolean isRefreshEnabled() {
        // Missing arguments or a missing enableBack flag both count as enabled.
        return getArguments() == null || getArguments().getBoolean(ARG_ENABLE_BACK, true);
    }

    /**
     * No-op by default.
     */
    public void onReturnItemLoaded(@NonNull ReturnItem returnItem) {
        // for children
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {

            // onReturnItemLoaded runs only when fromJson2 returns a non-null item.
            ReturnItem returnItem = Model.fromJson2(args.getString(ReturnItem.class.getName()), ReturnItem.class);
            if(returnItem != null)
                onReturnItemLoaded(returnItem);
        }
    }
}
