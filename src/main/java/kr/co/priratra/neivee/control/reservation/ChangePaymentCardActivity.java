/*
 * Shows the signed-in user's credit cards in a list and lets them pick one as the stored default
 * payment card. onCreate starts a poller on the stored default card and requests the card list
 * from the API, sorted by "-updated_at", until the activity is destroyed. showCards keeps only
 * complete cards, replaces the stored default when it can't be used, and refreshes the list. Row
 * taps arrive through onCardChanged; the done and cancel actions call update or cancel, and both
 * leave through finish.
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
import app.common.core.main.ui.reservation.CardsErrorHandler;
import app.async.ActivityPoller;
import app.async.AppPreferences;
import app.util.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.models.CreditCard;

public class ChangePaymentCardActivity extends AppbarActivity implements CreditCardChangeListener {
    /**
     * Read and written by the poller callback, showCards, onCardChanged and update; it is created
     * in initToolbar, so any of these that run first see null.
     */
    public PayCardsAdapter adapter;
    public RecyclerView mRecyclerView;
    /**
     * The list handed to the adapter; showCards refills it in place and then notifies the adapter,
     * so the field must keep pointing at the same list.
     */
    public ArrayList<CreditCard> cards;
    public ActivityPoller<CreditCard> loader;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_change_paycard);
    }

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);
        // cards is created before the adapter so the adapter is built over a non-null list;
        // mRecyclerView must already be set by the view binding, since it is used here without a
        // null check.
        cards = new ArrayList<>();
        adapter = new PayCardsAdapter(cards, R.layout.layout_paycard_row, this);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loader = new ActivityPoller<CreditCard>(this) {
            @Override
            public void onResult(CreditCard result) {
                // Guards against a result that arrives before initToolbar has created the adapter.
                if (adapter != null) {
                    adapter.selectedCard = result;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public CreditCard fallback() {
                return new CreditCard();
            }

            @Override
            public Observable<CreditCard> source() {
                return AppPreferences.observeDefaultCard();
            }

            @Override
            public void onRetry() {
                // On retry the stored default is overwritten with an empty CreditCard, the same
                // value fallback supplies.
                AppPreferences.saveDefaultCard(new CreditCard());
            }
        };
        loader.start();

        Observable<List<CreditCard>> o = ApiClient.getInstance().getCreditCards("-updated_at");
        // A null observable throws IllegalArgumentException, which aborts onCreate.
        if (o == null) {
            throw new IllegalArgumentException();
        }
        // Passes 1L to onMainThreadRetried, ends the stream on DESTROY and registers it through
        // addDisposable; failures go to CardsErrorHandler with this activity as both arguments.
        addDisposable(CommonUtils.onMainThreadRetried(o.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(this::showCards, new CardsErrorHandler(this, this)));

    }

    @Override
    public void onDestroy() {
        // The poller is stopped before the base class tears down.
        if (loader != null) {
            loader.stop();
        }
        super.onDestroy();
    }

    /**
     * Null data is treated as an empty list, and incomplete cards are dropped. Example: data [A,
     * B(incomplete), C] with stored default B leaves [A, C]; B is incomplete, so A is saved as the
     * default.
     */
    public final void showCards(List<CreditCard> data) {
        if (cards == null) {
            cards = new ArrayList<>();
        }
        cards.clear();
        if (data != null) {
            for (CreditCard card : data) {
                if (!card.isIncomplete()) cards.add(card);
            }
        }
        if (cards.size() > 0) {
            CreditCard defaultCard = AppPreferences.getDefaultCard();
            boolean isDefaultCardAvailable = defaultCard != null && !defaultCard.isIncomplete()
                    && cards.contains(defaultCard);

            // Even when the stored default is present, the first card is saved if the adapter has
            // no usable selection. With default C valid but selectedCard null, the default becomes
            // A.
            if (!isDefaultCardAvailable ||
                    adapter.selectedCard == null || adapter.selectedCard.isIncomplete()) {
                AppPreferences.saveDefaultCard(cards.get(0));
            }
        }
        else {
            // No complete cards at all clears the stored card.
            AppPreferences.clearCreditCard();
        }
        adapter.notifyDataSetChanged();
    }

    public void cancel() {
        finish();
    }

    public void update() {
        // A missing selection shows an alert and keeps the screen open; otherwise the selection is
        // saved and the screen closes.
        if (adapter.getSelectedCard() == null) {
            showAlertDialog(getString(R.string.alert_error_no_default_card));
        }
        else {
            AppPreferences.saveDefaultCard(adapter.getSelectedCard());
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit, including cancel and update, passes through here and gets the slide-out
        // animation.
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
