package app.prefs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import kr.co.priratra.neivee.control.App;

/**
 * The app's stored key/value strings, in the default shared preferences, which Prefs' entries
 * write too. get answers null for a key never stored.
 */
public class PreferenceStore {
    public final SharedPreferences sharedPreferences;

    private PreferenceStore(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public static PreferenceStore getInstance() {
        return new PreferenceStore(PreferenceManager.getDefaultSharedPreferences(App.appContext));
    }

    public String get(String key) {
        return sharedPreferences.getString(key, null);
    }

    public void put(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }
}
