/*
 * Callback that receives a clicked Car together with a list of view and string pairs.
 */
package app.base.callback;

import android.view.View;

import androidx.core.util.Pair;

import java.util.List;

import kr.co.priratra.neivee.models.Car;

public interface CarClickListener {
    void onCarClicked(Car car, List<Pair<View, String>> sharableElements);
}
