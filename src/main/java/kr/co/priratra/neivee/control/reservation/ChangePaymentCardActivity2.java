/*
 * Lets the user choose which card pays for one spot, named by the "spot_id" extra, with the
 * "from_unpaid" extra choosing which stored spot-card record is read and written. Without a
 * positive spot id the screen closes at once. Otherwise a poller watches the stored SpotBindCard
 * and pushes its selection into the adapter, while the API card list flows into showCards.
 * showCards repairs the stored default card, keeps only cards usable for the spot, and saves a
 * SpotBindCard holding them and a selection. update writes the user's choice back into that same
 * record.
 */
package kr.co.priratra.neivee.control.reservation;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;

import app.network.api.ApiClient;
import app.profile.CreditCardChangeListener;
import app.common.core.main.ui.reservation.SpotCardsErrorHandler;
import app.async.ActivityPoller;
import app.async.AppPreferences;
import app.util.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.models.CreditCard;
import kr.co.priratra.neivee.models.SpotBindCard;

public class ChangePaymentCardActivity2 extends AppbarActivity implements CreditCardChangeListener {
    /**
     * Intent extra key; its boolean value is passed to each AppPreferences spot-card call, so
     * reads and writes use the same record.
     */
    public static final String ARG_FROM_UNPAID = "from_unpaid";

    public PayCardsAdapter adapter;
    public RecyclerView mRecyclerView;
    public ArrayList<CreditCard> cards;
    public ActivityPoller<SpotBindCard> loader;
    /**
     * Held so a running request can be disposed before a new one is made, and again in onDestroy.
     */
    public io.reactivex.disposables.Disposable disposable;
    /**
     * Comes from the "spot_id" extra, which defaults to 0. Any value of 0 or less closes the
     * screen.
     */
    public long spotId;
    public boolean fromUnpaid;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_change_paycard);
    }

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);
        cards = new ArrayList<>();
        adapter = new PayCardsAdapter(cards, R.layout.layout_paycard_row, this);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        spotId = getIntent().getLongExtra("spot_id", 0);
        fromUnpaid = getIntent().getBooleanExtra(ARG_FROM_UNPAID, false);

        // Returning here leaves loader and disposable null; onDestroy checks both for null before
        // using them.
        if (spotId <= 0) {
            finish();
            return;
        }

        loader = new ActivityPoller<SpotBindCard>(this) {
            @Override
            public void onResult(SpotBindCard result) {
                if (adapter != null) {
                    // Only the selected card of the stored record reaches the adapter.
                    adapter.setSelectedCard(result.getSelected(), true);
                }
            }

            @Override
            public SpotBindCard fallback() {
                return new SpotBindCard();
            }

            @Override
            public Observable<SpotBindCard> source() {
                return AppPreferences.observeSpotBindCard(fromUnpaid);
            }

            @Override
            public void onRetry() {
                // On retry the record for this flag is replaced with an empty SpotBindCard.
                AppPreferences.saveSpotBindCard(new SpotBindCard(), fromUnpaid);
            }
        };
        loader.start();

        // Any earlier subscription is disposed before the field is replaced.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        Observable<List<CreditCard>> o = ApiClient.getInstance().getCreditCards("-updated_at");
        // A null observable throws IllegalArgumentException, which aborts onCreate.
        if (o == null) {
            throw new IllegalArgumentException();
        }
        disposable = CommonUtils.onMainThreadRetried(o.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(this::showCards, new SpotCardsErrorHandler(this, this));
    }

    @Override
    public void onDestroy() {
        if (loader != null) {
            loader.stop();
        }
        // Disposed here as well as through bindUntilEvent, so the request ends even if the
        // lifecycle binding has not yet fired.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * The parameter shadows the field; this.cards is the list the adapter shows. A null or empty
     * result shows an alert and returns before the list is cleared, and dismissing that alert
     * finishes the screen.
     */
    public final void showCards(List<CreditCard> cards) {
        if (cards == null || cards.isEmpty()) {
            showAlertDialogWithButtons(
                    getString(R.string.alert_error_no_card_available), R.string.confirm, 0, true,
                    null, null, dialog -> finish());
            return;
        }
        if (this.cards == null) {
            this.cards = new ArrayList<>();
        }
        this.cards.clear();
        // Fall back to the first complete card when the saved default can't be used
        CreditCard defaultCard = AppPreferences.getDefaultCard();
        // The repair looks at all complete cards, not only the ones usable for this spot. Example:
        // [A(incomplete), B, C] with no stored default saves B, even if only C is usable here.
        if (defaultCard == null || defaultCard.isIncomplete() || !cards.contains(defaultCard)) {
            for (CreditCard c : cards) {
                if (!c.isIncomplete()) {
                    AppPreferences.saveDefaultCard(c);
                    break;
                }
            }
        }

        // Every card that reaches the list is complete and usable for spotId.
        List<CreditCard> targetCards = filterCards(cards);
        if (targetCards.isEmpty()) {
            // The list has already been cleared, so the adapter is empty behind this alert. The
            // message depends on fromUnpaid, and dismissing the alert finishes the screen.
            showAlertDialogWithButtons(
                    getString(fromUnpaid ? R.string.alert_no_card_target_spot_unpaid : R.string.alert_no_card_target_spot),
                    R.string.confirm, 0, true,
                    null, null, dialog -> finish());
        }
        else {
            SpotBindCard info = new SpotBindCard();
            info.setCards(targetCards);
            // The default is read again because the repair above may have just replaced it.
            // Example: usable [C, D] with default B selects C, while default D selects D.
            CreditCard defaultCard1 = AppPreferences.getDefaultCard();
            if (targetCards.contains(defaultCard1)) {
                info.selectCard(defaultCard1);
            }
            else {
                info.selectCard(targetCards.get(0));
            }
            this.cards.addAll(targetCards);
            // Saved under the same fromUnpaid flag that the poller's source observes.
            AppPreferences.saveSpotBindCard(info, fromUnpaid);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Always returns a new list, empty when the input is null, holding the complete cards that
     * pass isAvailableForSpot(spotId), in input order.
     */
    public List<CreditCard> filterCards(List<CreditCard> cards) {
        List<CreditCard> targetCards = new ArrayList<>();
        if (cards != null) {
            for (CreditCard card : cards) {
                if (!card.isIncomplete() && card.isAvailableForSpot(spotId)) {
                    targetCards.add(card);
                }
            }
        }
        return targetCards;
    }

    public void cancel() {
        finish();
    }

    public void update() {
        if (adapter.getSelectedCard() == null) {
            showAlertDialog(getString(R.string.alert_error_no_default_card));
        }
        else {
            CreditCard selectedCard = adapter.getSelectedCard();
            // The choice is written into the stored spot-card record, not into the default card.
            // If no record exists, nothing is saved but the screen still closes.
            SpotBindCard info = AppPreferences.getSpotBindCard(fromUnpaid);
            if (info != null) {
                info.selectCard(selectedCard);
                AppPreferences.saveSpotBindCard(info, fromUnpaid);
            }
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_top_half);
    }

    @Override
    public void onCardChanged(CreditCard card, int position) {
        if (adapter != null) {
            adapter.selectedCard = card;
            int previousPosition = adapter.selectedPosition;
            adapter.selectedPosition = position;
            if (previousPosition != -1) {
                adapter.notifyItemChanged(previousPosition);
            }
            int currentPosition = adapter.selectedPosition;
            if (currentPosition != -1) {
                adapter.notifyItemChanged(currentPosition);
            }
        }
    }
}
