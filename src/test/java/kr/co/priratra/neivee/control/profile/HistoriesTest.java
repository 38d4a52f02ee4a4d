/*
 * Drives a signed-in user from the settings screen into the cash history, then into a wallet's
 * history, then into that wallet's account details, and checks the amounts and labels shown on
 * each. Each screen is reached the same way: click in the previous screen, take the intent that
 * click started with AppRule.nextStarted, and launch that intent. The order of clicks therefore
 * matters. The wallet row is clicked on the settings screen, which is still alive after the cash
 * screen opened, and the details button exists only on the wallet screen.
 */
package kr.co.priratra.neivee.control.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.priratra.neivee.R;
import testing.AppRule;

/** The cash and wallet histories that the settings screen opens. */
@RunWith(RobolectricTestRunner.class)
public class HistoriesTest {
    @Rule public AppRule rule = new AppRule();

    /**
     * Waits until the adapter exists and holds more than position items, so the view holder looked
     * up next is bound. Position 2, for example, needs at least three items. Without the wait,
     * findViewHolderForAdapterPosition could return null before the list loads.
     */
    private static View row(android.app.Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        AppRule.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The id must name a TextView inside the given row, or the cast throws.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theCashAndWalletHistoriesAreListedAndTheWalletDetailed() {
        rule.signIn();
        ProfileSettingsActivity settings = AppRule.launch(ProfileSettingsActivity.class);
        settings.v_cash.performClick();
        Intent cash = AppRule.nextStarted(settings);
        CashDetailsActivity cashes = AppRule.launch(CashDetailsActivity.class, cash);
        // Row 0 of the cash history carries the total, and the rows after it carry one entry each.
        assertEquals("8,000", text(row(cashes, 0), R.id.total));
        assertEquals(rule.app.getString(R.string.cash_rental_refund), text(row(cashes, 1), R.id.desc));
        assertEquals(rule.app.getString(R.string.cash_reward), text(row(cashes, 2), R.id.desc));

        // The settings activity is still usable here even though the cash screen was launched from
        // it.
        settings.rv_wallets.findViewHolderForAdapterPosition(0).itemView.performClick();
        WalletDetailsActivity wallet = AppRule.launch(WalletDetailsActivity.class, AppRule.nextStarted(settings));
        assertEquals("50,000", text(row(wallet, 0), R.id.total));
        // On the wallet screen, row 0 shows the total and row 1 shows the first entry's amount.
        assertEquals("50,000", text(row(wallet, 1), R.id.amount));

        // The details button sits on the wallet's total row.
        row(wallet, 0).findViewById(R.id.btn_details).performClick();
        WalletAccountInfoActivity info = AppRule.launch(WalletAccountInfoActivity.class, AppRule.nextStarted(wallet));
        assertEquals("Team wallet", info.tv_wallet_name.getText().toString());
        assertEquals(rule.app.getString(R.string.lb_goal_achieved), info.tv_goal_remained.getText().toString());
    }
}
