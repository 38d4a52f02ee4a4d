/*
 * Polls the stored spot payment card and shows it on the unpaid-payment screen. source() observes
 * the saved SpotBindCard, and fallback() supplies an empty one. onResult fills the card name and
 * number views from the selected card, and onRetry writes an empty card back to storage.
 */
package app.ui.unpaid;

import android.app.Activity;
import android.text.TextUtils;

import io.reactivex.Observable;

import app.async.ActivityPoller;
import app.async.AppPreferences;
import app.ui2.TextHelper;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.reservation.unpaid.PayingUnpaidActivity;
import kr.co.priratra.neivee.models.CreditCard;
import kr.co.priratra.neivee.models.SpotBindCard;

/**
 * 결재 카드 정보 callback
 *
 */
public class SpotCardCallback extends ActivityPoller {

    public final PayingUnpaidActivity activity;

    public SpotCardCallback(PayingUnpaidActivity activity, Activity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public Object fallback() {
        return new SpotBindCard();
    }

    @Override
    public void onResult(Object data) {
        SpotBindCard bind = (SpotBindCard) data;
        // A null result, a missing selected card and an incomplete one all take this path. The
        // toast shows and both text views are cleared.
        if (bind == null || bind.getSelected() == null || bind.getSelected().isIncomplete()) {
            // 카드가 아직 등록되지 않음.
            activity.showToast(activity.getString(R.string.alert_no_card_target_spot_unpaid));
            activity.tv_card_name.setText(null);
            activity.tv_card_number.setText(null);
            return;
        }

        CreditCard card = bind.getSelected();
        activity.tv_card_name.setText(card.kind);
        // A wallet card with a non-empty description shows that description. Any other card shows
        // its number, grouped with spaces by TextHelper.
        String card_no = card.isWalletCard() && !TextUtils.isEmpty(card.desc) ?
                card.desc : TextHelper.groupDigitsWithSpaces(activity, card.number);
        activity.tv_card_number.setText(card_no);
    }

    @Override
    public Observable<SpotBindCard> source() {
        return AppPreferences.observeSpotBindCard(true);
    }

    @Override
    public void onRetry() {
        // Resets the stored card to an empty SpotBindCard, the same kind of value that fallback
        // returns.
        AppPreferences.saveSpotBindCard(new SpotBindCard(), true);
    }
}
