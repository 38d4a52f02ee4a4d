package app.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

import com.f2prateek.rx.preferences2.RxSharedPreferences;

/**
 * Observable entries over the same default shared preferences that PreferenceStore reads.
 */
public final class Prefs {
    private Prefs() {}

    public static RxSharedPreferences get(Context context) {
        return RxSharedPreferences.create(PreferenceManager.getDefaultSharedPreferences(context));
    }
}
