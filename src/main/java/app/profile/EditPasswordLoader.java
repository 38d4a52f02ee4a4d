/*
 * Watches the stored user for the password edit screen through the ActivityPoller base. A null or
 * logged-out user finishes the activity with its transition; otherwise the user's account id is
 * copied to the activity. The fallback is an empty User, and a retry overwrites the stored user
 * with an empty one.
 */
package app.profile;

import android.app.Activity;

import app.async.ActivityPoller;
import app.async.AppPreferences;

import io.reactivex.Observable;

import kr.co.priratra.neivee.control.profile.EditPasswordActivity;
import kr.co.priratra.neivee.models.User;

public class EditPasswordLoader extends ActivityPoller {

    public final EditPasswordActivity activity;

    public EditPasswordLoader(EditPasswordActivity activity, Activity hostActivity) {
        super(hostActivity);
        this.activity = activity;
    }

    @Override
    public User fallback() {
        return new User();
    }

    @Override
    public Observable<User> source() {
        return AppPreferences.observeUser();
    }

    @Override
    public void onResult(Object result) {
        User user = (User) result;
        if (user == null || user.isLoggedOut()) {
            activity.supportFinishAfterTransition();
        } else {
            activity.accountId = user.account_id;
        }
    }

    @Override
    public void onRetry() {
        AppPreferences.saveUser(new User());
    }
}
