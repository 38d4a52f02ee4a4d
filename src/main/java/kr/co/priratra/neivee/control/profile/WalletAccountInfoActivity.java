/*
 * Shows details of one wallet belonging to the current user. A positive "wallet_id" extra starts
 * an ActivityPoller on AppPreferences.observeUser. Each User it delivers is searched for that id,
 * and the matching wallet's fields go into nine text views. A missing or non-positive id, or a
 * User without that wallet, finishes the screen. initToolbar also builds the bulleted benefit and
 * help texts, with one shared ItemBuffer and bullet size for all spans. onDestroy stops the
 * poller.
 */
package kr.co.priratra.neivee.control.profile;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.buffer.ItemBuffer;
import app.ui2.TextHelper;
import app.async.ActivityPoller;
import app.async.AppPreferences;

import common.util.display.DensityUtils;

import io.reactivex.Observable;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.models.Wallet;
import kr.co.priratra.neivee.ui.span.AppBulletSpan;

public class WalletAccountInfoActivity extends AppbarActivity {


    /**
     * Forwards to showWalletDetails and adds no behaviour of its own.
     */
    public static void showWallet(WalletAccountInfoActivity activity, long walletId, User user) {
        activity.showWalletDetails(walletId, user);
    }

    public TextView tv_wallet_name;
    public TextView tv_recurring_date;
    public TextView tv_recurring_charge;
    public TextView tv_real_payment;
    public TextView tv_payment_card;
    public TextView tv_payment_type;
    public TextView tv_charge_limit;
    public TextView tv_goal_remained;
    public TextView tv_credit_achieved;
    /**
     * The bullet fields are set in initToolbar and must be ready before setBulletTexts reads them.
     */
    public int bulletColor;
    public int bulletRadius;
    public int bulletGap;
    public ItemBuffer bulletStyle;
    public ActivityPoller<User> userRequest;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_wallet_account_details);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0, which takes the finish branch.
        long walletId = getIntent().getLongExtra("wallet_id", 0L);
        if (walletId > 0) {
            // The anonymous poller captures walletId and refers back to this activity, which is
            // why it is stopped in onDestroy.
            userRequest = new ActivityPoller<User>(this) {
                @Override
                public void onResult(User user) {
                    showWallet(WalletAccountInfoActivity.this, walletId, user);
                }

                @Override
                public User fallback() {
                    // The fallback is a new User. If it holds no wallet with this id,
                    // showWalletDetails finishes the screen.
                    return new User();
                }

                @Override
                public Observable<User> source() {
                    return AppPreferences.observeUser();
                }

                @Override
                public void onRetry() {
                    AppPreferences.saveUser(new User());
                }
            };
            userRequest.start();
        } else {
            supportFinishAfterTransition();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // userRequest stays null when onCreate finished early for a bad id.
        if (userRequest != null) {
            userRequest.stop();
        }
    }

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);
        bulletStyle = new ItemBuffer();
        // Density-independent sizes are converted to pixels and truncated. For example, 2.5dp at
        // density 3 gives 7.5, which becomes 7 px.
        bulletGap = (int) DensityUtils.dpToPx(this, 8.0F);
        bulletRadius = (int) DensityUtils.dpToPx(this, 2.5f);
        bulletColor = ContextCompat.getColor(this, R.color.black_1);
        setBulletTexts(findViewById(R.id.tv_benefit_1), R.string.lb_wallet_benefit_1);
        setBulletTexts(findViewById(R.id.tv_benefit_2), R.string.lb_wallet_benefit_2);
        setBulletTexts(findViewById(R.id.tv_benefit_3), R.string.lb_wallet_benefit_3);
        setBulletTexts(findViewById(R.id.tv_ask), R.string.lb_wallet_ask_info);
    }

    /**
     * Each string resource gets its own AppBulletSpan over its whole length. The strings are
     * joined, each followed by a newline, and the final newline is dropped. Two ids "A" and "B"
     * give "A\nB\n", which becomes "A\nB". With no ids the text is empty. A lone empty string
     * gives "\n", whose length is not above 1, so it is kept.
     */
    public final void setBulletTexts(TextView textView, @StringRes int... resIds) {
        CharSequence content = "";
        for (int resId : resIds) {
            SpannableString s = new SpannableString(getText(resId));
            AppBulletSpan span = new AppBulletSpan(bulletGap, bulletColor, bulletRadius);
            span.itemBuffer = bulletStyle;
            s.setSpan(span, 0, s.length(), 0);
            // TextUtils.concat keeps the spans of its Spanned arguments, so each line keeps its
            // own bullet.
            content = TextUtils.concat(content, s, "\n");
        }
        // drop the trailing line break
        textView.setText(content.length() > 1 && content.charAt(content.length() - 1) == '\n' ? content.subSequence(0, content.length() - 1) : content);
    }

    /**
     * Linear search by id where the first match wins. A null user or null wallet list counts as no
     * match.
     */
    public final void showWalletDetails(long walletId, User user) {
        Wallet wallet = null;
        if (user != null && user.wallets != null) {
            for (Wallet w : user.wallets) {
                if (w.id == walletId) {
                    wallet = w;
                    break;
                }
            }
        }
        if (wallet == null) {
            supportFinishAfterTransition();
            return;
        }
        tv_wallet_name.setText(wallet.desc);
        // Null numeric fields are shown as 0 throughout this method.
        int billingDate = wallet.recurring_billing_date != null? wallet.recurring_billing_date : 0;
        tv_recurring_date.setText(getString(R.string.format_wallet_monthly, billingDate));
        tv_recurring_charge.setText(getString(R.string.format_wallet_charging, TextHelper.formatNumber(wallet.charge_amount != null? wallet.charge_amount : 0)));
        tv_real_payment.setText(getString(R.string.format_wallet_payment, TextHelper.formatNumber(wallet.billing_amount != null? wallet.billing_amount : 0)));
        // Without a credit card, tv_payment_card keeps its previous text.
        if (wallet.creditcard != null) {
            String card = wallet.creditcard.kind + " " + wallet.creditcard.number;
            tv_payment_card.setText(card);
        }
        tv_payment_type.setText(wallet.recurring_billing_status);
        int benefitRemain = wallet.benefit_count_remain != null? wallet.benefit_count_remain : 0;
        // For example, 3 remaining gives the count format. Zero or a negative value shows
        // lb_until_next_payment instead.
        tv_charge_limit.setText(benefitRemain > 0 ? getString(R.string.format_wallet_charging_count, benefitRemain) : getString(R.string.lb_until_next_payment));
        // A null goal balance counts as 0, which means achieved, so the else branch only sees a
        // non-null balance.
        boolean achieved = (wallet.benefit_goal_balance != null? wallet.benefit_goal_balance : 0) == 0;
        if (achieved) {
            tv_goal_remained.setText(R.string.lb_goal_achieved);
            // The regular font is applied first so that getTypeface below returns it and bold is
            // layered on that font.
            tv_goal_remained.setTypeface(ResourcesCompat.getFont(this, R.font.regular));
            tv_goal_remained.setTextColor(ContextCompat.getColor(this, R.color.blue5));
            tv_goal_remained.setTypeface(tv_goal_remained.getTypeface(), Typeface.BOLD);
        } else {
            tv_goal_remained.setText(getString(R.string.format_currency, TextHelper.formatNumber(wallet.benefit_goal_balance)));
        }
        tv_credit_achieved.setText(getString(R.string.format_currency, TextHelper.formatNumber(wallet.benefit_credit_amount != null? wallet.benefit_credit_amount : 0)));
    }
}
