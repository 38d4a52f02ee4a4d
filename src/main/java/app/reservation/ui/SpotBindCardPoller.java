package app.reservation.ui;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.async.AppPreferences;
import app.async.FragmentPoller;
import app.ui2.TextHelper;
import kr.co.priratra.neivee.models.CreditCard;
import kr.co.priratra.neivee.models.SpotBindCard;

/**
 * Shows in a payment sheet the card picked for the spot, and follows later picks. Which of the
 * two stored bindings it reads (reservation or unpaid bill) is taken from the presenter when the
 * subscription starts, on the main thread's next turn, so a fromUnpaid set right after the
 * presenter is built counts.
 */
public class SpotBindCardPoller extends FragmentPoller<SpotBindCard> {
    public final UnpaidPaymentPresenter presenter;

    public SpotBindCardPoller(UnpaidPaymentPresenter presenter, DialogFragment fragment) {
        super(fragment);
        this.presenter = presenter;
    }

    @Override
    public void onResult(SpotBindCard binding) {
        if (presenter.tv_card_name == null) {
            return;
        }
        presenter.progressbar_card.setVisibility(View.GONE);
        CreditCard card = binding == null ? null : binding.getSelected();
        if (card == null || card.isIncomplete()) {
            presenter.tv_card_name.setText(null);
            presenter.tv_card_number.setText(null);
            return;
        }
        presenter.tv_card_name.setText(card.kind);
        presenter.tv_card_number.setText(card.isWalletCard() && !TextUtils.isEmpty(card.desc)
                ? card.desc : TextHelper.groupDigitsWithSpaces(presenter.tv_card_number.getContext(), card.number));
    }

    @Override
    public SpotBindCard fallback() {
        return new SpotBindCard();
    }

    @Override
    public Observable<SpotBindCard> source() {
        return Observable.defer(() -> AppPreferences.observeSpotBindCard(presenter.fromUnpaid))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onRetry() {
        AppPreferences.saveSpotBindCard(new SpotBindCard(), presenter.fromUnpaid);
    }
}
