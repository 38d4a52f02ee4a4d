/*
 * Hosts a WalletHistoryFragment for the wallet named by the "wallet_id" extra. The action bar
 * title comes from the "name" extra, and "total_wallet_cash" is passed to the fragment. A missing
 * or non-positive id finishes the screen. If the container already holds a fragment, that fragment
 * is reused and only its adapter's header total is updated.
 */
package kr.co.priratra.neivee.control.profile;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.profile.WalletHistoryFragment;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;

public class WalletDetailsActivity extends AppbarActivity {

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_wallets_history);
    }

    @Override
    public void setupActionBar(@NonNull ActionBar actionBar) {
        super.setupActionBar(actionBar);
        // A missing "name" extra gives a null title.
        actionBar.setTitle(getIntent().getStringExtra("name"));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long walletId = getIntent().getLongExtra("wallet_id", 0L);
        if (walletId <= 0) {
            supportFinishAfterTransition();
        } else {
            int totalWalletCash = getIntent().getIntExtra("total_wallet_cash", 0);
            FragmentManager fm = getSupportFragmentManager();
            // The container is checked first so that a fragment already restored by the
            // FragmentManager is not added a second time.
            Fragment fragment = fm.findFragmentById(R.id.fragment_container);
            if (fragment == null) {
                FragmentTransaction transaction = fm.beginTransaction();
                fragment = new WalletHistoryFragment();
                Bundle args = new Bundle();
                args.putInt("total_wallet_cash", totalWalletCash);
                args.putLong("wallet_id", walletId);
                fragment.setArguments(args);
                transaction.add(R.id.fragment_container, fragment);
                // commitAllowingStateLoss does not throw if state was already saved, but the add
                // may then be lost.
                transaction.commitAllowingStateLoss();
            } else {
                // The cast assumes the container only ever holds a WalletHistoryFragment.
                WalletHistoryFragment walletHistoryFragment = (WalletHistoryFragment) fragment;
                if (walletHistoryFragment.adapter != null) {
                    walletHistoryFragment.adapter.setTotalCash(totalWalletCash);
                    // Row 0 of WalletHistoryAdapter is the header, so only that row is redrawn
                    // with the new total.
                    walletHistoryFragment.adapter.notifyItemChanged(0);
                }
            }
        }
    }
}
