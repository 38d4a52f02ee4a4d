/*
 * Shows the signed-in user's cash history in a fragment and keeps its balance header current.
 * onCreate starts a poller whose source is AppPreferences.observeUser. onDestroy stops it. Each
 * result either closes the screen, when there is no user or the user is logged out, or goes to
 * showCashHistory with the balance and user id. The first call adds the history fragment with
 * those values as arguments. Later calls only push the new balance into the fragment's adapter.
 */
package kr.co.priratra.neivee.control.profile;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.reactivex.Observable;

import app.profile.CashHistoryFragment;
import app.async.ActivityPoller;
import app.async.AppPreferences;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.models.User;

public class CashDetailsActivity extends AppbarActivity {

    public ActivityPoller<User> userLoader;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_cash_history);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userLoader = new ActivityPoller<User>(this) {
            @Override
            public void onResult(User data) {
                // A missing or logged-out user has no history to show, so the screen is closed
                // with its exit transition.
                if (data == null || data.isLoggedOut()) {
                    supportFinishAfterTransition();
                } else {
                    showCashHistory(CashDetailsActivity.this, data.kakeycash_balance, data.id);
                }
            }

            @Override
            public Observable<User> source() {
                return AppPreferences.observeUser();
            }

            @Override
            public void onRetry() {
                AppPreferences.saveUser(new User());
            }

            // fallback returns a blank User; the code does not show when the poller uses it.
            @Override
            public User fallback() {
                return new User();
            }
        };
        userLoader.start();
    }

    public static void showCashHistory(CashDetailsActivity activity, int balance, long user_id) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);
        // No fragment in the container means this is the first result. The balance and id go in as
        // the "total_cash" and "user_id" arguments. commitAllowingStateLoss lets the add go
        // through even after the activity has saved its state.
        if (fragment == null) {
            FragmentTransaction transaction = fm.beginTransaction();
            fragment = new CashHistoryFragment();
            Bundle args = new Bundle();
            args.putInt("total_cash", balance);
            args.putLong("user_id", user_id);
            fragment.setArguments(args);
            transaction.add(R.id.fragment_container, fragment);
            transaction.commitAllowingStateLoss();
        } else {
            CashesAdapter adapter = ((CashHistoryFragment) fragment).adapter;
            // The adapter may not exist yet if the fragment has not built it. In that case the
            // update is skipped. Otherwise position 0, the header row, is redrawn with the new
            // total.
            if (adapter != null) {
                adapter.setTotalCash(balance);
                adapter.notifyItemChanged(0);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (userLoader != null) {
            userLoader.stop();
        }
        super.onDestroy();
    }
}
